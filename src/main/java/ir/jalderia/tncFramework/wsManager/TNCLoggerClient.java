package ir.jalderia.tncFramework.wsManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * Client of the TNC web service: POSTs the parameters of one method to wsUrl/methodName (wsUrl from devConf.txt)
 * and keeps the reply lines in response. With no server set or reachable, error is filled.
 */
public class TNCLoggerClient {

    public enum MethodName {
        recorderSVC, getMyID, getNotices, getMessageBank, getUnknownMessage, generateOTP, checkOTP, createUnknownMessage, checkUpdate
    }

    public List<String> response;
    public List<String> error = new ArrayList<String>();
    private MethodName svc;

    public void setSVC(MethodName methodName) {
        svc = methodName;
    }

    public void send() {
        send(new ArrayList<String>());
    }

    public void send(String param) {
        send(Collections.singletonList(param));
    }

    public void send(List<String> params) {
        response = null;
        error.clear();
        DevTool dev = DevTool.getInstance();
        if (dev.wsUrl == null || dev.wsUrl.trim().length() == 0) {
            error.add("no server: wsUrl is not set");
            return;
        }
        HttpURLConnection con = null;
        try {
            StringBuilder body = new StringBuilder();
            for (String p : params)
                body.append(body.length() == 0 ? "p=" : "&p=").append(URLEncoder.encode(p == null ? "" : p, "UTF-8"));
            con = (HttpURLConnection) new URL(dev.wsUrl.trim().replaceAll("/+$", "") + "/" + svc.name()).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(15000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + con.getResponseCode());
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            List<String> lines = new ArrayList<String>();
            for (String line; (line = in.readLine()) != null; )
                lines.add(line);
            in.close();
            response = lines;
        } catch (Exception e) {
            error.add(e.toString());
        } finally {
            if (con != null)
                con.disconnect();
        }
        if (dev.createWSLog)
            dev.logger.log(Level.INFO, svc + " " + params + " -> " + (response != null ? response : error));
    }

    public boolean hasNetwork() {
        Context context = GlobalClass.getContext();
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
