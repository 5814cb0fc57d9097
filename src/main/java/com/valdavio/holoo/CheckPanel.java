package com.valdavio.holoo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.Category;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import org.joda.time.DateTime;

public class CheckPanel extends MyActivity {

	private Check check;
	private ICheckDataService checkDS;
	private GlobalSetting settings;
	private RelativeLayout loginLayout;
	private LinearLayout checkLayout;
	private TextBox txt_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.checkpanel);

		checkLayout = (LinearLayout) findViewById(R.id.check_Layout);
		loginLayout = (RelativeLayout) findViewById(R.id.loginLayout);
		txt_login = (TextBox) findViewById(R.id.txt_password);
		CheckBox chk_pass = (CheckBox) findViewById(R.id.chk_pass);

		Typeface tf = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
		int[] views = {R.id.lb_Header, R.id.lb_amount, R.id.txt_amount, R.id.lb_currency, R.id.lb_payTo, R.id.txt_payTo, R.id.lb_date,
				R.id.txt_pay_date, R.id.btn_snooz, R.id.btn_dismiss, R.id.chk_pass, R.id.txt_p1, R.id.txt_password, R.id.btn_login};
		for (int id : views) {
			TextView v = (TextView) findViewById(id);
			v.setTypeface(tf);
			v.setTextSize(16);
		}
		setLabel(R.id.lb_Header, getResources().getString(R.string.CheckTitleNotification));
		setLabel(R.id.lb_amount, getResources().getString(R.string.Pay_Note_Amount));
		setLabel(R.id.lb_payTo, getResources().getString(R.string.Pay_Note_Payee));
		setLabel(R.id.lb_date, getResources().getString(R.string.Note_Date));
		setLabel(R.id.btn_snooz, getResources().getString(R.string.Snooz));
		setLabel(R.id.btn_dismiss, getResources().getString(R.string.Dismiss));
		setLabel(R.id.chk_pass, getResources().getString(R.string.IsPass));
		setLabel(R.id.txt_p1, getResources().getString(R.string.txtlogin));
		setLabel(R.id.btn_login, getResources().getString(R.string.enter));

		settings = Kernel.GetSetting(GlobalSetting.class);
		checkDS = Kernel.Get(ICheckDataService.class);
		final int checkID = getIntent().getIntExtra("ListSelectedItem", 0);
		check = checkDS.get(checkID);

		boolean askPassword = !LoginActivity.IsLogin && settings.PasswordEnable != 0;
		loginLayout.setVisibility(askPassword ? View.VISIBLE : View.GONE);
		checkLayout.setVisibility(askPassword ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!txt_login.Validate())
					return;
				if (settings.Password.equals(txt_login.getText().toString())) {
					checkLayout.setVisibility(View.VISIBLE);
					loginLayout.setVisibility(View.GONE);
				} else
					Toast.makeText(CheckPanel.this, PersianReshapeHoloo.reshape(getResources().getString(R.string.forgetPass)), Toast.LENGTH_LONG).show();
			}
		});

		setLabel(R.id.txt_amount, PriceFormat.Format(check.Amount));
		setLabel(R.id.lb_currency, getResources().getString(settings.Currency == 0 ? R.string.txt_rial : R.string.TomanCurrency));
		setLabel(R.id.txt_payTo, check.Payee == null || check.Payee.length() == 0 ? getResources().getString(R.string.noValue) : check.Payee);
		DateTime due = DateTime.parse(check.DueDate.split(" ")[0]);
		int[] date = PersianDateConverter.toPersianDate(due.getYear(), due.getMonthOfYear(), due.getDayOfMonth(), 0, 0, 0);
		setLabel(R.id.txt_pay_date, date[0] + "/" + date[1] + "/" + date[2]);
		chk_pass.setChecked(check.CheckStatus == 1);

		Tools.DeleteNotification(checkID, false);

		findViewById(R.id.btn_snooz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTime time = DateTime.now().plusMinutes(30);
				check.AlarmDate = time.toString("yyyy-MM-dd HH:mm:ss");
				checkDS.Update(check);
				Tools.AddNotification(time, checkID, false);
				Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(getResources().getString(R.string.ToastCheckSnooz)), Toast.LENGTH_LONG).show();
				finish();
			}
		});
		findViewById(R.id.btn_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check.IsNotified = false;
				checkDS.Update(check);
				Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(getResources().getString(R.string.UpdateCompleted)), Toast.LENGTH_LONG).show();
				finish();
			}
		});
		chk_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				IAccountDetailsDataService accountDetailsDS = Kernel.Get(IAccountDetailsDataService.class);
				if (isChecked) {
					check.CheckStatus = 1;
					check.AccountDetailID = Book(accountDetailsDS);
				} else {
					check.CheckStatus = 0;
					accountDetailsDS.DeleteByTypeID(check.ID, 2);
				}
				checkDS.Update(check);
				Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(getResources().getString(!isChecked ? R.string.UpdateCompleted
						: check.CheckType == 0 ? R.string.checkPassed_AddExpense : R.string.checkPassed_AddIncome)), Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	// books the passed cheque on its account, as the cheque list does (TargetType 2)
	private int Book(IAccountDetailsDataService accountDetailsDS) {
		ICategoryDataService categoryDS = Kernel.Get(ICategoryDataService.class);
		int parentId = check.CheckType == 0 ? 18 : 5;
		String title = getResources().getString(R.string.FindCheckCategory);
		int category = categoryDS.getCheckCategory(parentId, title);
		if (category <= 0) {
			Category c = new Category();
			c.Title = title;
			c.ParentID = parentId;
			c.ItemCount = 0;
			c.Sort = 0;
			c.CategoryTypeID = 0;
			categoryDS.Add(c);
			category = c.ID;
		}
		AccountDetails ad = new AccountDetails();
		ad.AccountID = check.AccountID;
		ad.DetailType = check.CheckType != 0;
		ad.Income = check.CheckType != 0 ? check.Amount : 0d;
		ad.Expense = check.CheckType != 0 ? 0d : check.Amount;
		ad.CategoryID = category;
		ad.Date = check.DueDate;
		ad.Description = getResources().getString(R.string.PayedCheckDescriptionForAccount) + " " + DateCst.ToPersianSqlite(check.DueDate);
		ad.Person = check.PersonID;
		ad.TargetType = 2;
		ad.TargetID = check.ID;
		accountDetailsDS.Add(ad);
		return ad.ID;
	}

	private void setLabel(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(PersianReshapeHoloo.reshape(text));
	}

	@Override
	public void onStart() {
		super.onStart();
		VisitPage.StartVisit(this, "CheckPanel");
	}

	@Override
	protected void onStop() {
		super.onStop();
		VisitPage.EndVisit(this, "CheckPanel");
	}
}
