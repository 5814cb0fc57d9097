/*
 * Activity form that creates or edits a bank account and its opening-credit detail record. A
 * positive "ListSelectedItem" intent extra selects edit mode: that account is loaded and FillForm
 * fills the fields and the linked AccountDetails. The footer accept button saves and closes. The
 * header save icon saves, then clears the form for another entry. SaveOperation writes the Account
 * first and then the AccountDetails row that points at it. The chosen bank is carried through
 * configuration changes by onSaveInstanceState and onRestoreInstanceState.
 */
package com.valdavio.holoo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.BankSelector;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.IBankDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import org.joda.time.DateTime;

public class AddBankAccount extends MyActivity
{
	private TextView txt_accountTitle;
	private TextView txt_accountNumber;
	private TextView txt_accountCredit;
	private TextView txt_bank;
	private TextView txt_description;
	private TextView txt_rial;
	private TextBox edt_accountTitle;
	private TextBox edt_accountNumber;
	private TextBox edt_accountCredit;
	private BankSelector edt_bank;
	private TextBox edt_description;

	private Header header;
	private Footer footer;
	private String pageTitle;
	/**
	 * Applied through setTextSize to every label and input, so one change resizes the whole form.
	 */
	private Integer FontSize = 16;
	private Account account;
	private AccountDetails accountDetails;
	private IAccountDataService accountDS;
	private IAccountDetailsDataService accountDetailsDS;
	private IBankDataService bankDS;
	/**
	 * Id of the account being edited; 0 means add mode, and it also picks Update or Add in
	 * SaveOperation.
	 */
	private int ListSelectedItem;
	private GlobalSetting globalSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbankaccount);

		// The default of 0 when the extra is absent puts the form in add mode.
		ListSelectedItem = CurrentActivity.getIntent().getIntExtra("ListSelectedItem", 0);
		this.accountDS = Kernel.Get(IAccountDataService.class);
		accountDetailsDS = Kernel.Get(IAccountDetailsDataService.class);
		account = new Account();
		accountDetails = new AccountDetails();

		Typeface Font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

		globalSetting = Kernel.GetSetting(GlobalSetting.class);

		/**
		 * Define TextView and set typeface
		 */
		this.txt_accountTitle = (TextView) findViewById(R.id.txt_accountTitle);
		this.txt_accountNumber = (TextView) findViewById(R.id.txt_accountNumber);
		this.txt_accountCredit = (TextView) findViewById(R.id.txt_accountCredit);
		this.txt_bank = (TextView) findViewById(R.id.txt_bank);
		this.txt_description = (TextView) findViewById(R.id.txt_description);
		this.txt_rial= (TextView) findViewById(R.id.txt_rial);

		this.txt_accountTitle.setTypeface(Font);
		this.txt_accountNumber.setTypeface(Font);
		this.txt_accountCredit.setTypeface(Font);
		this.txt_bank.setTypeface(Font);
		this.txt_description.setTypeface(Font);
		this.txt_rial.setTypeface(Font);

		this.txt_accountTitle.setTextSize(FontSize);
		this.txt_accountNumber.setTextSize(FontSize);
		this.txt_accountCredit.setTextSize(FontSize);
		this.txt_bank.setTextSize(FontSize);
		this.txt_description.setTextSize(FontSize);
		this.txt_rial.setTextSize(FontSize);
		/**
		 * Define EditText and set TypeFace
		 */
		this.edt_accountTitle = (TextBox) findViewById(R.id.edt_accountTitle);
		edt_accountNumber = (TextBox) findViewById(R.id.edt_accountNumber);
		edt_accountCredit = (TextBox) findViewById(R.id.edt_accountCredit);
		edt_bank = (BankSelector) findViewById(R.id.edt_bank);
		edt_description = (TextBox) findViewById(R.id.edt_description);

		edt_accountNumber.setTypeface(Font);
		edt_accountTitle.setTypeface(Font);
		edt_accountCredit.setTypeface(Font);
		edt_bank.setTypeface(Font);
		edt_description.setTypeface(Font);

		edt_accountNumber.setTextSize(FontSize);
		edt_accountTitle.setTextSize(FontSize);
		edt_accountCredit.setTextSize(FontSize);
		edt_bank.setTextSize(FontSize);
		edt_description.setTextSize(FontSize);
		// The account number stays plain typed text; SaveOperation still strips any dots from it
		// before storing.
		edt_accountNumber.setNoNumericFormatting();

		txt_accountTitle.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_accountTitle)));
		txt_accountNumber.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_accountNumber)));
		txt_accountCredit.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_accountCredit)));
		txt_bank.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_bank)));
		txt_description.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_description)));

		edt_accountTitle.requestFocus();

		// Set before Header is built and not changed in edit mode, so the title reads NewAccount
		// in both modes.
		pageTitle = CurrentActivity.getResources().getString(R.string.NewAccount);

		if (ListSelectedItem > 0)
		{
			// The loaded record replaces the blank Account, so the later Update writes to this
			// same row.
			account = accountDS.get(ListSelectedItem);
			FillForm(account);
		}

		header = new Header(CurrentActivity, pageTitle, false);
		footer = new Footer(CurrentActivity, true);
		footer.SetOnAcceptButtonClick(new Runnable()
		{
			@Override
			public void run()
			{
				// The form closes only when the save succeeded, so a failed validation keeps the
				// user's input on screen.
				if (SaveOperation())
					finish();
			}
		});
		footer.SetOnCancelButtonClick(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		});

		header.SetOnimgSaveClick(new Runnable()
		{
			@Override
			public void run()
			{

				if (SaveOperation())
				{
					// Fresh models mean the next save starts empty; the new AccountDetails has no
					// ID, so its detail row is added rather than updated.
					ClearForm();
					account = new Account();
					accountDetails = new AccountDetails();
				}
			}
		});
	}

	private void ClearForm()
	{
		edt_accountTitle.setText("");
		edt_accountNumber.setText("");
		edt_accountCredit.setText("");
		edt_bank.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.noValue)));
		this.edt_description.setText("");
		// BankID 0 marks "no bank", matching the noValue label set above.
		edt_bank.BankID=0;
	}

	private void FillForm(Account account)
	{
		bankDS = Kernel.Get(IBankDataService.class);
		edt_accountTitle.setText(account.Title);
		edt_accountNumber.setText(account.AccountNumber);
		// The lookup runs before the BankID check, but its Title is read only when BankID is
		// non-zero.
		Bank bank = bankDS.get(account.BankID);

		edt_bank.BankID = account.BankID;
		if (account.BankID == 0)
			edt_bank.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.noValue)));
		else
			edt_bank.setText(PersianReshapeHoloo.reshape(bank.Title.toString()));
		edt_description.setText(account.Description);
		// target type 3: bank account
		accountDetails=accountDetailsDS.getByTarget(account.ID,3);
		if (accountDetails.Income!=null)
			edt_accountCredit.setText(""+ PriceFormat.Format(accountDetails.Income));
		else
			edt_accountCredit.setText("");

	}

	/**
	 * SaveOperation save account in database
	 */
	private Boolean SaveOperation()
	{
		String SaveMessage;
		if (!edt_accountTitle.Validate())
			return false;
		// Fails when no bank is picked (BankID below 1) unless the account's own BankID is exactly
		// 0. Example: a new Account has BankID null, so the condition is true and the toast shows.
		// A loaded account stored with BankID 0 passes without a bank.
		if (edt_bank.BankID<1&&(account.BankID==null || account.BankID!=0))
		{
			edt_bank.setFocusableInTouchMode(true);
			edt_bank.requestFocus();
			Toast.makeText(this, PersianReshapeHoloo.reshape(getResources().getString(R.string.PleaseSelectBank)), Toast.LENGTH_LONG).show();
			return false;
		}
		accountDS = Kernel.Get(IAccountDataService.class);
		account.Title = edt_accountTitle.getText().toString();
		// Dots are removed so the stored number holds only the remaining characters, e.g. "12.34"
		// becomes "1234".
		account.AccountNumber = edt_accountNumber.getText().toString().replace(".", "");
		account.BankID = edt_bank.BankID;
		account.Description = edt_description.getText().toString();
		// Read before the account is written; Double.valueOf on this string runs inside the try
		// below.
		String Amount=edt_accountCredit.getDouble().toString();
		if (ListSelectedItem > 0)
		{
			accountDS.Update(account);
			SaveMessage = CurrentActivity.getResources().getString(R.string.UpdateCompleted);
		} else
		{
			accountDS.Add(account);
			SaveMessage = CurrentActivity.getResources().getString(R.string.bankAccountSave);

		}
		try
		{
			 // The detail row records the credit as income with zero expense, today's date as
			 // yyyy-MM-dd, DetailType true and TargetType 3.
			 accountDetails.Expense=0D;
			 accountDetails.Income=Double.valueOf(Amount);
			 accountDetails.Date = DateTime.now().toString("yyyy-MM-dd");
			 accountDetails.DetailType = true;
			 accountDetails.TargetType = 3;
			// An existing row (ID 1 or more) is updated. Otherwise it is linked to account.ID,
			// which is why the account is saved first.
			if (accountDetails.ID!=null&&accountDetails.ID>=1)
			{
				accountDetailsDS.Update(accountDetails);
			}else{
				accountDetails.AccountID=account.ID;
				accountDetails.TargetID=account.ID;
				accountDetailsDS.Add(accountDetails);
			}
		}catch(Exception ex){

			// After a failure, rows with the same AccountID are deleted, but the method still
			// shows the success toast and returns true.
			if (accountDetails.ID!=null)
				accountDetailsDS.DeleteByAccountID(accountDetails.AccountID);
		}
		Toast.makeText(CurrentActivity, Persian.reshape(SaveMessage), Toast.LENGTH_LONG).show();
		return true;

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Paired with StartVisit in onStart under the same page name.
		VisitPage.EndVisit(this, "AddBankAccount");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		VisitPage.StartVisit(this, "AddBankAccount");
	}

	@Override
	protected void onResume()
	{
		// This runs on every resume, so a currency change made elsewhere shows on return: Currency
		// 0 selects the rial label, and any other value selects toman.
		header.RefreshHeader();
		if (globalSetting.Currency==0)
			txt_rial.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial)));
		else
			txt_rial.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrency)));

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saved only across configuration changes such as rotation; a null account.BankID is
		// stored as 0.
		if (isChangingConfigurations())
		{
			outState.putInt("edt_bank.BankID", edt_bank.BankID);
			outState.putInt("account.BankID", (account.BankID==null?0: account.BankID));
			outState.putString("edt_bank",edt_bank.getText().toString());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// If a key is missing, the current BankID and label are kept, while account.BankID falls
		// back to 0.
		edt_bank.BankID = savedInstanceState.getInt("edt_bank.BankID", (edt_bank.BankID));
		account.BankID = savedInstanceState.getInt("account.BankID", 0);
		edt_bank.setText(savedInstanceState.getString("edt_bank",edt_bank.getText().toString()));
	}
}
