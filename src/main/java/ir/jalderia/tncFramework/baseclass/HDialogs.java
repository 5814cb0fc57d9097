/*
 * Shows a user message either as a dialog inflated from a layout or, when no button callback is
 * set, as a long toast. Callers configure an instance through chained setters (title, text, icon
 * state, buttons) and then call show, which reads all those fields at once. The static
 * showDialogNotification family does this in one call and can first substitute values into the
 * message through StringAlternative. Setting a button as visible always installs a callback, which
 * is what moves show from the toast path to the dialog path.
 */
package ir.jalderia.tncFramework.baseclass;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.jalderia.tncFramework.R;

/**
 * This class show a Dialogs for user or developer
 * It has some methods like :
 * setTitle
 * setMaintext
 *
 */

public class HDialogs {

    private String title;
    private String mainText;
    /**
     * Null until setOKButton is called with visibility true. show uses the nullness of both
     * callbacks to choose between toast and dialog.
     */
    private Runnable onOkClick;
    private Runnable onCancelClick;

    /**
     * Null means no icon. show sets the icon view visible only when setState has chosen a
     * drawable.
     */
    private Integer imageResource;
    private int acceptBtnVisiblity = View.VISIBLE;
    private int cancelBtnVisiblity = View.VISIBLE;

    /**
     * Created fresh on every dialog-path show. The button listeners read it when clicked, by which
     * time it has been assigned below.
     */
    private AlertDialog mDialog = null;
    private Context mContext;

    /**
     * Falls back to the application-wide context from GlobalClass, which is what the static
     * helpers use when no context is passed.
     */
    public HDialogs() {
        mContext = GlobalClass.getContext();
    }


    /**
     * @param context Context
     */
    public HDialogs(Context context) {
        mContext = context;
    }

    /**
     * show HDialogs into context; without any button callback a toast is shown instead
     */
    public void show() {
        if (onOkClick == null && onCancelClick == null) {
            // Only the main text is shown here; title and icon state are ignored on this path.
            Toast.makeText(mContext, mainText, Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            final View mainView = LayoutInflater.from(mContext).inflate(R.layout.activity_okcancel, null);
            LinearLayout messageLay = (LinearLayout) mainView.findViewById(R.id.HMessageLay);
            messageLay.setVisibility(View.GONE);
            RelativeLayout layMain = (RelativeLayout) mainView.findViewById(R.id.layMain);
            layMain.setPadding(0, 0, 0, 0);


            builder.setView(mainView);
            GlobalClass.setBackGround(mainView.findViewById(R.id.messageLay), mainView.getResources()
                    .getDrawable(R.drawable.header_border));
            builder.setCancelable(true);
            // OK button
            ImageView s = (ImageView) mainView.findViewById(R.id.btn_msg_ok);
            // Stays VISIBLE unless setOKButton was given false.
            s.setVisibility(acceptBtnVisiblity);
            if (onOkClick != null) {
                s.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismisses first, so the callback runs after this dialog is gone.
                        mDialog.dismiss();
                        onOkClick.run();

                    }
                });
            }

            // Cancle Button
            ImageView c = (ImageView) mainView.findViewById(R.id.btn_msg_cancel);
            c.setVisibility(cancelBtnVisiblity);
            if (onCancelClick != null) {
                c.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        onCancelClick.run();
                    }
                });
            }

            // Title to show with dialog
            if (title != null) {
                TextView textTitle = (TextView) mainView.findViewById(R.id.lbMessage);
                textTitle.setText(title);
                textTitle.setVisibility(View.VISIBLE);
            }
            // Text to show with dialog
            if (mainText == null)
                Log.e("TNC",
                        "mainText is null");
            else {
                TextView mainTUx = (TextView) mainView.findViewById(R.id.lbMessage);
                mainTUx.setText(mainText);
            }
            // Icon to show with dialog
            if (imageResource != null) {
                ImageView btnIcon = (ImageView) mainView.findViewById(R.id.btnMsgIcon);
                btnIcon.setImageResource(imageResource);
                btnIcon.setVisibility(View.VISIBLE);
            }
            // The listeners above need mDialog assigned, which happens here before the dialog is
            // shown and so before any tap.
            mDialog = builder.create();
            mDialog.show();
        }

    }

    /**
     * set the call back of clicked on 'ok' button
     *
     * @param btnVisiblity whether the ok button is shown; if false it is hidden
     * @param onOkClick    is call back called when clicked on ok button
     */
    public HDialogs setOKButton(boolean btnVisiblity, Runnable onOkClick) {

        // Hiding leaves any earlier callback in place. Showing with a null callback installs a
        // no-op, so show still takes the dialog path.
        if (btnVisiblity == false)
            this.acceptBtnVisiblity = View.GONE;
        else {
            if (onOkClick == null) {
                onOkClick = new Runnable() {

                    @Override
                    public void run() {
                    }
                };
            }
            this.onOkClick = onOkClick;
        }

        return this;
    }

    /**
     * set the call back of clicked on 'cancel' button
     *
     * @param btn_visiblity whether the cancel button is shown; if false it is hidden
     * @param onCancelClick is call back called when clicked on cancel button
     */
    public HDialogs setCancelButton(boolean btn_visiblity, Runnable onCancelClick) {

        if (btn_visiblity == false)
            this.cancelBtnVisiblity = View.GONE;

        else {
            // Same rule as setOKButton: a visible cancel button always gets a non-null callback,
            // empty if none was given.
            if (onCancelClick == null) {
                onCancelClick = new Runnable() {

                    @Override
                    public void run() {
                    }
                };
            }

            this.onCancelClick = onCancelClick;
        }

        return this;
    }

    public HDialogs setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * set the title as string resource
     */
    public HDialogs setTitle(int titleResource) {
        // Looks the string up through the context chosen at construction.
        return setTitle(mContext.getResources().getString(titleResource));
    }

    public HDialogs setMainText(String mainText) {
        this.mainText = mainText;
        return this;
    }

    /**
     * set the message as string resource
     */
    public HDialogs setMainText(int mainTextResource) {
        return setMainText(mContext.getResources().getString(mainTextResource));
    }

    public static enum DialogState {
        WARNING,
        CONFIRM,
        ERROR,
        INFO,
        SECURITY
    }

    /**
     * setState
     *
     * @param state state of HDialogs state define icon
     */
    public HDialogs setState(DialogState state) {
        switch (state) {
            case WARNING:
                imageResource = R.drawable.ic_warning;
                break;
            case CONFIRM:
                imageResource = R.drawable.ic_confirm;
                break;
            case ERROR:
                imageResource = R.drawable.ic_error;
                break;
            case INFO:
                imageResource = R.drawable.ic_info;
                break;
            case SECURITY:
                imageResource = R.drawable.ic_security;
                break;

        }
        return this;
    }

    /**
     * <h1>StringAlternative</h1>
     * Should mostly be used from <code>showDialogNotification()</code>
     * to replace alternatives in the given strings with a really simple approach.
     */
    public static class StringAlternative {
        /**
         * Passed to String.format in order, one value per placeholder.
         */
        private String[] strAlts;
        private String delimiter = null;

        public StringAlternative(String... strAlts) {
            this.strAlts = strAlts;
        }

        public StringAlternative setDelimiter(String stringAlternativeDelimiter) {
            delimiter = stringAlternativeDelimiter;
            return this;
        }

        private String replace(String value) {
            // With a delimiter, every occurrence of it becomes %s and the values fill those slots
            // in order. For example, delimiter "#", text "Saved # of #" and values ("3","5") give
            // "Saved 3 of 5". Without a delimiter, the text itself is the format string, so it
            // must carry its own format specifiers, and any literal % in it is read as format
            // syntax.
            return String.format((delimiter != null) ? value.replace(delimiter, "%s") : value, (Object[]) strAlts);
        }
    }

    public static void showDialogNotification(Context context, String title, String message, StringAlternative msgStringAlternative, DialogState state, boolean showOkButton, Runnable onOkClick, boolean showCancelButton, Runnable onCancelClick) {
        // Check if this should be replaced with another string or not
        // --------------------------------------------------------------------
        if (msgStringAlternative != null) {
            // Substitution applies to the message only, before the dialog is built; the title is
            // never substituted.
            message = msgStringAlternative.replace(message);
        }

        HDialogs d;

        // A null context falls back to the no-argument constructor and so to GlobalClass's
        // context.
        if (context != null) {
            d = new HDialogs(context)
                    .setTitle(title)
                    .setMainText(message)
                    .setState(state);
        } else {
            d = new HDialogs()
                    .setTitle(title)
                    .setMainText(message)
                    .setState(state);
        }

        // Both button setters always run. With both flags false, neither callback is set and show
        // displays a toast.
        d.setOKButton(showOkButton, onOkClick);
        d.setCancelButton(showCancelButton, onCancelClick);
        d.show();
    }

    public static void showDialogNotification(Context context, int title, int message, StringAlternative msgStringAlternative, DialogState state, boolean showOkButton, Runnable onOkClick, boolean showCancelButton, Runnable onCancelClick) {
        // The resource ids are resolved through GlobalClass's context, not the context argument,
        // which is only passed on for building the dialog.
        showDialogNotification(
                context,
                GlobalClass.getContext().getResources().getString(title),
                GlobalClass.getContext().getResources().getString(message),
                msgStringAlternative,
                state,
                showOkButton,
                onOkClick,
                showCancelButton,
                onCancelClick
        );
    }

    public static void showDialogNotificationOnlyAccept(Context context, String title, String message, StringAlternative msgStringAlternative, DialogState state, Runnable onOkClick) {
        // OK is shown (as a no-op if onOkClick is null) and cancel is hidden, so this always takes
        // the dialog path.
        showDialogNotification(context, title, message, msgStringAlternative, state, true, onOkClick, false, null);
    }

    public static void showDialogNotificationOnlyAccept(Context context, int title, int message, StringAlternative msgStringAlternative, DialogState state, Runnable onOkClick) {
        showDialogNotification(context, title, message, msgStringAlternative, state, true, onOkClick, false, null);
    }

    public static void showDialogNotificationNoButton(Context context, String title, String message, StringAlternative msgStringAlternative, DialogState state) {
        // With both buttons off, both callbacks stay null, so this shows only the message as a
        // long toast.
        showDialogNotification(context, title, message, msgStringAlternative, state, false, null, false, null);
    }

    public static void showDialogNotificationNoButton(Context context, int title, int message, StringAlternative msgStringAlternative, DialogState state) {
        showDialogNotification(context, title, message, msgStringAlternative, state, false, null, false, null);
    }
}
