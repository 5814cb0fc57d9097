/*
 * Builds and posts status-bar notifications through one shared NotificationManager. Callers get
 * the single instance from getInstance, which must run before either create method because only it
 * assigns the manager. SmsReceiver passes each bank SMS import result to createSimpleNotification.
 * createButtonNotification posts a separate notification with two actions that both open
 * ActivitySms.
 */
package com.valdavio.holoo.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.valdavio.holoo.ActivitySms;
import com.valdavio.holoo.R;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

public class NotificationHandler {

    /**
     * Created lazily on the first getInstance call and then reused, because the field is static.
     */
    private static NotificationHandler nHandler = null;
    /**
     * Assigned only on the first getInstance call, from the application context, so contexts
     * passed to later calls are ignored here.
     */
    private static NotificationManager mNotificationManager;

    private NotificationHandler() {

    }

    /**
     * The null check makes each caller after the first get the same object. Until the first call,
     * mNotificationManager stays null.
     */
    public static NotificationHandler getInstance(Context context) {
        if (nHandler == null) {
            nHandler = new NotificationHandler();
            mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return nHandler;
    }

    /**
     * The fixed ID 10 makes each new result replace the previous notification instead of adding
     * another. BigTextStyle lets a long result show in full when expanded.
     */
    public void createSimpleNotification(Context context, String result) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.holoo_acc_logo)
                        .setContentTitle(GlobalClass.getStringResource(R.string.app_name))
                        .setContentText(result)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(result));
        mNotificationManager.notify(10, mBuilder.build());
    }

    public void createButtonNotification(Context context) {
        // On API levels below 16 nothing is posted and only a toast is shown.
        if (Build.VERSION.SDK_INT >= 16) {

            Intent intent = new Intent(context, ActivitySms.class);

            // Both PendingIntents come from the same intent with request code 0, so both actions
            // start ActivitySms.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pIntent2 = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(android.R.drawable.arrow_down_float)
                    .setTicker("Showing button notification")
                    .addAction(android.R.drawable.arrow_down_float, "هزینه", pIntent)
                    .addAction(android.R.drawable.arrow_down_float, "درامد", pIntent2);

            // ID 1001 keeps this notification apart from the ID 10 import notification.
            mNotificationManager.notify(1001, nBuilder.build());
        } else {
            Toast.makeText(context, "You need a higher version", Toast.LENGTH_LONG).show();
        }
    }
}
