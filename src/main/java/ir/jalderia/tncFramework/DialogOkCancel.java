/*
 * Message dialog built on SimpleBaseDialog: the constructors store the message, message type and,
 * optionally, the dialog mode and title. initParam inflates the layout, picks the icon for the
 * message type and hides the accept or cancel button according to the mode, falling back to a
 * default title when none is set. setComponents then adds any view given through setCustomView
 * into a frame shown only in that case. Callers such as DialogLogin set the title and accept
 * listener after constructing it.
 */
package ir.jalderia.tncFramework;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.basegui.SimpleBaseDialog;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HTextView;

public class DialogOkCancel extends SimpleBaseDialog {
	public DialogOkCancel(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DialogOkCancel(Context context, int theme) {
		super(context, theme);
	}

	public DialogOkCancel(Context context) {
		super(context);
	}
	
	public DialogOkCancel(Context context, GlobalClass.MessageType messageType, String message, HImageView btnAccept, HImageView btnCancel, HTextView lbMessage){
		super(context, message, btnAccept, btnCancel, lbMessage);
		setMessageType(messageType);
	}
	
	public DialogOkCancel(Context context, GlobalClass.MessageType messageType, String message, HImageView btnAccept, HImageView btnCancel){
		super(context, message, btnAccept, btnCancel);
		setMessageType(messageType);
	}
	
	public DialogOkCancel(Context context, GlobalClass.MessageType messageType, String message){
		super(context, message);
		setMessageType(messageType);
	} 

	/**
	 * Also sets the dialog mode, which initParam uses to hide one button, and a title shown
	 * instead of the default.
	 */
	public DialogOkCancel(Context context, GlobalClass.MessageType messageType, String message, GlobalClass.dialogMode dialogMode, String dialogTitle){
		super(context, message);
		setMessageType(messageType);
		setAdialogMode(dialogMode);
		setAcurDialogTitle(dialogTitle);
	}
	
	private FrameLayout frmCustomView;
	private View customView;
	/**
	 * Must be called before setComponents runs for the view to be added.
	 */
	public void setCustomView(View customView) {
		this.customView = customView;
	}
	@Override
	public void initParam() {		
		setContentView(R.layout.activity_okcancel);
		GlobalClass.setBackGround(MyCurDialog.findViewById(R.id.messageLay), getOwnerActivity().getResources().getDrawable(R.drawable.header_border));

		// An empty title falls back to the exit-confirmation string.
		if( getAcurDialogTitle()== "" ){
			setAcurDialogTitle( getContext().getResources().getString(R.string.exitConfirm_title) );
		} 
		btn_accept=(HImageView) MyCurDialog.findViewById(R.id.btn_msg_ok);
		btn_cancel=(HImageView) MyCurDialog.findViewById(R.id.btn_msg_cancel);
		lbMessage=(HTextView) MyCurDialog.findViewById(R.id.lbMessage);
		btnMsgIcon=(HImageView) MyCurDialog.findViewById(R.id.btnMsgIcon);
		View laySpacer= (View) MyCurDialog.findViewById(R.id.laySpacer);
		frmCustomView = (FrameLayout)MyCurDialog.findViewById(R.id.frmCustomView);
		
		// Chooses the icon for the message type; any other type keeps the layout's icon.
		switch (getMessageType()) {
		case mtConfirm:
			btnMsgIcon.setImageResource(R.drawable.ic_confirm);
			break;
		case mtError:
			btnMsgIcon.setImageResource(R.drawable.ic_error);
			break;
		case mtSecurity:
			btnMsgIcon.setImageResource(R.drawable.ic_security);
			break;
		case mtInformation:
			btnMsgIcon.setImageResource(R.drawable.ic_info);
			break;
		case mtWarning:
			btnMsgIcon.setImageResource(R.drawable.ic_warning);
			break;
		default:
			break;
		}
		 
		// mrCancel hides accept and mrOk hides cancel, and either one hides the spacer between
		// them; any other mode shows both buttons.
		if (getAdialogMode() ==GlobalClass.dialogMode.mrCancel && btn_accept!=null){
			btn_accept.setVisibility(View.GONE);
			laySpacer.setVisibility(View.GONE);
		}
		
		if (getAdialogMode() ==GlobalClass.dialogMode.mrOk  && btn_accept!=null){
			btn_cancel.setVisibility(View.GONE);
			laySpacer.setVisibility(View.GONE);
		}		
		
		// The base initParam runs last, after the button, message and icon fields are assigned.
		super.initParam();
	}
	
	@Override
	public void setComponents() {
		super.setComponents();
		// Without a custom view the frame keeps the visibility set in the layout.
		if (customView != null)
		{
			frmCustomView.addView(customView);
			frmCustomView.setVisibility(View.VISIBLE);
		}
	}
	
}
