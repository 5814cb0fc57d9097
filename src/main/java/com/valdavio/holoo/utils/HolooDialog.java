/*
 * Shows a custom dialog built on the dialog_base layout, with a title, a scrollable text body or a
 * replacement body view, and accept and ignore buttons in an Arabic-script typeface. Each
 * constructor calls init, which inflates the views and wires both buttons. A button dismisses the
 * dialog when it has no listener or when its listener returns true. Only the three-argument
 * constructor can make the dialog cancelable by back press or outside touch.
 */
package com.valdavio.holoo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;

public class HolooDialog extends Dialog {
    public interface OnClickListener {
        /**
         * @return 'true' if dialog is accepted and must be dismissed or return 'false' if dialog can not accepted and must be visible
         */
        boolean onClick();
    }

    /**
     * Action codes for visibleOnlyAction; any value other than ACTION_ACCEPT is handled as
     * ACTION_IGNORE.
     */
    public static final int ACTION_ACCEPT = 0;
    public static final int ACTION_IGNORE = 1;

    private TextView tvTitle, tvBody;
    private Button btnAccept, btnIgnore;
    private FrameLayout frmBody;

    /**
     * Null until set; a null listener makes its button simply dismiss the dialog.
     */
    private OnClickListener onAccept, onIgnore;

    public HolooDialog(@NonNull Context context) {
        super(context);
        init(false);
    }

    public HolooDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(false);
    }

    public HolooDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(cancelable);
    }

    /**
     * requestWindowFeature must run before setContentView or Android throws, and findViewById
     * works only after setContentView, so this order is required. The typeface is read from
     * MyActivity.CurrentActivity's assets, so that activity must be set.
     */
    private void init(boolean cancelable) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // With false, neither back press nor a touch outside the window closes the dialog; only
        // the buttons can.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        Typeface typeface = Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

        tvTitle = ((TextView) findViewById(R.id.txt_title));
        tvTitle.setTypeface(typeface);
        tvTitle.setTextSize(18);

        tvBody = ((TextView) findViewById(R.id.txt_dialog));
        tvBody.setTypeface(typeface);
        tvBody.setTextSize(16);
        // Lets body text longer than the view scroll inside the TextView.
        tvBody.setMovementMethod(new ScrollingMovementMethod());

        btnAccept = (Button) findViewById(R.id.btn_yesdialog);
        btnAccept.setTypeface(typeface);
        btnAccept.setTextSize(16);
        btnAccept.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_accept)));

        btnIgnore = (Button) findViewById(R.id.btn_nodialog);
        btnIgnore.setTypeface(typeface);
        btnIgnore.setTextSize(16);
        btnIgnore.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));

        LinearLayout ui_layer = (LinearLayout) findViewById(R.id.dialog_layout_btns);
        ui_layer.setVisibility(View.VISIBLE);

        // A listener returning false keeps the dialog open, for example when the entered input is
        // rejected.
        btnAccept.setOnClickListener(v -> {
            if (onAccept != null) {
                if (onAccept.onClick()) dismiss();
            } else dismiss();
        });
        btnIgnore.setOnClickListener(v -> {
            if (onIgnore != null) {
                if (onIgnore.onClick()) dismiss();
            } else dismiss();
        });

        frmBody = (FrameLayout) findViewById(R.id.frmBody);
    }

    /**
     * Private; callers use the resource-id overload, which resolves the string and delegates here.
     */
    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getResources().getString(titleId));
    }

    public void setBody(CharSequence text) {
        tvBody.setText(text);
    }

    public void setBody(int textId) {
        setBody(getContext().getResources().getString(textId));
    }

    public void setBodyGravity(int gravity) {
        tvBody.setGravity(gravity);
    }

    public void setOnAccept(OnClickListener listener) {
        onAccept = listener;
    }

    public void setOnIgnore(OnClickListener listener) {
        onIgnore = listener;
    }

    /**
     * Hides the text body and adds v to the frame; calling it twice stacks both views in the
     * frame.
     */
    public void setBodyView(View v) {
        tvBody.setVisibility(View.GONE);
        frmBody.addView(v);
    }

    /**
     * Hides the other button and relabels the remaining one; actionContent is set as given,
     * without the reshape applied to the default labels.
     */
    public void visibleOnlyAction(int action, String actionContent) {
        if (action == ACTION_ACCEPT) {
            btnIgnore.setVisibility(View.GONE);
            btnAccept.setText(actionContent);
        } else {
            btnAccept.setVisibility(View.GONE);
            btnIgnore.setText(actionContent);
        }
    }
}
