package com.valdavio.holoo.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavio.holoo.R;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class that act as public interface for "Wait" dialog seen everywhere in Holoo.
 * 
 */
public class WaitDialog
{
    /**
     * The single instance of dialog to show on the screen at any point of time.
     */
    private static Dialog dialogInstance;
    
    /**
     * Lock to control access to shared dialog instance.
     */
    private static Lock lock = new ReentrantLock();
    
    /**
     * Hidden constructor.
     */
    private WaitDialog()
    {
        // Do nothing
    }
    
    /**
     * Show a waiting dialog on the specified activity
     * 
     * @param activity The activity to show the dialog on
     * @param message The text to show, or null to keep the layout's text
     * @param cancelable Whether the dialog can be cancelled
     * @param onCancelListener Listener notified on cancel, may be null
     */
    public static void show(final Activity activity, final String message, final boolean cancelable, final DialogInterface.OnCancelListener onCancelListener)
    {
        lock.lock();

        // Hide any wait dialog that is already shown.
        if (dialogInstance != null)
        {
            hideDialog();
        }
        
        // Create a new dialog, create the holoo default
        // wait view and show.
        dialogInstance = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialogInstance.getWindow().setBackgroundDrawable(new ColorDrawable(GlobalClass.getColorFromResources(android.R.color.transparent)));
        dialogInstance.setCancelable(cancelable);
        
        final LayoutInflater inflater = LayoutInflater.from(activity);
        
        final ViewGroup dialogView = (ViewGroup)inflater.inflate(R.layout.lay_wait, null);

        // set message, if given
        if (message != null)
        {
            ((TextView)dialogView.findViewById(R.id.tvWaitText)).setText(message);
        }
        
        dialogInstance.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        // if an onCancelListener is specified, make sure we notify listener too
        if (onCancelListener != null)
        {
            dialogInstance.setOnCancelListener(new DialogInterface.OnCancelListener()
            {

                @Override
                public void onCancel(final DialogInterface dialog)
                {
                    WaitDialog.hideDialog(); // hide our dialog
                    onCancelListener.onCancel(dialog); // and notify listener who might have extra things to clean up
                }
                
            });
        }

        dialogInstance.show();
        
        lock.unlock();
    }
    
    /**
     * Show a default waiting dialog on the specified activity
     * 
     * @param activity The activity to show the dialog on
     * @param messageResId String resource of the text to show
     * @param cancelable Whether the dialog can be cancelled
     * @param onCancelListener Listener notified on cancel, may be null
     */
    public static void show(final Activity activity, final int messageResId, final boolean cancelable, final DialogInterface.OnCancelListener onCancelListener)
    {
        show(activity, activity.getResources().getString(messageResId), cancelable, onCancelListener);
    }

    /**
     * Hide the currently displayed wait dialog.
     */
    public static void hideDialog()
    {
        lock.lock();
        
        if (dialogInstance != null)
        {
            dialogInstance.dismiss();
            dialogInstance = null; // clear the instance to release any views referenced
        }
        
        lock.unlock();
    }

    public static boolean isWaitUIShowing()
    {
        return dialogInstance != null;
    }
}
