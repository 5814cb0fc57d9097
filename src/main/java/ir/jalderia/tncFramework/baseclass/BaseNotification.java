/*
 * Shows one status-bar notification per instance and reports clicks and dismissals through a
 * broadcast receiver. Each instance takes a distinct id and the tag "NotiBase"+id. Its content and
 * delete PendingIntents broadcast an Intent whose action is that tag, with REASON set to
 * ONCONTENTCLICK or ONDELETECLICK. generateNotification registers the given listener for that
 * action before posting. Subclasses fill builder, or lowVersionNotification on the lowVersion
 * path, and then call generateNotification; updateNotification and cancelNotification do nothing
 * until the notification is posted.
 */
package ir.jalderia.tncFramework.baseclass;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

public class BaseNotification {
	
	
	public static enum APIVersions {versoinUp3, lowVersion};
    /**
     * Shared by all instances; starts at 100 and grows by one for each PendingIntent created.
     */
    private static int globalIntentID = 100;
    private NotificationListener listener = null;
    /**
     * Starts at 0, so the first instance gets id 0 and tag "NotiBase0".
     */
    private static int globalIDCounter;
    /**
     * Extra key whose value tells the listener which action fired.
     */
    public final static String REASON = "reason";
    public final static String ONCONTENTCLICK = "_onContent";
    public final static String ONDELETECLICK = "_onDelete";

    protected Notification lowVersionNotification;
    protected NotificationCompat.Builder builder;


    private int myID;
    private String myFilterName;
    /**
     * Set once the notification is posted and cleared by cancelNotification. It stops a second
     * post, and it stops update or cancel from running before mNotificatoinManager is assigned.
     */
    private boolean isCreated = false;
    private APIVersions version;
    private Context context;

    protected BaseNotification(Context context){
        this.context = context;
        myID = getMyID();
        myFilterName = "NotiBase" + myID;
        lowVersionNotification = new Notification();
        builder = new NotificationCompat.Builder(context);
        version = APIVersions.versoinUp3;
    }

    protected final APIVersions getAPIVersion(){
        return version;
    }

    /**
     * Returns the current static counter value and then advances it, giving each instance a
     * different id.
     */
    private synchronized int getMyID(){
        int myID = globalIDCounter;
        globalIDCounter++;
        return myID;
    }

    private synchronized int getIntentID(){
        int intentID = globalIntentID;
        globalIntentID++;
        return intentID;
    }

    /**
     * Attaches both broadcast PendingIntents to the notification object that the version selects,
     * then posts it; a call after posting returns at once.
     */
    private void createNotification() {
        if(isCreated) return;

        switch (version){
            case versoinUp3:
                //put pending intents to builder
                builder.setContentIntent(getPendingIntent(new IFillIntent() {
                    public void fillExtras(Intent outIntnet){ putExtraForOnContentClick(outIntnet); };
                }));
                builder.setDeleteIntent(getPendingIntent(new IFillIntent() {
                    public void fillExtras(Intent outIntnet){ putExtraForOnDeleteClick(outIntnet); };
                }));
                break;

            case lowVersion:
                lowVersionNotification.contentIntent = getPendingIntent(new IFillIntent() {
                    public void fillExtras(Intent outIntnet){ putExtraForOnContentClick(outIntnet); };
                });
                lowVersionNotification.deleteIntent = getPendingIntent(new IFillIntent() {
                    public void fillExtras(Intent outIntnet){ putExtraForOnDeleteClick(outIntnet); };
                });
                break;
        }
        showNotification();
    }

    private NotificationManager mNotificatoinManager;
    private void showNotification() {
        // The manager is kept so that updateNotification and cancelNotification can reuse it; the
        // tag and id pair identifies this notification to the system.
        mNotificatoinManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(version.equals(APIVersions.versoinUp3)) {
            mNotificatoinManager.notify(myFilterName, myID, builder.build());
        }
        else {
            mNotificatoinManager.notify(myFilterName, myID, lowVersionNotification);
        }
        isCreated = true;
    }

    public interface IFillIntent { public void fillExtras(Intent outIntnet); }

    protected final PendingIntent getPendingIntent(IFillIntent fillingIntent){
      Intent intent = new Intent(myFilterName);
      fillingIntent.fillExtras(intent);
      // The request code is myID plus a fresh intent counter; for example, id 2 with counter 104
      // gives 106. The content and delete intents share an action, so different codes keep
      // FLAG_UPDATE_CURRENT from merging their extras into one PendingIntent.
      PendingIntent pIntent = PendingIntent.getBroadcast(context, myID + getIntentID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
      return pIntent;
    }

    protected void putExtraForOnContentClick(Intent out){
        out.putExtra(REASON, ONCONTENTCLICK);
    }

    protected void putExtraForOnDeleteClick(Intent out){
        out.putExtra(REASON, ONDELETECLICK);
    }

    protected void unregisterBroadcastReceiver(){
        if(listener != null) context.unregisterReceiver(listener);
    }

    public void updateNotification(){
        // Re-posts only builder's notification, so builder changes show up; before the first post
        // it does nothing.
        if(isCreated) mNotificatoinManager.notify(myFilterName, myID, builder.build());
    }

    public void cancelNotification() {
        if(isCreated) {
        	mNotificatoinManager.cancel(myFilterName, myID);
            // The listener reference is kept after unregistering, so restart can register it
            // again.
            unregisterBroadcastReceiver();
            isCreated = false;
        }
    }

    /**
     * The receiver is registered before posting, so it exists before any click can arrive. With a
     * null listener the notification is still posted, but nothing receives its intents.
     */
    protected void generateNotification(NotificationListener listener) {
        if (listener != null) {
            IntentFilter intentFilter = new IntentFilter(myFilterName);
            context.registerReceiver(listener, intentFilter);
            this.listener = listener;
        }
        createNotification();
    }

    public void restart() {
        // Posts again after cancelNotification, using the last registered listener.
        generateNotification(listener);
    }
}
