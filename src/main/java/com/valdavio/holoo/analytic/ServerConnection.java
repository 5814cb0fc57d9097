package com.valdavio.holoo.analytic;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.valdavio.holoo.dbdataservice.DBRssItemDataService;
import com.valdavio.holoo.models.RssItem;
import com.valdavio.holoo.utils.NetworkControl;

import ir.jalderia.tncFramework.DevTool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Sends the queued analytics jobs to the analytics server (devConf.txt "analyticUrl") as
 * {"Identity": .., "Jobs": [..]}; the server's {"RssItems": [..]} go to the news table.
 * Jobs that could not be sent stay queued and go with the next try.
 */
class ServerConnection implements IConnection {
    private static final long RETRY_DELAY = 30 * 1000;
    private final LinkedList<JSONObject> queue = new LinkedList<JSONObject>();
    private final Context context;
    private Thread worker;

    ServerConnection(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void Start() {
        if (worker != null)
            return;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                work();
            }
        }, "AnalyticConnection");
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public void EnqueueJson(JSONObject data) {
        synchronized (queue) {
            queue.add(data);
            queue.notifyAll();
        }
    }

    private void work() {
        try {
            while (true) {
                JSONArray jobs;
                synchronized (queue) {
                    while (queue.isEmpty())
                        queue.wait();
                    jobs = new JSONArray(queue);
                }
                if (NetworkControl.IsInternetAvailable(context) && post(jobs)) {
                    synchronized (queue) {
                        for (int i = 0; i < jobs.length(); i++)
                            queue.removeFirst();
                    }
                    Application.LastSync = System.currentTimeMillis();
                } else
                    synchronized (queue) {
                        queue.wait(RETRY_DELAY);
                    }
            }
        } catch (InterruptedException e) {
            worker = null;
        }
    }

    private boolean post(JSONArray jobs) {
        String url = DevTool.getInstance().analyticUrl;
        if (url == null || url.trim().length() == 0)
            return false;
        HttpURLConnection con = null;
        try {
            String identity = Application.getIdentity() != null ? Application.getIdentity()
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            JSONObject body = new JSONObject().put("Identity", identity).put("Jobs", jobs);
            con = (HttpURLConnection) new URL(url.trim()).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(15000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            InputStream in = con.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                reply.write(buf, 0, n);
            in.close();
            JSONObject result = new JSONObject(reply.toString("UTF-8"));
            if (result.has("RssItems")) {
                RssItem[] items = new Gson().fromJson(result.getJSONArray("RssItems").toString(), RssItem[].class);
                new DBRssItemDataService().RefreshList(new ArrayList<RssItem>(Arrays.asList(items)));
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (con != null)
                con.disconnect();
        }
    }
}
