/*
 * Error handler for a missing network connection. When an activity was last shown, executeSolution
 * opens a cancelable dialog asking the user to enable the internet. The positive button opens the
 * Wi-Fi settings screen from that activity, and the negative button just dismisses the dialog.
 * With no activity, it falls back to a no-connection message through GlobalClass, but only when a
 * UI handler exists; otherwise nothing is shown.
 */
package ir.jalderia.tncFramework.wsManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

public class NoNetworkError extends AbstractErrorHandler {

    /**
     * Wraps a new NoNetworkException for the base handler.
     */
    public NoNetworkError() {
        super(new NoNetworkException());
    }

    private NoNetworkError(Exception ex) {
        super(ex);
    }

    @Override
    public void executeSolution() {
        final Activity lastShowActivity = GlobalClass.getLastShowActivity();
        if (lastShowActivity != null) {
            new AlertDialog.Builder(lastShowActivity, AlertDialog.THEME_HOLO_LIGHT)
                    .setCancelable(true)
                    .setMessage(R.string.msg_enableInternet)
                    .setPositiveButton(R.string.txtYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lastShowActivity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create()
                    .show();
        } else if (GlobalClass.getUIHandler() != null) {
            GlobalClass.showMeaasge(R.string.msg_noConnection);
        }
    }

    /**
     * Reports that executeSolution has a real implementation.
     */
    @Override
    public boolean hasSolutionImplemented() {
        return true;
    }

}
