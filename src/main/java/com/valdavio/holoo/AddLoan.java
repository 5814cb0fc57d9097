package com.valdavio.holoo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.BankSelector;
import com.valdavio.holoo.controls.CategorySelector;
import com.valdavio.holoo.controls.DateSelector;
import com.valdavio.holoo.controls.PersonSelector;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.IBankDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.ILoanDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Loan;
import com.valdavio.holoo.models.LoanPayment;
import com.valdavio.holoo.models.Loan_BankIcon;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class AddLoan extends MyActivity {

	private RadioButton rb_incomeLoan, rb_expenseLoan, rb_daily, rb_weekly, rb_monthly;
	private TextBox edt_payAmount, edt_count, edt_refundCount, edt_fine;
	private CategorySelector edt_category;
	private BankSelector edt_bank;
	private PersonSelector edt_person;
	private DateSelector edt_startDate;
	private TextView txt_rial;
	private Header header;
	private Footer footer;
	private Loan loan;
	private ILoanDataService loanDS;
	private IPaymentDataService paymentDS;
	private GlobalSetting globalSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addloan);

		loanDS = Kernel.Get(ILoanDataService.class);
		paymentDS = Kernel.Get(IPaymentDataService.class);
		globalSetting = Kernel.GetSetting(GlobalSetting.class);
		loan = new Loan();

		rb_incomeLoan = (RadioButton) findViewById(R.id.rb_incomeLoan);
		rb_expenseLoan = (RadioButton) findViewById(R.id.rb_expenseLoan);
		rb_daily = (RadioButton) findViewById(R.id.rb_daily);
		rb_weekly = (RadioButton) findViewById(R.id.rb_weekly);
		rb_monthly = (RadioButton) findViewById(R.id.rb_monthly);
		edt_payAmount = (TextBox) findViewById(R.id.edt_payAmount);
		edt_count = (TextBox) findViewById(R.id.edt_count);
		edt_refundCount = (TextBox) findViewById(R.id.edt_refundCount);
		edt_fine = (TextBox) findViewById(R.id.edt_fine);
		edt_category = (CategorySelector) findViewById(R.id.edt_category);
		edt_bank = (BankSelector) findViewById(R.id.edt_bank);
		edt_person = (PersonSelector) findViewById(R.id.edt_person);
		edt_startDate = (DateSelector) findViewById(R.id.edt_startDate);
		txt_rial = (TextView) findViewById(R.id.txt_rial);

		Typeface tf = Typeface.createFromAsset(getAssets(), "AdobeArabic-Bold.ttf");
		int[] views = {R.id.rb_incomeLoan, R.id.rb_expenseLoan, R.id.rb_daily, R.id.rb_weekly, R.id.rb_monthly, R.id.txt_pay_amount,
				R.id.txt_rial, R.id.txt_pay_count, R.id.txt_refund, R.id.txt_fine, R.id.txt_category, R.id.txt_bank, R.id.txt_person,
				R.id.txt_start_date, R.id.edt_payAmount, R.id.edt_count, R.id.edt_refundCount, R.id.edt_fine, R.id.edt_category,
				R.id.edt_bank, R.id.edt_person, R.id.edt_startDate};
		for (int id : views) {
			TextView v = (TextView) findViewById(id);
			v.setTypeface(tf);
			v.setTextSize(16);
		}
		setLabel(R.id.rb_incomeLoan, R.string.IncomeLoan);
		setLabel(R.id.rb_expenseLoan, R.string.ExpenseLoan);
		setLabel(R.id.rb_daily, R.string.Daily);
		setLabel(R.id.rb_weekly, R.string.Weekly);
		setLabel(R.id.rb_monthly, R.string.Monthly);
		setLabel(R.id.txt_pay_amount, R.string.txt_pay_amount);
		setLabel(R.id.txt_pay_count, R.string.txt_pay_count);
		setLabel(R.id.txt_refund, R.string.txt_refund);
		setLabel(R.id.txt_fine, R.string.txt_fine);
		setLabel(R.id.txt_category, R.string.txt_pay_category);
		setLabel(R.id.txt_bank, R.string.txt_bank);
		setLabel(R.id.txt_person, R.string.txt_person);
		setLabel(R.id.txt_start_date, R.string.txt_dueDate);
		edt_category.DetailType = 2;

		int selected = getIntent().getIntExtra("SelectedLoanId", 0);
		if (selected > 0) {
			loan = loanDS.getBankIcon(selected);
			FillForm();
		}

		header = new Header(CurrentActivity, getResources().getString(selected > 0 ? R.string.editdialog : R.string.NewLoan), false);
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
					loan = new Loan();
					edt_payAmount.setText("");
					edt_count.setText("");
				}
			}
		});
		edt_payAmount.requestFocus();
	}

	private void FillForm() {
		(loan.LoanType ? rb_incomeLoan : rb_expenseLoan).setChecked(true);
		(loan.RefundType == 0 ? rb_daily : loan.RefundType == 1 ? rb_weekly : rb_monthly).setChecked(true);
		edt_payAmount.setText(PriceFormat.Format(loan.PayAmount));
		edt_count.setText(String.valueOf(loan.Count));
		edt_refundCount.setText(String.valueOf(loan.RefundCount));
		edt_fine.setText(String.valueOf(loan.Fine));
		edt_category.CategoryID = loan.CategoryID;
		edt_category.setText(PersianReshapeHoloo.reshape(Kernel.Get(ICategoryDataService.class).getAllParentTitle(loan.CategoryID, " - ")));
		if (loan.BankID != null && loan.BankID > 0) {
			edt_bank.BankID = loan.BankID;
			edt_bank.setText(PersianReshapeHoloo.reshape(Kernel.Get(IBankDataService.class).get(loan.BankID).Title));
		}
		if (loan.PersonID != null && loan.PersonID > 0) {
			edt_person.PersonID = loan.PersonID;
			edt_person.setText(PersianReshapeHoloo.reshape(((Loan_BankIcon) loan).PersonName));
		}
		// the schedule is rebuilt from the next unpaid instalment
		String next = loan.StartDate;
		for (Payment_BankIcon p : paymentDS.GetListByParent(loan.ID))
			if (!p.IsPayed) {
				next = p.DueDate;
				break;
			}
		if (next != null)
			edt_startDate.SetDate(next.split(" ")[0]);
	}

	private boolean Save() {
		if (!edt_payAmount.Validate() || !edt_count.Validate())
			return false;
		int count = (int) edt_count.getDouble().doubleValue();
		if (count < 1) {
			edt_count.setText("");
			edt_count.Validate();
			return false;
		}
		if (!edt_category.Validate(getResources().getString(R.string.PleaseSelectPayCategory)))
			return false;
		if (edt_person.PersonID == 0 && edt_bank.BankID == 0) {
			Toast.makeText(this, PersianReshapeHoloo.reshape(getResources().getString(R.string.PleaseSelectPayPayee)), Toast.LENGTH_LONG).show();
			return false;
		}

		boolean isNew = loan.ID == null || loan.ID == 0;
		double payAmount = edt_payAmount.getDouble();
		DateTime first = edt_startDate.GetJodaDate();
		loan.LoanType = rb_incomeLoan.isChecked();
		loan.PayAmount = payAmount;
		loan.CategoryID = edt_category.CategoryID;
		loan.BankID = edt_bank.BankID;
		loan.PersonID = edt_person.PersonID;
		loan.RefundType = rb_daily.isChecked() ? 0 : rb_weekly.isChecked() ? 1 : 2;
		loan.RefundCount = Math.max(1, (int) edt_refundCount.getDouble().doubleValue());
		loan.Fine = (int) edt_fine.getDouble().doubleValue();
		loan.DueDate = loan.RefundType == 2 ? Persian(first)[2] : loan.RefundType == 1 ? first.getDayOfWeek() - 1 : 0;
		if (isNew) {
			loan.Number = 0;
			loan.DelayCount = 0;
			loan.AlarmDate = 0;
		}

		// paid instalments stay; the unpaid ones are rescheduled, added or dropped to reach the count
		ArrayList<Payment_BankIcon> existing = isNew ? new ArrayList<Payment_BankIcon>() : paymentDS.GetListByParent(loan.ID);
		ArrayList<Payment_BankIcon> unpaid = new ArrayList<>();
		double total = 0;
		String startDate = null;
		for (Payment_BankIcon p : existing) {
			if (p.IsPayed) {
				total += p.Amount;
				if (startDate == null)
					startDate = p.DueDate;
			} else
				unpaid.add(p);
		}
		int needed = Math.max(0, count - (existing.size() - unpaid.size()));
		ArrayList<Payment_BankIcon> changed = new ArrayList<>();
		ArrayList<LoanPayment> added = new ArrayList<>();
		for (int i = 0; i < Math.max(needed, unpaid.size()); i++) {
			if (i >= needed) {
				Tools.DeleteNotification(unpaid.get(i).ID, true);
				paymentDS.Delete(unpaid.get(i).ID);
				continue;
			}
			LoanPayment p = i < unpaid.size() ? unpaid.get(i) : new LoanPayment();
			p.Amount = payAmount;
			p.CategoryID = loan.CategoryID;
			p.PersonID = loan.PersonID;
			p.BankID = loan.BankID;
			p.PayType = loan.LoanType;
			p.RefundType = loan.RefundType;
			p.DueDate = Step(first, i).toString("yyyy-MM-dd");
			if (i < unpaid.size())
				changed.add((Payment_BankIcon) p);
			else {
				p.IsPayed = false;
				p.FineAmount = 0d;
				p.FineDays = 0;
				added.add(p);
			}
		}
		loan.Count = existing.size() - unpaid.size() + changed.size();
		loan.Amount = total + needed * payAmount;

		if (isNew)
			loanDS.Add(loan);
		else
			loanDS.Update(loan);
		for (LoanPayment p : added) {
			p.ParentID = loan.ID;
			loanDS.UpdateCount(loan.ID);
		}
		paymentDS.AddAll(added);
		paymentDS.UpdateAll(changed);
		loanDS.UpdateStartDate(startDate != null ? startDate : first.toString("yyyy-MM-dd"), loan.ID);
		paymentDS.UpdatePayDelay(loan.ID);

		Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(getResources().getString(isNew ? R.string.loanSaved : R.string.UpdateCompleted)), Toast.LENGTH_LONG).show();
		return true;
	}

	private static int[] Persian(DateTime d) {
		return PersianDateConverter.toPersianDate(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth(), 0, 0, 0);
	}

	// due date of instalment i: every RefundCount days, weeks or Persian months (day clamped to the month's length)
	private DateTime Step(DateTime first, int i) {
		int step = i * loan.RefundCount;
		if (loan.RefundType == 0)
			return first.plusDays(step);
		if (loan.RefundType == 1)
			return first.plusWeeks(step);
		int[] j = Persian(first);
		int m = j[1] - 1 + step;
		int y = j[0] + m / 12;
		m = m % 12 + 1;
		int length = m <= 6 ? 31 : m <= 11 ? 30 : PersianDateConverter.jLeap(y) == 1 ? 30 : 29;
		int[] g = PersianDateConverter.toGregorianDate(y, m, Math.min(j[2], length));
		return new DateTime(g[0], g[1], g[2], 0, 0);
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
		VisitPage.StartVisit(this, "AddLoan");
	}

	@Override
	protected void onStop() {
		super.onStop();
		VisitPage.EndVisit(this, "AddLoan");
	}
}
