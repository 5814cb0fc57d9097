package com.valdavio.holoo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import ir.jalderia.tncFramework.baseclass.TNCDateTime;

import java.util.Calendar;

/**
 * Android Notification
 */
public class NotificationLauncher {
    private Context context;
    private CharSequence contentTitle;
    private CharSequence contentText;
    private int id;
    private PendingIntent pendingIntent;

    /**
     * This work to send Push notification.
     *
     * @param context     The context
     * @param contentTitle The title of notification
     * @param contentText The body of notification
     * @param id          Set the id of notification to access to this notify in notification menu
     * @param intent      The Intent of the activity to open when the notification is clicked
     */
    public NotificationLauncher(Context context, String contentTitle, CharSequence contentText, int id, Intent intent) {
        this.context = context;
        this.contentTitle = contentTitle;
        this.contentText = contentText;
        this.id = id;
        pendingIntent = PendingIntent.getActivity(context, this.id, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    @SuppressWarnings("deprecation")
    public void showCustome() {
        Calendar cal = Calendar.getInstance();


        String dateNotify = "";
        TNCDateTime tncDateTime = new TNCDateTime(cal.getTime());
        dateNotify = tncDateTime.getJalaliDateInString() + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.lay_notification);
        contentView.setTextViewText(R.id.tvDate, dateNotify);
        contentView.setTextViewText(R.id.tvTitle, contentTitle);
        contentView.setTextViewText(R.id.tvContent, contentText);
        contentView.setImageViewResource(R.id.img, R.drawable.holoo_acc_logo);

        NotificationCompat.Builder b = new NotificationCompat.Builder(
                context);
        b.setSmallIcon(R.drawable.holoo_acc_logo);
        b.setContent(contentView);
        b.setTicker(contentTitle);
        b.setContentIntent(pendingIntent);

        Notification n = b.build();
        n.flags |= Notification.FLAG_SHOW_LIGHTS;        //set light
        n.ledOnMS = 300;    //set on-delay for led
        n.ledOffMS = 1000;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.notify(id, n);
    }


    @SuppressWarnings("deprecation")
    public void showStandard() {

        // Build notification
        Notification noti = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.holoo_acc_logo)
                .setContentText(contentText)
                .setContentTitle(contentTitle)
                .setTicker(contentTitle)
                .setContentIntent(pendingIntent)
                .build();
        noti.flags |= Notification.FLAG_SHOW_LIGHTS;       //set light
        noti.ledOnMS = 300;    //set on-delay for led
        noti.ledOffMS = 1000;
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //regist notification
        mNM.notify(id, noti);
    }
}
