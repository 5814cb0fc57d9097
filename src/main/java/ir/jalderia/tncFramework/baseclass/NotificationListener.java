package ir.jalderia.tncFramework.baseclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * For listen to notification actions; a delete action also cancels the notification
 */
public abstract class NotificationListener extends BroadcastReceiver {

    /**
     * store notification object. This way we can remove it on notification delete internally
     */
    private BaseNotification noti;

    /**
     * @param object {@link #noti}
     */
    public NotificationListener(BaseNotification object) {
        noti = object;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Automatically remove from notification list on delete
        String reason = intent.getStringExtra("reason");

        if (reason.equals("_onDelete"))
            noti.cancelNotification();

        // Fire the user-defined event:
        onNotificationEvent(context, intent);
    }

    public abstract void onNotificationEvent(Context context, Intent intent);


}
