/*
 * Base dialog that, when created, flags its window full-screen, sizes it to full width and content
 * height with a transparent background, builds a header from the stored title, icon and dialog
 * show mode, fills the optional message label and wires the optional accept and cancel image
 * buttons. The label and buttons come in through the constructors and must exist before the dialog
 * is shown. The click listeners stored by the setters are read at click time, so they can be set
 * any time before the click. onCreate calls initParam and then setComponents, the hook that
 * subclasses override.
 */
package ir.jalderia.tncFramework.basegui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HTextView;

public abstract class SimpleBaseDialog extends Dialog implements ISimpleBase {
    public FooterActivity Footeractivity;
    public HeaderActivity headeractivity;
    private String acurDialogTitle;
    private int curIcon;
    /**
     * Set to true by the accept listener before dismiss() is called, so code that runs once the
     * dialog closes can tell an accept from other ways of closing; initParam resets it to false
     * only when a cancel button exists.
     */
    public boolean acceptClick = false;
    /**
     * Assigned in onCreate and null until then.
     */
    public SimpleBaseDialog MyCurDialog;
    private GlobalClass.ActivityShowMode acurShowMode;
    private String aMsgStr;
    protected HTextView lbMessage;
    protected HImageView btn_accept;
    protected HImageView btn_cancel;
    protected HImageView btnMsgIcon;
    private View.OnClickListener onclick_accept;
    private View.OnClickListener onclick_cancel;
    private GlobalClass.MessageType messageType;
    protected GlobalClass.dialogMode adialogMode;

    public GlobalClass.MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(GlobalClass.MessageType amessageType) {
        this.messageType = amessageType;
    }

    public SimpleBaseDialog(Context context) {
        super(context);
        // Only an Activity context becomes the owner activity; any other context leaves it unset.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
    }

    public SimpleBaseDialog(Context context, int theme) {
        super(context, theme);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
    }

    public SimpleBaseDialog(Context context, String aMsgStr) {
        super(context);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        this.aMsgStr = aMsgStr;
    }


    /**
     * Buttons passed here get their click handling in initParam; a dialog built without them has
     * no accept or cancel wiring.
     */
    public SimpleBaseDialog(Context context, String aMsgStr, HImageView btn_accept, HImageView btn_cancel) {
        super(context);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        this.aMsgStr = aMsgStr;
        this.btn_accept = btn_accept;
        this.btn_cancel = btn_cancel;
    }

    public SimpleBaseDialog(Context context, String aMsgStr, HImageView btn_accept, HImageView btn_cancel, HTextView lbMessage) {
        super(context);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        this.aMsgStr = aMsgStr;
        this.btn_accept = btn_accept;
        this.btn_cancel = btn_cancel;
        this.lbMessage = lbMessage;

    }

    public SimpleBaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
    }

    public GlobalClass.ActivityShowMode getAcurShowMode() {
        return acurShowMode;
    }

    public GlobalClass.dialogMode getAdialogMode() {
        return adialogMode;
    }

    public void setAdialogMode(GlobalClass.dialogMode adialogMode) {
        this.adialogMode = adialogMode;
    }

    public HTextView getLbMessage() {
        return lbMessage;
    }

    public ImageView getBtn_accept() {
        return btn_accept;
    }

    public ImageView getBtn_cancel() {
        return btn_cancel;
    }

    public View.OnClickListener getOnclick_accept() {
        return this.onclick_accept;
    }

    public void setOnclick_accept(View.OnClickListener onclick_accept) {
        this.onclick_accept = onclick_accept;
    }

    public View.OnClickListener getOnclick_cancel() {
        return this.onclick_cancel;
    }

    public void setOnclick_cancel(View.OnClickListener onclick_cancel) {
        this.onclick_cancel = onclick_cancel;
    }

    public int getCurIcon() {
        return curIcon;
    }

    public void setCurIcon(int acurIcon) {
        this.curIcon = acurIcon;
    }

    public String getAcurDialogTitle() {
        return acurDialogTitle;
    }

    /**
     * Before onCreate there is no header, so the title is only stored and reaches HeaderActivity
     * in initParam; after that the header label is updated at once.
     */
    public void setAcurDialogTitle(String acurDialogTitle) {
        this.acurDialogTitle = acurDialogTitle;
        if (headeractivity != null) {
            GlobalClass.setViewProp(headeractivity.lbl_AppTitle, acurDialogTitle, -1, GlobalClass.FontSizeType.fLarge);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags, size and background are applied before super.onCreate; the transparent
        // background removes the default dialog frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // Issued before initParam and setComponents, because Android requires window features to
        // be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyCurDialog = this;
        // The header and button wiring must exist before subclass setComponents code runs.
        initParam();
        setComponents();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    @Override
    public void setComponents() {
    }

    @Override
    public void initParam() {
        // Set before the header is built, because HeaderActivity receives it in its constructor.
        acurShowMode = GlobalClass.ActivityShowMode.aDialogMode;

        // Title and icon are read at this moment; a later icon change does not reach the header,
        // while a later title change does, through setAcurDialogTitle.
        headeractivity = new HeaderActivity(this, getAcurDialogTitle(),
                getAcurShowMode(), getCurIcon());

        // aMsgStr is null when a constructor without a message was used.
        if (getLbMessage() != null)
            GlobalClass.setViewProp(getLbMessage(), aMsgStr, Gravity.NO_GRAVITY, GlobalClass.FontSizeType.fNormal);
        // Read through the getter, so a subclass overriding getBtn_accept supplies the button
        // here; the cast requires it to be an HImageView.
        btn_accept = (HImageView) getBtn_accept();
        if (btn_accept != null) {
            btn_accept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The flag is set and the dialog dismissed before the user listener runs, so
                    // that listener sees acceptClick already true.
                    acceptClick = true;
                    dismiss();
                    if (onclick_accept != null)
                        onclick_accept.onClick(v);
                }
            });
        }
        btn_cancel = (HImageView) getBtn_cancel();
        if (btn_cancel != null) {
            acceptClick = false;
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A cancel leaves acceptClick unchanged.
                    dismiss();
                    if (onclick_cancel != null)
                        onclick_cancel.onClick(v);
                }
            });
        }
    }


}
