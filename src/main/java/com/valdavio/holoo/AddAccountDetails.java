package com.valdavio.holoo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.controls.CategorySelector;
import com.valdavio.holoo.controls.DateSelector;
import com.valdavio.holoo.controls.PersonSelector;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.IPersonDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

public class AddAccountDetails extends MyActivity {

	private CategorySelector edt_category;
	private AccountSelector edt_account;
	private PersonSelector edt_person;
	private DateSelector edt_date;
	private TextBox edt_amount;
	private TextBox edt_description;
	private TextView txt_rial;
	private Header header;
	private Footer footer;
	private int DetailType;
	private int ListSelectedItem;
	private AccountDetails accountDetails;
	private IAccountDetailsDataService accountDetailsDS;
	private GlobalSetting globalSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaccountdetails);

		DetailType = getIntent().getIntExtra("DetailType", 0);
		ListSelectedItem = getIntent().getIntExtra("ListSelectedItem", 0);
		accountDetailsDS = Kernel.Get(IAccountDetailsDataService.class);
		globalSetting = Kernel.GetSetting(GlobalSetting.class);
		accountDetails = new AccountDetails();

		edt_category = (CategorySelector) findViewById(R.id.edt_category);
		edt_account = (AccountSelector) findViewById(R.id.edt_account);
		edt_person = (PersonSelector) findViewById(R.id.edt_person);
		edt_date = (DateSelector) findViewById(R.id.edt_date);
		edt_amount = (TextBox) findViewById(R.id.edt_amount);
		edt_description = (TextBox) findViewById(R.id.edt_description);
		txt_rial = (TextView) findViewById(R.id.txt_rial);

		Typeface tf = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
		int[] views = {R.id.txt_amount, R.id.txt_rial, R.id.txt_category, R.id.txt_account, R.id.txt_person, R.id.txt_date,
				R.id.txt_description, R.id.edt_amount, R.id.edt_category, R.id.edt_account, R.id.edt_person, R.id.edt_date, R.id.edt_description};
		for (int id : views) {
			TextView v = (TextView) findViewById(id);
			v.setTypeface(tf);
			v.setTextSize(16);
		}
		setLabel(R.id.txt_amount, R.string.txt_amount);
		setLabel(R.id.txt_category, R.string.txt_category);
		setLabel(R.id.txt_account, R.string.txt_account);
		setLabel(R.id.txt_person, R.string.txt_person);
		setLabel(R.id.txt_date, R.string.txt_date);
		setLabel(R.id.txt_description, R.string.txt_description);

		if (ListSelectedItem > 0) {
			accountDetails = accountDetailsDS.get(ListSelectedItem);
			DetailType = accountDetails.DetailType ? 1 : 0;
			FillForm();
		}
		edt_category.DetailType = DetailType;

		header = new Header(CurrentActivity, getResources().getString(ListSelectedItem > 0 ? R.string.editdialog
				: DetailType == 1 ? R.string.NewIncome : R.string.NewExpense), false);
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
				if (Save())
					ClearForm();
			}
		});
		edt_amount.requestFocus();
	}

	private void FillForm() {
		edt_amount.setText(PriceFormat.Format(DetailType == 1 ? accountDetails.Income : accountDetails.Expense));
		edt_date.SetDate(accountDetails.Date);
		edt_description.setText(accountDetails.Description);
		if (accountDetails.CategoryID != null && accountDetails.CategoryID > 0) {
			edt_category.CategoryID = accountDetails.CategoryID;
			edt_category.setText(PersianReshapeHoloo.reshape(Kernel.Get(ICategoryDataService.class).getAllParentTitle(accountDetails.CategoryID, " - ")));
		}
		if (accountDetails.AccountID != null && accountDetails.AccountID > 0) {
			edt_account.AccountID = accountDetails.AccountID;
			edt_account.setText(PersianReshapeHoloo.reshape(Kernel.Get(IAccountDataService.class).get(accountDetails.AccountID).Title));
		}
		if (accountDetails.Person != null && accountDetails.Person > 0) {
			edt_person.PersonID = accountDetails.Person;
			edt_person.setText(PersianReshapeHoloo.reshape(Kernel.Get(IPersonDataService.class).get(accountDetails.Person).Name));
		}
	}

	private boolean Save() {
		if (!edt_amount.Validate() || !edt_category.Validate(null) || !edt_account.Validate(null))
			return false;

		double amount = edt_amount.getDouble();
		accountDetails.DetailType = DetailType == 1;
		accountDetails.Income = DetailType == 1 ? amount : 0d;
		accountDetails.Expense = DetailType == 1 ? 0d : amount;
		accountDetails.CategoryID = edt_category.CategoryID;
		accountDetails.AccountID = edt_account.AccountID;
		accountDetails.Person = edt_person.PersonID;
		accountDetails.Date = edt_date.GetGStringDate();
		accountDetails.Description = edt_description.getText().toString();

		String msg;
		if (accountDetails.ID != null && accountDetails.ID > 0) {
			accountDetailsDS.Update(accountDetails);
			msg = getResources().getString(R.string.UpdateCompleted);
		} else {
			accountDetails.TargetType = 1;
			accountDetails.TargetID = 0;
			accountDetails.RelatedTarget = 0;
			accountDetailsDS.Add(accountDetails);
			msg = getResources().getString(DetailType == 1 ? R.string.IncomeSaved : R.string.ExpenseSaved);
		}
		new WidgetUpdate();
		Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(msg), Toast.LENGTH_LONG).show();
		return true;
	}

	private void ClearForm() {
		accountDetails = new AccountDetails();
		edt_amount.setText("");
		edt_description.setText("");
		edt_date.SetToday();
		edt_category.CategoryID = 0;
		edt_category.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.noValue)));
		edt_person.PersonID = 0;
		edt_person.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.noValue)));
		edt_amount.requestFocus();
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
		VisitPage.StartVisit(this, "AddAccountDetails");
	}

	@Override
	protected void onStop() {
		super.onStop();
		VisitPage.EndVisit(this, "AddAccountDetails");
	}
}
