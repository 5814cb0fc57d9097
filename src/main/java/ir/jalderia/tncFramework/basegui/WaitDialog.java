/*
 * Process-wide busy overlay. A single private instance holds at most one Dialog reference. show
 * builds a full-screen transparent dialog with a semi-transparent grey layer centring a spinner
 * above a message, and hideDialog dismisses it and clears the reference. Both lock on the
 * instance; isWaitUIShowing reads the reference without the lock.
 */
package ir.jalderia.tncFramework.basegui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HTextView;

public class WaitDialog {


    private Dialog dialogInstance;
    private static final WaitDialog instance = new WaitDialog();

    private WaitDialog() {
        dialogInstance = null;
    }

    public static void show(Activity context, String msg, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        synchronized (instance) {
            // Each call builds a new dialog and stores it, replacing any reference already held.
            instance.dialogInstance = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            instance.dialogInstance.getWindow().setBackgroundDrawable(new ColorDrawable(GlobalClass.getColorFromResources(android.R.color.transparent)));
            // Controls whether back or an outside touch cancels the overlay.
            instance.dialogInstance.setCancelable(cancelable);
            View view = instance.createView(context, msg);
            instance.dialogInstance.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The wrapper clears the held reference before forwarding. Without a listener, a
            // cancel closes the dialog but isWaitUIShowing keeps returning true until hideDialog
            // is called.
            if (cancelListener != null) {
                instance.dialogInstance.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        hideDialog();
                        cancelListener.onCancel(dialog);
                    }
                });
            }
            instance.dialogInstance.show();
        }
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static void show(Activity context, int msg, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        String messageStr = context.getResources().getString(msg);
        show(context, messageStr, cancelable, cancelListener);
    }

    /**
     * Does nothing when no dialog is held, so repeated calls have no effect.
     */
    public static void hideDialog() {
        synchronized (instance) {
            if (instance.dialogInstance != null) {
                instance.dialogInstance.dismiss();
                instance.dialogInstance = null;
            }
        }
    }

    public static boolean isWaitUIShowing() {
        return instance.dialogInstance != null;
    }

    protected View createView(Context context, String msg) {
        RelativeLayout rl = new RelativeLayout(context);
        // The grey layer covers the whole screen because the view is added with MATCH_PARENT in
        // both directions.
        rl.setBackgroundResource(R.color.SemiTransLightGrey);
        rl.setGravity(Gravity.CENTER);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        rl.addView(ll);
        ll.addView(createProgressBar(context));
        ll.addView(createTitle(context, msg));
        return rl;
    }

    protected ProgressBar createProgressBar(Context context) {
        ProgressBar pb = new ProgressBar(context);
        pb.setPadding(10, 10, 10, 10);
        pb.setTag("shape");
        return pb;
    }

    protected TextView createTitle(Context context, String msg) {
        HTextView textView = new HTextView(context);
        GlobalClass.setViewProp(textView, msg, Gravity.NO_GRAVITY, GlobalClass.FontSizeType.fXlarge);
        return textView;
    }

}
