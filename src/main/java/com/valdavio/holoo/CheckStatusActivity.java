/*
 * Shows a status dialog for one stored check: it loads the check by ID through the Kernel service
 * lookup, ticks the checkbox that matches its current CheckStatus, and turns the user's next
 * choice into a status update. Every status change goes through UpdateCheckOPeration. For status 1
 * and 4 it first calls Check_Passed to book the amount on an account, then saves the check and
 * dismisses the dialog. The listeners share the IsVisible flag, so boxes cleared by the to-account
 * box do not themselves trigger updates.
 */
package com.valdavio.holoo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

public class CheckStatusActivity extends Dialog {	

	/**
	 * While true, the pass, not-pass and returned listeners do nothing. The to-account listener
	 * sets it before clearing those boxes, so the clearing is not saved as a status.
	 */
	Boolean IsVisible =false;	
	/**
	 * ID of the check that onCreate loads. Only the (Context, int) constructor sets it, so the
	 * other constructors leave it 0.
	 */
	int SelectedCheck;
	Check check;
	ICheckDataService checkDS;
	Button btn_details,btn_accept,btn_cancel;
	CheckBox chk_pass,chk_notPass,chk_return,chk_toAccount;
	RelativeLayout accountLayout;
	AccountSelector edt_account;
	IAccountDataService accountDS;
	TextView lb_checkStatus;
	
	ICategoryDataService categoryDS;
	IAccountDetailsDataService accountDetailsDS;
	
	
	public CheckStatusActivity() {
		super(null);
	}
	
	public CheckStatusActivity(Context context) {
		super(context);
	}
	
	public CheckStatusActivity(Context context,int ID) {
		super(context);
		SelectedCheck=ID;
	}
	
	public CheckStatusActivity(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.check_status);
		
		checkDS = Kernel.Get(ICheckDataService.class);
		// The loaded check is kept here, changed by the listeners, and written back in
		// UpdateCheckOPeration.
		check = checkDS.get(SelectedCheck);
		
		// Fonts and strings come from MyActivity.CurrentActivity rather than the dialog's own
		// context, so that activity must be non-null when the dialog is created.
		Typeface mtypface = Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(),"AdobeArabic-Bold.ttf");
		
		accountLayout = (RelativeLayout)findViewById(R.id.accountLayout);
		lb_checkStatus = (TextView)findViewById(R.id.lb_checkStatus);
		// The details button is bound to the view whose ID is btn_finish.
		btn_details = (Button)findViewById(R.id.btn_finish);
		chk_pass = (CheckBox)findViewById(R.id.chk_pass);
		chk_notPass = (CheckBox)findViewById(R.id.chk_notPass);
		chk_return  = (CheckBox)findViewById(R.id.chk_return);
		chk_toAccount = (CheckBox)findViewById(R.id.chk_toAccount);		
		edt_account = (AccountSelector)findViewById(R.id.edt_account);
		btn_cancel  = (Button)findViewById(R.id.btn_cancel);
		btn_accept = (Button)findViewById(R.id.btn_accept);
		
		
		lb_checkStatus.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.NormalStatus)));
		btn_details.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.Details)));
		chk_pass.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.IsPass)));
		chk_notPass.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.NotPass)));
		chk_return.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.ReturnedCheck)));
		chk_toAccount.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.ToAccount_Check)));
		
		
		lb_checkStatus.setTypeface(mtypface);
		btn_details.setTypeface(mtypface);
		chk_pass.setTypeface(mtypface);
		chk_notPass.setTypeface(mtypface);
		chk_return.setTypeface(mtypface);
		chk_toAccount.setTypeface(mtypface);
		
		
		
		lb_checkStatus.setTextSize(21);
		btn_details.setTextSize(21);
		chk_pass.setTextSize(21);
		chk_notPass.setTextSize(21);
		chk_return.setTextSize(21);
		chk_toAccount.setTextSize(21);
		
		
		// Checks of type 0 get no to-account option. Check_Passed also books type 0 as an expense
		// rather than income.
		if(check.CheckType==0){
			chk_toAccount.setVisibility(View.GONE);
		}		
		
		// Ticks the box for the stored status: 1 passed, 2 not passed, 3 returned, 4 to account.
		// Any other value leaves every box clear and keeps the normal-status label. This runs
		// before any listener is attached, so these setChecked calls save nothing and do not
		// dismiss the dialog.
		switch (check.CheckStatus) {
		case 1:
			chk_pass.setChecked(true);
			lb_checkStatus.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.IsPass)));
			
			break;
		case 2:
			chk_notPass.setChecked(true);
			lb_checkStatus.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.NotPass)));
		
			break;
		case 3:
			chk_return.setChecked(true);	
			lb_checkStatus.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.ReturnedCheck)));
			break;

		case 4:				
			// For status 4 the account row is shown with the stored account's title. setText runs
			// before the TextWatcher below is added, so it does not trigger an update.
			accountLayout.setVisibility(View.VISIBLE);
			
			accountDS = Kernel.Get(IAccountDataService.class);
			Account selectedAccount = accountDS.get(check.AccountID);
			
			edt_account.setText(Persian.reshape(selectedAccount.Title));
			
			chk_toAccount.setChecked(true);
			
			lb_checkStatus.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.ToAccount_Check)));
			break;
		
		default:
			break;
		}
		
		btn_details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Opens the AddCheck screen for this check, passing its ID under the extra key
                // ListSelectedItem. The dialog stays open.
                Intent intent = new Intent(MyActivity.CurrentActivity,AddCheck.class);
                intent.putExtra("ListSelectedItem", check.ID);

                MyActivity.CurrentActivity.startActivity(intent);

			}
		});		
				
		// Fires on any change to the box, checked or unchecked, unless IsVisible is set. IsPass is
		// set to true before status 1 is saved.
		chk_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!IsVisible){					
					check.IsPass = true;
					UpdateCheckOPeration(1);
				}
			}
		});
		
		chk_notPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!IsVisible){			
					UpdateCheckOPeration(2);
				}
			}
		});
		
		chk_return.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!IsVisible){			
					UpdateCheckOPeration(3);
				}
			}
		});
		
		chk_toAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Checking sets IsVisible first, so clearing the other three boxes reaches their
				// listeners with the guard up and saves nothing. Status 4 is saved only later,
				// when the account field's text changes. Unchecking lowers the guard and hides the
				// account row again.
				if(isChecked==true){
					IsVisible =true;
					accountLayout.setVisibility(View.VISIBLE);
					chk_pass.setChecked(false);
					chk_notPass.setChecked(false);
					chk_return.setChecked(false);
					
				}else{
					IsVisible =false;
					accountLayout.setVisibility(View.GONE);					
				}
				
			}
		});
		
		
		edt_account.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Every edit of the account field saves status 4 with the selector's current
				// AccountID and closes the dialog.
				UpdateCheckOPeration(4);
				
			}
		});
	}

	/**
	 * Applies a chosen status. Statuses 1 and 4 first book the check on an account through
	 * Check_Passed, while 2, 3 and 5 only change the status. In every case the status is written
	 * to the check, the check is saved through checkDS, and the dialog is dismissed, so each call
	 * ends the dialog.
	 */
	private void UpdateCheckOPeration(int CheckStatus){
		
		switch (CheckStatus) {
		case 1:
			Check_Passed(check);			
			break;
		case 2:
		
			break;
		case 3:
		
			break;
		case 4:			
			// The target account is taken from the selector before booking, so Check_Passed
			// records the detail against the chosen account.
			check.AccountID = edt_account.AccountID;
			Check_Passed(check);			
			break;
		case 5:
		
			break;
		default:
			break;
		}
		
		
		// Saving comes after Check_Passed, so the AccountDetailID it assigns is stored with the
		// check.
		check.CheckStatus = CheckStatus;
		checkDS.Update(check);		
		this.dismiss();
	}
	
	
	// Books the check amount as an account transaction under the check category, creating the category if needed
	private void Check_Passed(Check check){
		
		int CategID=0;
		
		categoryDS = Kernel.Get(ICategoryDataService.class);
		accountDetailsDS = Kernel.Get(IAccountDetailsDataService.class);		
		AccountDetails accountDetails = new AccountDetails();
				
		// The category is looked up under parent 18 for CheckType 0 and under 5 otherwise. A
		// result of 0 or less counts as not found: a category with the same title and parent is
		// added and its ID is read back after Add.
		CategID = categoryDS.getCheckCategory(check.CheckType==0?18:5,
				MyActivity.CurrentActivity.getResources().getString(R.string.FindCheckCategory));
		
		if(CategID <= 0){
			Category category = new Category();
			category.Title=MyActivity.CurrentActivity.getResources().getString(R.string.FindCheckCategory);
			category.ParentID = check.CheckType==0?18:5;
			category.ItemCount=0;
			category.Sort = 0;
			category.CategoryTypeID = 0;
			categoryDS.Add(category);
			CategID = category.ID; 
		}

		// A nonzero AccountDetailID means the check was already booked, so no second detail is
		// added. Example: a type 0 check of amount 500 gives Expense 500, Income 0 and DetailType
		// false; any other type gives Income 500, Expense 0 and DetailType true.
		if(check.AccountDetailID == 0){
			accountDetails.AccountID = check.AccountID;
			if(check.CheckType == 0){
				accountDetails.Expense =check.Amount;
				accountDetails.Income = 0d;
				accountDetails.DetailType =false;
			}else{
				accountDetails.Expense =0d;
				accountDetails.Income = check.Amount;
				accountDetails.DetailType =true;
			}
			accountDetails.CategoryID = CategID;
			accountDetails.Date = check.DueDate;
			accountDetails.Description=MyActivity.CurrentActivity.getResources().getString(R.string.PayedCheckDescriptionForAccount)+" "+DateCst.ToPersianSqlite(check.DueDate);
			// TargetType 2, with TargetID set to the check's ID, links the detail back to this
			// check.
			accountDetails.TargetType = 2;
			accountDetails.TargetID = check.ID;
			
			accountDetailsDS.Add(accountDetails);
			
			check.AccountDetailID = accountDetails.ID;
		}
		
		// The toast is shown even when no new detail was added.
		Toast.makeText(MyActivity.CurrentActivity, PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.checkPassed_AddIncome)), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Both lifecycle overrides only call Dialog's own implementation.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	
}
