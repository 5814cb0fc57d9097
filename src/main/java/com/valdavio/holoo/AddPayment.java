/*
 * Builds the screen for adding an installment payment to a loan, or for editing one payment, and
 * saves it through the payment and loan data services. onCreate reads a loan id and a payment id
 * from the intent. It pre-fills the form through FillLoan, which works out the next due date from
 * the loan's last payment, and then through FillPayment when a payment is being edited.
 * SavePayment validates the form, computes the alarm moment from the due date, the day spinner and
 * the time selector, writes the payment, and updates the loan's count, amount and finished flag.
 * The payment, loan and alarmDate fields carry state between these steps, and
 * CheckNotificationStatus keeps the notify checkbox and the alarm controls in step.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.controls.BankSelector;
import com.valdavio.holoo.controls.CategorySelector;
import com.valdavio.holoo.controls.DateSelector;
import com.valdavio.holoo.controls.PersonSelector;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.ILoanDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.Loan_BankIcon;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import ir.jalderia.tncFramework.component.HNumberUpDown;
import ir.jalderia.tncFramework.component.HTimeSelector;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AddPayment extends MyActivity {

	private CategorySelector edt_category;
	private AccountSelector edt_account;
	private BankSelector edt_bank;
	private PersonSelector edt_person;
	private DateSelector edt_dueDate;
	private TextBox edt_amount;
	private CheckBox chk_notify;
	private HNumberUpDown prevDays;
	private HTimeSelector selectedTime;
	/**
	 * Set by SavePayment only when notification is checked, and passed to the notification helper
	 * after the payment is written.
	 */
	private DateTime alarmDate;
	private LinearLayout prevDayLayout;
	private ImageButton btn_del_person, btn_del_bank;

	private TextView txt_amount, txt_rial, txt_category, txt_payee, txt_dueDate, txt_prevDays, txt_account;
	private Header header;
	private Footer footer;
	private String PageTitle;
	/**
	 * ParentId comes from the "LoanId" extra and selected_payment from "SelectedPaymentId"; 0
	 * means absent, and a selected_payment above 0 puts the screen in edit mode.
	 */
	private int ParentId, selected_payment;
	/**
	 * Shared text size for every label and editor set up in onCreate.
	 */
	private Integer FontSize = 16;

	private IPaymentDataService paymentDS;
	private ILoanDataService loanDS;
	/**
	 * Starts as an empty object for a new payment and is replaced by the stored record in edit
	 * mode, so SavePayment always writes into this instance.
	 */
	private Payment_BankIcon payment;
	private Loan_BankIcon loan;
	private Intent intent;
	private GlobalSetting globalSetting;

	/**
	 * Clock-hour pattern used to parse a date string with " 1:0" appended, which gives 01:00 on
	 * that day.
	 */
	private DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");

	public AddPayment() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.addpayment);

		// Services and settings are fetched before any Fill method runs, because FillLoan and
		// FillPayment read from paymentDS, loanDS and the category service.
		paymentDS = Kernel.Get(IPaymentDataService.class);
		loanDS = Kernel.Get(ILoanDataService.class);
		payment = new Payment_BankIcon();

		Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

		globalSetting = Kernel.GetSetting(GlobalSetting.class);

		intent = this.getIntent();
		ParentId = intent.getIntExtra("LoanId", 0);
		selected_payment = intent.getIntExtra("SelectedPaymentId", 0);

		txt_amount = (TextView) findViewById(R.id.txt_amount);
		txt_rial = (TextView) findViewById(R.id.txt_rial);
		txt_category = (TextView) findViewById(R.id.txt_category);
		txt_payee = (TextView) findViewById(R.id.txt_payee);
		txt_account = (TextView) findViewById(R.id.txt_account);
		txt_dueDate = (TextView) findViewById(R.id.txt_dueDate);
		txt_prevDays = (TextView) findViewById(R.id.txt_prevDays);
		prevDays = (HNumberUpDown) findViewById(R.id.prevDays);
		selectedTime = (HTimeSelector) findViewById(R.id.selectedTime);
		txt_amount.setTypeface(tf);
		txt_rial.setTypeface(tf);
		txt_category.setTypeface(tf);
		txt_payee.setTypeface(tf);
		txt_account.setTypeface(tf);
		txt_dueDate.setTypeface(tf);
		txt_prevDays.setTypeface(tf);
		txt_amount.setTextSize(FontSize);
		txt_rial.setTextSize(FontSize);
		txt_category.setTextSize(FontSize);
		txt_payee.setTextSize(FontSize);
		txt_account.setTextSize(FontSize);
		txt_dueDate.setTextSize(FontSize);
		txt_prevDays.setTextSize(FontSize);

		edt_amount = (TextBox) findViewById(R.id.edt_amount);
		edt_category = (CategorySelector) findViewById(R.id.edt_category);
		edt_bank = (BankSelector) findViewById(R.id.edt_bank);
		edt_person = (PersonSelector) findViewById(R.id.edt_person);
		edt_account = (AccountSelector) findViewById(R.id.edt_account);
		edt_dueDate = (DateSelector) findViewById(R.id.edt_dueDate);
		chk_notify = (CheckBox) findViewById(R.id.chk_notify);
		btn_del_person = (ImageButton) findViewById(R.id.btn_del_person);
		btn_del_bank = (ImageButton) findViewById(R.id.btn_del_bank);
		prevDayLayout = (LinearLayout) findViewById(R.id.prevDayLayout);

		edt_amount.setTypeface(tf);
		edt_category.setTypeface(tf);
		edt_bank.setTypeface(tf);
		edt_person.setTypeface(tf);
		edt_account.setTypeface(tf);
		edt_dueDate.setTypeface(tf);
		chk_notify.setTypeface(tf);

		edt_amount.setTextSize(FontSize);
		edt_category.setTextSize(FontSize);
		edt_bank.setTextSize(FontSize);
		edt_person.setTextSize(FontSize);
		edt_account.setTextSize(FontSize);
		edt_dueDate.setTextSize(FontSize);
		chk_notify.setTextSize(FontSize);

		txt_amount.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_amount)));
		txt_category.setText(
				PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_pay_category)));
		txt_payee.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_pay_payee)));
		txt_account.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_account)));
		txt_dueDate.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_dueDate)));
		chk_notify.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.IsNotified)));
		edt_bank.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_bank)));
		edt_person.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_person)));

		txt_prevDays.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.RepeatMonth)));

		edt_category.DetailType = 2;

		// Loan branch runs before the edit branch, so when both extras are present the edit title
		// and the payment's values win.
		if (ParentId > 0) {

			loan = loanDS.getBankIcon(ParentId);

			// A loan whose Amount is 0 falls back to its per-installment PayAmount.
			if (loan.Amount == 0)
				loan.Amount = loan.PayAmount;

			PageTitle = CurrentActivity.getResources().getString(R.string.NewPayment);
			FillLoan();
		}

		if (selected_payment > 0) {
			// The due date is fixed while editing; only the alarm settings and payee display can
			// change.
			edt_dueDate.setEnabled(false);
			payment = paymentDS.getBankIcon(selected_payment);
			PageTitle = CurrentActivity.getResources().getString(R.string.EditPayment);
			FillPayment();
		}

		// Registered after the Fill methods, so their CheckNotificationStatus calls do not call
		// back into this listener.
		chk_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckNotificationStatus(isChecked, null);
			}
		});

		// A new due date resets the day spinner to run from its bounds up to that date's day of
		// month, so the default alarm day is the due day itself.
		edt_dueDate.SetOnChange(new Runnable() {

			@Override
			public void run() {
				int[] jdate = edt_dueDate.GetJDate();
				prevDays.SetMax(jdate[2]);
				prevDays.SetValue(jdate[2]);
			}
		});

		// Clearing the person re-enables the bank selector, keeping person and bank as alternative
		// payees.
		btn_del_person.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edt_person.PersonID > 0) {
					edt_person.Reset();
					edt_bank.setEnabled(true);
				}
			}
		});

		btn_del_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edt_bank.BankID > 0) {
					edt_bank.Reset();
					edt_person.setEnabled(true);
				}
			}
		});

		header = new Header(CurrentActivity, PageTitle, false);
		footer = new Footer(CurrentActivity, true);

		footer.SetOnAcceptButtonClick(new Runnable() {

			@Override
			public void run() {
				// Accept saves and closes the screen; the header save button instead saves and
				// clears the form for another entry.
				if (SavePayment())
					finish();
			}
		});

		footer.SetOnCancelButtonClick(new Runnable() {

			@Override
			public void run() {
				CurrentActivity.finish();
			}
		});
		header.SetOnimgSaveClick(new Runnable() {

			@Override
			public void run() {
				if (SavePayment())
					ClearForm();

			}
		});

		edt_amount.requestFocus();
	}

	/**
	 * Returns false and shows a message when the amount, the category or the payee (a person or a
	 * bank) is missing; on success it writes the payment, schedules the alarm and returns true.
	 */
	private boolean SavePayment() {
		if (!edt_amount.Validate())
			return false;

		if (!edt_category.Validate(
				getResources().getString(R.string.PleaseSelectPayCategory)))
			return false;

		if (edt_person.PersonID == 0 && edt_bank.BankID == 0) {
			Toast.makeText(this, PersianReshapeHoloo.reshape(
					getResources().getString(R.string.PleaseSelectPayPayee)),
					Toast.LENGTH_LONG).show();
			return false;
		}

		//// SAVE /////////
		String amount = edt_amount.getDouble().toString();

		payment.PersonID = edt_person.PersonID;
		payment.BankID = edt_bank.BankID;
		payment.DueDate = edt_dueDate.GetGStringDate();
		// Each save leaves the payment unpaid with no paid date or account, including when an
		// existing payment is edited.
		payment.IsPayed = false;
		payment.PayedDate = null;
		payment.AccountID = null;
		payment.IsNotified = chk_notify.isChecked();

		if (payment.IsNotified) {
			try {
				// ISO parsing of a date-only string gives midnight; if ISO parsing fails, the
				// fallback appends " 1:0" and yields 01:00.
				alarmDate = DateTime.parse(payment.DueDate);
			} catch (Exception e) {
				alarmDate = DateTime.parse(payment.DueDate + " 1:0", fmt);
			}

			// Moves back by the gap between the due day and the spinner's day in the same month,
			// then adds the chosen time. Example: due day 20, spinner 15, time 9:30 gives five
			// days earlier at 9:30 past the parsed base time.
			alarmDate = alarmDate.minusDays(edt_dueDate.GetJDate()[2] - prevDays.GetValue());
			alarmDate = alarmDate.plusMinutes(selectedTime.minute.GetValue())
					.plusHours(selectedTime.hour.GetValue());

			payment.AlarmDate = alarmDate.toString("yyyy-MM-dd HH:mm:ss");
		}

		String msg;

		// Edit mode updates the record without writing an amount, since the amount box is disabled
		// there, and replaces any earlier notification for this payment id.
		if (selected_payment > 0) {
			paymentDS.Update(payment);
			msg = CurrentActivity.getResources().getString(R.string.UpdateCompleted);

			if (payment.IsNotified) {
				Tools.DeleteNotification(payment.ID, true);
				Tools.AddNotification(alarmDate, payment.ID, true);
			}
		} else {

			// A new payment copies its parent, category, refund type and pay type from the loan
			// loaded in onCreate, then adds to the loan's installment count and amount.
			payment.Amount = Double.valueOf(amount);
			payment.ParentID = loan.ID;
			payment.CategoryID = loan.CategoryID;
			payment.RefundType = loan.RefundType;
			payment.PayType = loan.LoanType;
			paymentDS.Add(payment);

			msg = CurrentActivity.getResources().getString(R.string.paymentSaved);

			if (payment.IsNotified) {
				Tools.AddNotification(alarmDate, payment.ID, true);
			}

			loanDS.UpdateCountAmount(loan.ID, true, Double.valueOf(amount));
		}

		// Once no unpaid payment remains under the parent loan, the loan is marked finished.
		if (paymentDS.GetNotPayedCountByParent(payment.ParentID) == 0)
			loanDS.UpdateFinishStatus(payment.ParentID);

		Toast.makeText(CurrentActivity, msg, Toast.LENGTH_LONG).show();

		return true;
	}

	/**
	 * Sets the suggested due date, amount, payee, category and repeat alarm for the next
	 * installment of the loan.
	 */
	private void FillLoan() {
		ICategoryDataService categoryDS = Kernel.Get(ICategoryDataService.class);
		String dueDate = paymentDS.getLastByParent(loan.ID).DueDate;
		DateTime calcdate;

		// With no earlier payment, the loan's start date itself becomes the suggested due date.
		if (dueDate == null) {
			calcdate = DateTime.parse(loan.StartDate.replace(" ", "T") + " 1:0", fmt);
		} else {
			calcdate = DateTime.parse(dueDate.replace(" ", "T") + " 1:0", fmt);
			// The last due date is converted once to a Persian calendar year, month and day, which
			// the monthly case uses to size each step.
			int[] date = PersianDateConverter.toPersianDate(calcdate.getYear(), calcdate.getMonthOfYear(),
					calcdate.getDayOfMonth(), 0, 0, 0);
			int space;

			// RefundType 0 adds RefundCount days and 1 adds RefundCount weeks (for example, 3
			// gives 21 days); 2 adds RefundCount month-sized steps.
			switch (loan.RefundType) {
			case 0:
				calcdate = calcdate.plusDays(loan.RefundCount);
				break;
			case 1:
				calcdate = calcdate.plusDays(loan.RefundCount * 7);
				break;
			case 2:
				// date is not advanced inside the loop, so every step adds the same day count.
				// Example: for month 3 with RefundCount 2, each step adds 31 days, 62 in all.
				for (int i = 0; i < loan.RefundCount; i++) {
					space = DateCst.GetMonthSpace(date[0], date[1]);

					// From month 6 onward the month length comes from DateCst and is capped at 30
					// when the loan's due day is over 30. Month 11 becomes 30 or 29 depending on
					// the leap-year check, and month 12 uses the loan's due day when that is over
					// 29.
					if (date[1] >= 6) {
						if (space > 30 && loan.DueDate > 30) {
							space = 30;
						}
						if (date[1] == 11 && loan.DueDate > 29) {
							if (PersianDateConverter.jLeap(date[0]) == 1)
								space = 30;
							else
								space = 29;
						}
						if (date[1] == 12 && loan.DueDate > 29) {
							space = loan.DueDate;
						}
					} else {
						space = 31;
					}

					calcdate = calcdate.plusDays(space);
				}

			default:
				break;
			}
		}
		edt_dueDate.SetDate(calcdate.toString("yyyy-MM-dd"));
		edt_amount.setText(PriceFormat.Format(loan.PayAmount));

		// A bank payee takes priority over a person; either way both selectors are locked to the
		// loan's payee.
		if (loan.BankID != 0) {
			edt_bank.BankID = loan.BankID;
			edt_bank.setText(PersianReshapeHoloo.reshape(loan.BankName));
			edt_person.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_person)));
			edt_person.setEnabled(false);
			edt_bank.setEnabled(false);
		} else if (loan.PersonID != 0) {
			edt_person.PersonID = loan.PersonID;
			edt_person.setText(PersianReshapeHoloo.reshape(loan.PersonName));
			edt_bank.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_bank)));
			edt_person.setEnabled(false);
			edt_bank.setEnabled(false);
		}

		String catTitle = categoryDS.getAllParentTitle(loan.CategoryID, " - ");
		edt_category.setText(Persian.reshape(catTitle));
		edt_category.CategoryID = loan.CategoryID;

		// alarm
		if (loan.IsRepeat) {
			CheckNotificationStatus(loan.IsRepeat, null);
		}
	}

	/**
	 * Fills the form from the stored payment and locks the amount and payee, so only the alarm
	 * settings change on save.
	 */
	private void FillPayment() {
		ICategoryDataService categoryDS = Kernel.Get(ICategoryDataService.class);

		edt_amount.setText(PriceFormat.Format(payment.Amount));
		edt_amount.setEnabled(false);

		if (payment.BankID != 0) {
			edt_bank.BankID = payment.BankID;
			edt_bank.setText(PersianReshapeHoloo.reshape(payment.BankName));
			edt_person.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_person)));
			edt_person.setEnabled(false);
			edt_bank.setEnabled(false);
		} else if (payment.PersonID != 0) {
			edt_person.PersonID = payment.PersonID;
			edt_person.setText(PersianReshapeHoloo.reshape(payment.PersonName));
			edt_bank.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_bank)));
			edt_bank.setEnabled(false);
			edt_person.setEnabled(false);
		}

		String catTitle = categoryDS.getAllParentTitle(payment.CategoryID, " - ");
		edt_category.setText(Persian.reshape(catTitle));
		edt_category.CategoryID = payment.CategoryID;

		// Keeps only the date part before the first space, and stores it back so SavePayment later
		// parses a date-only string.
		payment.DueDate = payment.DueDate.split(" ")[0];

		edt_dueDate.SetDate(payment.DueDate.toString());

		// A linked account is shown only when its id is not 0.
		if (payment.AccountID != 0) {
			Account acc = Kernel.Get(IAccountDataService.class).get(payment.AccountID);
			edt_account.setText(Persian.reshape(acc.Title));
			edt_account.AccountID = acc.ID;
		}

		if (payment.IsNotified) {
			CheckNotificationStatus(payment.IsNotified, payment.AlarmDate);
		}
	}

	/**
	 * Resets displayed texts and the selector ids after a header save so a further payment can be
	 * entered; the spinner and time selector are not touched.
	 */
	private void ClearForm() {
		edt_amount.setText("");
		edt_category.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.noValue)));
		edt_bank.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_bank)));
		edt_person.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_person)));
		edt_account.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.noValue)));
		edt_dueDate.SetToday();
		chk_notify.setChecked(false);

		edt_category.CategoryID = 0;
		edt_bank.BankID = 0;
		edt_person.PersonID = 0;
		edt_account.AccountID = 0;
	}

	/**
	 * status drives the checkbox and the visibility of the alarm controls; AlarmDate, when not
	 * null, restores a stored alarm instead of the defaults.
	 */
	private void CheckNotificationStatus(boolean status, String AlarmDate) {
		chk_notify.setChecked(status);

		if (status) {
			prevDayLayout.setVisibility(View.VISIBLE);
			int[] jdate = edt_dueDate.GetJDate();
			// The spinner runs from day 1 to the due date's day of month, and the label's "$" is
			// replaced with the due month's name.
			prevDays.SetMin(1);
			prevDays.SetMax(jdate[2]);
			prevDays.SetValue(jdate[2]);
			txt_prevDays.setText(PersianReshapeHoloo.reshape(
					CurrentActivity.getResources().getString(R.string.PayNotify_Month).replace("$",
							PersianDateConverter.month[jdate[1] - 1])));

			if (AlarmDate != null) {
				DateTime ff;

				// The stored alarm uses a space between date and time, so it is turned into ISO
				// form before parsing.
				ff = DateTime.parse(AlarmDate.replace(" ", "T"));

				selectedTime.hour.SetValue(ff.getHourOfDay());
				selectedTime.minute.SetValue(ff.getMinuteOfHour());

				int[] date = PersianDateConverter.toPersianDate(ff.getYear(), ff.getMonthOfYear(), ff.getDayOfMonth(),
						0, 0, 0);

				// Restores the alarm's Persian day of month into the spinner, matching the
				// day-in-month meaning that SavePayment applies.
				prevDays.SetValue(date[2]);
			} else if (payment.AlarmDate == null) {
				selectedTime.hour.SetValue(DateTime.now().hourOfDay().get());
				selectedTime.minute.SetValue(DateTime.now().minuteOfHour().get());
			}
		} else {
			prevDayLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with StartVisit in onStart under the same page key.
		VisitPage.EndVisit(this, "AddPayment");
	}

	@Override
	public void onStart() {
		super.onStart();
		VisitPage.StartVisit(this, "AddPayment");
	}

	@Override
	protected void onResume() {

		header.RefreshHeader();

		// Currency 0 shows the rial label; any other value shows the toman label.
		if (globalSetting.Currency == 0)
			txt_rial.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial)));
		else
			txt_rial.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrency)));

		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the due date and three selectors' visible texts are stored here.
		outState.putLong("edt_dueDate", edt_dueDate.GetJodaDate().getMillis());
		outState.putString("edt_category", edt_category.getText().toString());
		outState.putString("edt_account", edt_account.getText().toString());
		outState.putString("edt_bank", edt_bank.getText().toString());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Each restore falls back to the control's current value when its key is absent.
		edt_dueDate.SetDate(new DateTime(savedInstanceState.getLong("edt_dueDate", edt_dueDate.GetJodaDate().getMillis())));
		edt_category.setText(savedInstanceState.getString("edt_category", edt_category.getText().toString()));
		edt_account.setText(savedInstanceState.getString("edt_account", edt_account.getText().toString()));
		edt_bank.setText(savedInstanceState.getString("edt_bank", edt_bank.getText().toString()));
	}
}
