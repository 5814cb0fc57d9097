package ir.jalderia.tncFramework.wsManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

/**
 * Alarm that resends the logs LogStorage keeps: an hourly alarm, plus a sooner one after a failure or when more is waiting.
 * While the last send failed, new logs are only stored and wait for the alarm.
 */
public class TNCSenderActivator extends BroadcastReceiver {
    private static final int PERIODIC = 0, NEXT = 1;
    private static final long RETRY_DELAY = AlarmManager.INTERVAL_HALF_HOUR, MORE_DELAY = 60 * 1000;
    private static boolean lastSendFailed;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastSendFailed = false;
        new LogSender(context.getApplicationContext()).send();
    }

    public static void enableAlarm(Context context) {
        context = orApp(context);
        if (pending(context, PERIODIC, PendingIntent.FLAG_NO_CREATE) != null)
            return;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, pending(context, PERIODIC, 0));
    }

    public static boolean allowSend() {
        return !lastSendFailed;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) orApp(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setNextAlarm(Context context, boolean wasSuccessful, boolean storageHasMoreData) {
        lastSendFailed = !wasSuccessful && storageHasMoreData;
        if (lastSendFailed || storageHasMoreData) {
            context = orApp(context);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC, System.currentTimeMillis() + (lastSendFailed ? RETRY_DELAY : MORE_DELAY), pending(context, NEXT, 0));
        }
    }

    // LogSender may be made with no context (no activity shown yet)
    private static Context orApp(Context context) {
        return context != null ? context : GlobalClass.getContext();
    }

    private static PendingIntent pending(Context context, int code, int flags) {
        Intent intent = new Intent(context, TNCSenderActivator.class);
        return PendingIntent.getBroadcast(context, code, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
