package com.valdavio.holoo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.controls.DateSelector;
import com.valdavio.holoo.controls.PersonSelector;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.dataservice.IPersonDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import ir.jalderia.tncFramework.component.HTimeSelector;

import org.joda.time.DateTime;

public class AddCheck extends MyActivity {

	private TextBox edt_serial;
	private TextBox edt_amount;
	private DateSelector edt_issueDate;
	private DateSelector edt_dueDate;
	private AccountSelector edt_account;
	private PersonSelector edt_person;
	private CheckBox chk_notify;
	private HTimeSelector selectedTime;
	private TextView txt_rial;
	private Header header;
	private Footer footer;
	private int CheckType;
	private Check check;
	private ICheckDataService checkDS;
	private GlobalSetting globalSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcheck);

		checkDS = Kernel.Get(ICheckDataService.class);
		globalSetting = Kernel.GetSetting(GlobalSetting.class);
		CheckType = getIntent().getIntExtra("CheckType", 0);
		int selected = getIntent().getIntExtra("ListSelectedItem", 0);
		check = new Check();

		edt_serial = (TextBox) findViewById(R.id.edt_serial);
		edt_amount = (TextBox) findViewById(R.id.edt_amount);
		edt_issueDate = (DateSelector) findViewById(R.id.edt_issueDate);
		edt_dueDate = (DateSelector) findViewById(R.id.edt_dueDate);
		edt_account = (AccountSelector) findViewById(R.id.edt_account);
		edt_person = (PersonSelector) findViewById(R.id.edt_person);
		chk_notify = (CheckBox) findViewById(R.id.chk_notify);
		selectedTime = (HTimeSelector) findViewById(R.id.selectedTime);
		txt_rial = (TextView) findViewById(R.id.txt_rial);

		Typeface tf = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
		int[] views = {R.id.txt_serial, R.id.txt_amount, R.id.txt_rial, R.id.txt_issueDate, R.id.txt_dueDate, R.id.txt_account, R.id.txt_person,
				R.id.edt_serial, R.id.edt_amount, R.id.edt_issueDate, R.id.edt_dueDate, R.id.edt_account, R.id.edt_person, R.id.chk_notify};
		for (int id : views) {
			TextView v = (TextView) findViewById(id);
			v.setTypeface(tf);
			v.setTextSize(16);
		}
		setLabel(R.id.txt_serial, R.string.txt_serial);
		setLabel(R.id.txt_amount, R.string.txt_amount);
		setLabel(R.id.txt_issueDate, R.string.txtIssuanceDate);
		setLabel(R.id.txt_dueDate, R.string.txt_dueDate);
		setLabel(R.id.txt_account, R.string.txt_account);
		setLabel(R.id.txt_person, R.string.txt_person);
		setLabel(R.id.chk_notify, R.string.IsNotified);
		edt_serial.setNoNumericFormatting();

		if (selected > 0)
			check = checkDS.get(selected);
		if (check.ID != null) {
			CheckType = check.CheckType;
			FillForm();
		}
		ShowTime(check.IsNotified);
		chk_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ShowTime(isChecked);
			}
		});

		header = new Header(CurrentActivity, getResources().getString(CheckType == 0 ? R.string.PayCheck_Transaction : R.string.RecievedCheck_Transaction), false);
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
					check = new Check();
					edt_serial.setText("");
					edt_amount.setText("");
					chk_notify.setChecked(false);
					edt_person.Reset();
				}
			}
		});
		edt_serial.requestFocus();
	}

	private void ShowTime(boolean show) {
		chk_notify.setChecked(show);
		selectedTime.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void FillForm() {
		edt_serial.setText(check.Serial);
		edt_amount.setText(PriceFormat.Format(check.Amount));
		if (check.IssueDate != null)
			edt_issueDate.SetDate(check.IssueDate.split(" ")[0]);
		edt_dueDate.SetDate(check.DueDate.split(" ")[0]);
		if (check.AccountID != null && check.AccountID > 0) {
			edt_account.AccountID = check.AccountID;
			edt_account.setText(PersianReshapeHoloo.reshape(Kernel.Get(IAccountDataService.class).get(check.AccountID).Title));
		}
		if (check.PersonID > 0) {
			edt_person.PersonID = check.PersonID;
			edt_person.setText(PersianReshapeHoloo.reshape(check.Payee));
		}
		if (check.IsNotified && check.AlarmDate != null) {
			DateTime alarm = DateTime.parse(check.AlarmDate.replace(" ", "T"));
			selectedTime.hour.SetValue(alarm.getHourOfDay());
			selectedTime.minute.SetValue(alarm.getMinuteOfHour());
		}
	}

	private boolean Save() {
		if (!edt_amount.Validate() || !edt_account.Validate(null))
			return false;

		check.CheckType = CheckType;
		check.Serial = edt_serial.getText().toString();
		check.Amount = edt_amount.getDouble();
		check.IssueDate = edt_issueDate.GetGStringDate();
		check.DueDate = edt_dueDate.GetGStringDate();
		check.AccountID = edt_account.AccountID;
		check.PersonID = edt_person.PersonID;
		check.Payee = edt_person.PersonID > 0 ? Kernel.Get(IPersonDataService.class).get(edt_person.PersonID).Name : "";
		check.IsNotified = chk_notify.isChecked();
		DateTime alarm = edt_dueDate.GetJodaDate().withTime(selectedTime.hour.GetValue(), selectedTime.minute.GetValue(), 0, 0);
		check.AlarmDate = check.IsNotified ? alarm.toString("yyyy-MM-dd HH:mm:ss") : null;

		String msg;
		if (check.ID != null && check.ID > 0) {
			checkDS.Update(check);
			Tools.DeleteNotification(check.ID, false);
			// a passed cheque is already booked on its account: keep that row in step
			IAccountDetailsDataService accountDetailsDS = Kernel.Get(IAccountDetailsDataService.class);
			AccountDetails booked = accountDetailsDS.GetByCheckID(check.ID);
			if (check.CheckStatus == 1 && booked.ID != null) {
				booked.AccountID = check.AccountID;
				booked.Income = CheckType == 1 ? check.Amount : 0d;
				booked.Expense = CheckType == 1 ? 0d : check.Amount;
				booked.Date = check.DueDate;
				booked.Person = check.PersonID;
				accountDetailsDS.Update(booked);
			}
			msg = getResources().getString(R.string.UpdateCompleted);
		} else {
			check.CheckStatus = 0;
			checkDS.Add(check);
			msg = getResources().getString(R.string.checkSaved);
		}
		if (check.IsNotified)
			Tools.AddNotification(alarm, check.ID, false);
		new WidgetUpdate();
		Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(msg), Toast.LENGTH_LONG).show();
		return true;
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
		VisitPage.StartVisit(this, "AddCheck");
	}

	@Override
	protected void onStop() {
		super.onStop();
		VisitPage.EndVisit(this, "AddCheck");
	}
}
