/*
 * Relays broadcasts with action "QG" into QuickGuideListActivity as a new task, passing the
 * "QG_LIST" guides and the filter type and parameter extras. Both extras default to 0, which
 * selects no filter.
 */
package ir.jalderia.quickguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

public class QuickGuideBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_QG = "QG";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. A receiver's context is not an activity, so the list activity
        // is started with newTask true.
        if(intent.getAction().equals(ACTION_QG))
        QuickGuideListActivity.startActivity(context, //
                intent.<GuideEntityBase>getParcelableArrayListExtra("QG_LIST"), //
                true, //
                intent.getIntExtra(QuickGuideListActivity.EXTRA_FILTER, 0), //
                intent.getIntExtra(QuickGuideListActivity.EXTRA_FILTER_PARAMETER, 0));
    }
}
