package com.valdavio.holoo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.controls.DateSelector;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

public class TransferActivity extends MyActivity {

	private AccountSelector edt_fromAccount;
	private AccountSelector edt_toAccount;
	private TextBox edt_amount;
	private DateSelector edt_date;
	private TextBox edt_description;
	private TextView txt_rial;
	private Header header;
	private Footer footer;
	// source row (Expense) and destination row (Income, RelatedTarget = source row)
	private AccountDetails source;
	private AccountDetails destination;
	private IAccountDetailsDataService accountDetailsDS;
	private GlobalSetting globalSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtransfer);

		accountDetailsDS = Kernel.Get(IAccountDetailsDataService.class);
		globalSetting = Kernel.GetSetting(GlobalSetting.class);
		source = new AccountDetails();
		destination = new AccountDetails();

		edt_fromAccount = (AccountSelector) findViewById(R.id.edt_fromAccount);
		edt_toAccount = (AccountSelector) findViewById(R.id.edt_toAccount);
		edt_amount = (TextBox) findViewById(R.id.edt_amount);
		edt_date = (DateSelector) findViewById(R.id.edt_date);
		edt_description = (TextBox) findViewById(R.id.edt_description);
		txt_rial = (TextView) findViewById(R.id.txt_rial);

		Typeface tf = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
		int[] views = {R.id.txt_fromAccount, R.id.txt_toAccount, R.id.txt_amount, R.id.txt_rial, R.id.txt_date, R.id.txt_description,
				R.id.edt_fromAccount, R.id.edt_toAccount, R.id.edt_amount, R.id.edt_date, R.id.edt_description};
		for (int id : views) {
			TextView v = (TextView) findViewById(id);
			v.setTypeface(tf);
			v.setTextSize(16);
		}
		setLabel(R.id.txt_fromAccount, R.string.txt_fromAccount);
		setLabel(R.id.txt_toAccount, R.string.txt_toAccount);
		setLabel(R.id.txt_amount, R.string.txt_amount);
		setLabel(R.id.txt_date, R.string.txt_date);
		setLabel(R.id.txt_description, R.string.txt_description);

		int selected = getIntent().getIntExtra("TransferSelected", 0);
		if (selected > 0) {
			destination = accountDetailsDS.get(selected);
			source = accountDetailsDS.get(destination.RelatedTarget);
			FillForm();
		}

		header = new Header(CurrentActivity, getResources().getString(R.string.AddNewTransfer), false);
		footer = new Footer(CurrentActivity, true);
		footer.SetOnAcceptButtonClick(new Runnable() {
			@Override
			public void run() {
				if (Save())
					finish();
			}
		});
		footer.SetOnCancelButtonClick(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
		header.SetOnimgSaveClick(new Runnable() {
			@Override
			public void run() {
				if (Save()) {
					source = new AccountDetails();
					destination = new AccountDetails();
					edt_amount.setText("");
					edt_description.setText("");
				}
			}
		});
		edt_amount.requestFocus();
	}

	private void FillForm() {
		IAccountDataService accountDS = Kernel.Get(IAccountDataService.class);
		edt_fromAccount.AccountID = destination.TargetID;
		edt_fromAccount.setText(PersianReshapeHoloo.reshape(accountDS.get(destination.TargetID).Title));
		edt_toAccount.AccountID = destination.AccountID;
		edt_toAccount.setText(PersianReshapeHoloo.reshape(accountDS.get(destination.AccountID).Title));
		edt_amount.setText(PriceFormat.Format(destination.Income));
		edt_date.SetDate(destination.Date);
		edt_description.setText(destination.Description);
	}

	private boolean Save() {
		if (!edt_amount.Validate() || !edt_fromAccount.Validate(null) || !edt_toAccount.Validate(null))
			return false;
		if (edt_fromAccount.AccountID == edt_toAccount.AccountID) {
			Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(getResources().getString(R.string.SameAccountTransfer)), Toast.LENGTH_LONG).show();
			return false;
		}
		double amount = edt_amount.getDouble();
		Fill(source, edt_fromAccount.AccountID, edt_toAccount.AccountID, false, amount);
		Fill(destination, edt_toAccount.AccountID, edt_fromAccount.AccountID, true, amount);

		if (destination.ID != null && destination.ID > 0) {
			accountDetailsDS.Update(source);
			accountDetailsDS.Update(destination);
		} else {
			source.RelatedTarget = 0;
			accountDetailsDS.Add(source);
			destination.RelatedTarget = source.ID;
			accountDetailsDS.Add(destination);
		}
		Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(getResources().getString(R.string.transferSaved)), Toast.LENGTH_LONG).show();
		return true;
	}

	private void Fill(AccountDetails row, int accountId, int otherAccountId, boolean isIncome, double amount) {
		row.AccountID = accountId;
		row.TargetID = otherAccountId;
		row.TargetType = 4;
		row.DetailType = isIncome;
		row.Income = isIncome ? amount : 0d;
		row.Expense = isIncome ? 0d : amount;
		row.Date = edt_date.GetGStringDate();
		row.Description = edt_description.getText().toString();
	}

	@Override
	protected void onResume() {
		header.RefreshHeader();
		txt_rial.setText(PersianReshapeHoloo.reshape(getResources().getString(globalSetting.Currency == 0 ? R.string.txt_rial : R.string.TomanCurrency)));
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		VisitPage.StartVisit(this, "TransferActivity");
	}

	@Override
	protected void onStop() {
		super.onStop();
		VisitPage.EndVisit(this, "TransferActivity");
	}
}
