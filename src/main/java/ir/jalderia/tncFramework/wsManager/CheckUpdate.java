package ir.jalderia.tncFramework.wsManager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * Asks the web service (checkUpdate, param "appNo;apkVersion") whether a newer version exists.
 * A found update is shown as a notification that opens its download address.
 */
public class CheckUpdate extends AsyncTask<String, Void, CheckUpdate.IOnUpdateResult.State> {

    public interface IOnUpdateResult {
        enum State {NoInternetConnection, NoUpdateAvailable, DownloadHasFailed, UpdateAvailable}

        void so_WhatHappend(State state);
    }

    private static final int NOTIFICATION_ID = 1881;
    private final Context context;
    private IOnUpdateResult onUpdateResult;
    private String version, url;

    public CheckUpdate(Context context) {
        this.context = context;
    }

    public void setOnUpdateResult(IOnUpdateResult onUpdateResult) {
        this.onUpdateResult = onUpdateResult;
    }

    @Override
    protected IOnUpdateResult.State doInBackground(String... params) {
        TNCLoggerClient client = new TNCLoggerClient();
        if (!client.hasNetwork())
            return IOnUpdateResult.State.NoInternetConnection;
        client.setSVC(TNCLoggerClient.MethodName.checkUpdate);
        client.send(params[0]);
        if (client.response == null)
            return IOnUpdateResult.State.NoInternetConnection;
        String reply = client.response.size() > 0 ? client.response.get(0) : "";
        IOnUpdateResult.State state = IOnUpdateResult.State.DownloadHasFailed;
        try {
            if (reply.startsWith("true")) {
                JSONObject update = new JSONObject(reply.substring(4));
                version = update.getString("version");
                url = update.getString("url");
                state = IOnUpdateResult.State.UpdateAvailable;
            } else if (reply.equals("false"))
                state = IOnUpdateResult.State.NoUpdateAvailable;
        } catch (Exception e) {
            GlobalClass.logException(e);
        }
        if (state != IOnUpdateResult.State.DownloadHasFailed && GlobalClass.sharedpreferences != null)
            GlobalClass.sharedpreferences.edit().putInt("LastCheckUpdate", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).commit();
        return state;
    }

    @Override
    protected void onPostExecute(IOnUpdateResult.State state) {
        if (state == IOnUpdateResult.State.UpdateAvailable)
            showUpdate();
        if (onUpdateResult != null)
            onUpdateResult.so_WhatHappend(state);
    }

    private void showUpdate() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("update", "Update", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "update");
        } else
            builder = new Notification.Builder(context);
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("نسخه جدید " + version)
                .setContentText(url)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, download, PendingIntent.FLAG_IMMUTABLE));
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
