/*
 * Builds the report hub screen. In onCreate it binds the labels and buttons from the report
 * layout, gives each one a bundled typeface and a common text size, fills their texts through
 * PersianReshapeHoloo, and attaches one shared click listener. That listener turns the pressed
 * button into report, detail and check codes, keeps them in fields, and passes all three as extras
 * when it starts ReportOption. onResume runs on every return to the screen. It sets the currency
 * label and hides the footer, then recomputes the income, expense and total sums for the period
 * chosen in the global setting.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

public class ReportActivity extends MyActivity {
	/**
	 * Resolved through Kernel in onCreate and read in onResume, so it is set before any sum is
	 * asked for.
	 */
	private IAccountDetailsDataService accountDetailDS;
	private Button btn_report_day_income, btn_report_day_expense;
	private Button btn_report_month_income, btn_report_month_expense;
	private Button btn_report_date_income, btn_report_date_expense;
	private Button btn_report_icome_expense, btn_report_payed_check,
			btn_report_recieved_check;
	private Button btn_report_credit, btn_report_loan;
	/**
	 * Reshaped once in onCreate and shared as the text of the day, month and date button pairs.
	 */
	private String lbIncome, lbExpense;

	private TextView lb_income, txt_income, lb_expense, txt_expense, lb_total,
			txt_total;
	private TextView report_day, report_month, report_date, report_incomeExpense,
			report_check;
	private TextView report_credit, report_loan, txt_total_title;
	private TextView txt_rial_total, txt_rial_income, txt_rial_expense;
	/**
	 * Fetched in onCreate; onResume reads only Currency from it, and reads SumFormat from a
	 * separately fetched setting.
	 */
	private GlobalSetting globalSetting;
	/**
	 * Passed to setTextSize(float) after unboxing, so every view gets 16 scaled pixels.
	 */
	private Integer FontSize = 16;
	/**
	 * Report Type: 0: daily report, 1: monthly report. 2:date report, 3:
	 * incomeExpense report, 4: credit report,5:check report, 6: loan report.
	 * 
	 */
	private int ReportType;
	/**
	 * Detail Type: 0:expense report, 1: income report, 2: all.
	 */
	private int DetailType;
	/**
	 * Check Type: 0:payed 1:Recieved
	 */
	private int CheckType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would return null
		// and the later setTypeface calls would throw.
		super.setContentView(R.layout.report);

		accountDetailDS = Kernel.Get(IAccountDetailsDataService.class);
		// Loaded once and reused for every label, amount view and button, so all texts share one
		// face.
		Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(),
				"AdobeArabic-Bold.ttf");

		globalSetting = Kernel.GetSetting(GlobalSetting.class);
		lb_expense = (TextView) findViewById(R.id.lb_expense);
		lb_income = (TextView) findViewById(R.id.lb_income);
		lb_total = (TextView) findViewById(R.id.lb_total);
		txt_expense = (TextView) findViewById(R.id.txt_expense);
		txt_income = (TextView) findViewById(R.id.txt_income);
		txt_total = (TextView) findViewById(R.id.txt_total);
		txt_total_title = (TextView) findViewById(R.id.txt_total_title);
		txt_rial_total = (TextView) findViewById(R.id.txt_rial_total);
		txt_rial_income = (TextView) findViewById(R.id.txt_rial_income);
		txt_rial_expense = (TextView) findViewById(R.id.txt_rial_expense);
		report_day = (TextView) findViewById(R.id.report_day);
		report_month = (TextView) findViewById(R.id.report_month);
		report_date = (TextView) findViewById(R.id.report_date);
		report_incomeExpense = (TextView) findViewById(R.id.report_incomeExpense);
		report_check = (TextView) findViewById(R.id.report_check);
		report_credit = (TextView) findViewById(R.id.report_credit);
		report_loan = (TextView) findViewById(R.id.report_loan);

		// Every text set in onCreate goes through PersianReshapeHoloo.reshape; onResume uses
		// Persian.reshape instead.
		lb_expense.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.SumExpense)));
		lb_income.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.SumIncome)));
		lb_total.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.TotalSum)));

		lb_expense.setTypeface(tf);
		lb_income.setTypeface(tf);
		lb_total.setTypeface(tf);
		lb_expense.setTextSize(FontSize);
		lb_income.setTextSize(FontSize);
		lb_total.setTextSize(FontSize);

		txt_expense.setTypeface(tf);
		txt_income.setTypeface(tf);
		txt_total.setTypeface(tf);
		txt_total_title.setTypeface(tf);
		txt_rial_total.setTypeface(tf);
		txt_rial_income.setTypeface(tf);
		txt_rial_expense.setTypeface(tf);
		txt_expense.setTextSize(FontSize);
		txt_income.setTextSize(FontSize);
		txt_total.setTextSize(FontSize);
		txt_total_title.setTextSize(FontSize);
		txt_rial_total.setTextSize(FontSize);
		txt_rial_income.setTextSize(FontSize);
		txt_rial_expense.setTextSize(FontSize);

		report_date.setTypeface(tf);
		report_month.setTypeface(tf);
		report_day.setTypeface(tf);
		report_incomeExpense.setTypeface(tf);
		report_check.setTypeface(tf);
		report_credit.setTypeface(tf);
		report_loan.setTypeface(tf);
		report_date.setTextSize(FontSize);
		report_month.setTextSize(FontSize);
		report_day.setTextSize(FontSize);
		report_incomeExpense.setTextSize(FontSize);
		report_check.setTextSize(FontSize);
		report_credit.setTextSize(FontSize);
		report_loan.setTextSize(FontSize);

		// One listener serves all eleven buttons and tells them apart by view id. The three codes
		// are fields that are never reset, so a case that sets only some codes sends the others as
		// they were left by an earlier click. Each starts at 0.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.btn_report_date_expense:
					DetailType = 0;
					ReportType = 2;
					break;
				case R.id.btn_report_date_income:
					DetailType = 1;
					ReportType = 2;
					break;
				case R.id.btn_report_day_expense:
					DetailType = 0;
					ReportType = 0;
					break;
				case R.id.btn_report_day_income:
					DetailType = 1;
					ReportType = 0;
					break;
				case R.id.btn_report_month_expense:
					DetailType = 0;
					ReportType = 1;
					break;
				// Sets only ReportType 4. For example, after a loan click DetailType is still 2,
				// so a credit click also sends DetailType 2.
				case R.id.btn_report_credit:
					ReportType = 4;
					break;
				// Sets only ReportType 3, so DetailType and CheckType keep their earlier values.
				case R.id.btn_report_icome_expense:
					ReportType = 3;
					break;
				// This is the only case that uses DetailType 2, the "all" code.
				case R.id.btn_report_loan:
					ReportType = 6;
					DetailType = 2;
					break;
				case R.id.btn_report_month_income:
					DetailType = 1;
					ReportType = 1;
					break;
				// The check cases set CheckType and ReportType 5 but leave DetailType as it was.
				case R.id.btn_report_payed_check:
					CheckType = 0;
					ReportType = 5;
					break;
				case R.id.btn_report_recieved_check:
					CheckType = 1;
					ReportType = 5;
					break;
				// An id not listed here leaves all three codes unchanged, but ReportOption is
				// still started with them.
				default:
					break;
				}

				// All three extras are sent on every click, whether or not the case above set
				// them.
				Intent intent = new Intent(ReportActivity.this,
						ReportOption.class);
				intent.putExtra("DetailType", DetailType);
				intent.putExtra("ReportType", ReportType);
				intent.putExtra("CheckType", CheckType);

				CurrentActivity.startActivity(intent);
			}
		};

		// Must be computed before the button texts are set further down, since those calls read
		// these fields.
		lbIncome = PersianReshapeHoloo.reshape(CurrentActivity.getResources()
				.getString(R.string.lbIncome));
		lbExpense = PersianReshapeHoloo.reshape(CurrentActivity.getResources()
				.getString(R.string.lbExpense));

		report_day.setText(PersianReshapeHoloo
				.reshape(CurrentActivity.getResources().getString(
						R.string.report_day)));
		report_month.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.report_month)));
		report_date.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.report_date)));
		report_incomeExpense.setText(PersianReshapeHoloo
				.reshape(CurrentActivity.getResources().getString(
						R.string.report_combination)));
		report_check.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.Report_Check)));
		report_credit.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.Report_Credit)));
		report_loan.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.Report_Loan)));

		// Buttons are bound after the listener exists, but the listener is only attached at the
		// end of onCreate.
		btn_report_day_income = (Button) findViewById(R.id.btn_report_day_income);
		btn_report_day_expense = (Button) findViewById(R.id.btn_report_day_expense);
		btn_report_month_income = (Button) findViewById(R.id.btn_report_month_income);
		btn_report_month_expense = (Button) findViewById(R.id.btn_report_month_expense);
		btn_report_date_income = (Button) findViewById(R.id.btn_report_date_income);
		btn_report_date_expense = (Button) findViewById(R.id.btn_report_date_expense);
		btn_report_icome_expense = (Button) findViewById(R.id.btn_report_icome_expense);
		btn_report_payed_check = (Button) findViewById(R.id.btn_report_payed_check);
		btn_report_recieved_check = (Button) findViewById(R.id.btn_report_recieved_check);
		btn_report_credit = (Button) findViewById(R.id.btn_report_credit);
		btn_report_loan = (Button) findViewById(R.id.btn_report_loan);

		btn_report_day_income.setTypeface(tf);
		btn_report_day_expense.setTypeface(tf);
		btn_report_month_income.setTypeface(tf);
		btn_report_month_expense.setTypeface(tf);
		btn_report_date_income.setTypeface(tf);
		btn_report_date_expense.setTypeface(tf);
		btn_report_icome_expense.setTypeface(tf);
		btn_report_payed_check.setTypeface(tf);
		btn_report_recieved_check.setTypeface(tf);
		btn_report_credit.setTypeface(tf);
		btn_report_loan.setTypeface(tf);

		btn_report_day_income.setTextSize(FontSize);
		btn_report_day_expense.setTextSize(FontSize);
		btn_report_month_income.setTextSize(FontSize);
		btn_report_month_expense.setTextSize(FontSize);
		btn_report_date_income.setTextSize(FontSize);
		btn_report_date_expense.setTextSize(FontSize);
		btn_report_icome_expense.setTextSize(FontSize);
		btn_report_payed_check.setTextSize(FontSize);
		btn_report_recieved_check.setTextSize(FontSize);
		btn_report_credit.setTextSize(FontSize);
		btn_report_loan.setTextSize(FontSize);

		// The day, month and date pairs reuse the same two income and expense texts. The
		// income-expense button never gets setText here, so it keeps whatever text the layout
		// gives it.
		btn_report_day_income.setText(lbIncome);
		btn_report_day_expense.setText(lbExpense);

		btn_report_month_income.setText(lbIncome);
		btn_report_month_expense.setText(lbExpense);

		btn_report_date_income.setText(lbIncome);
		btn_report_date_expense.setText(lbExpense);

		btn_report_payed_check.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.Payed)));
		btn_report_recieved_check.setText(PersianReshapeHoloo
				.reshape(CurrentActivity.getResources().getString(
						R.string.Recieved)));
		// The credit and loan buttons show the same strings as their section headings.
		btn_report_credit.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.Report_Credit)));
		btn_report_loan.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.Report_Loan)));

		// Attaching the listeners last means no click can arrive before every view is styled and
		// labelled.
		btn_report_day_income.setOnClickListener(onClick);
		btn_report_day_expense.setOnClickListener(onClick);
		btn_report_month_income.setOnClickListener(onClick);
		btn_report_month_expense.setOnClickListener(onClick);
		btn_report_date_income.setOnClickListener(onClick);
		btn_report_date_expense.setOnClickListener(onClick);
		btn_report_icome_expense.setOnClickListener(onClick);
		btn_report_payed_check.setOnClickListener(onClick);
		btn_report_recieved_check.setOnClickListener(onClick);
		btn_report_credit.setOnClickListener(onClick);
		btn_report_loan.setOnClickListener(onClick);

	}

	/**
	 * Recomputed on each resume, so the panel shows changes made while the user was on another
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		String rial;
		// Currency 0 selects the rial label and any other value selects toman. The same text goes
		// to all three amount suffixes.
		if (globalSetting.Currency == 0)
			rial = Persian.reshape(CurrentActivity.getResources().getString(
					R.string.txt_rial));
		else
			rial = Persian.reshape(CurrentActivity.getResources().getString(
					R.string.TomanCurrency));
		txt_rial_total.setText(rial);
		txt_rial_income.setText(rial);
		txt_rial_expense.setText(rial);

		// Acts on the footer held by the static MainActivity.Current, which must be set by the
		// time this screen resumes.
		MainActivity.Current.Footer.GoneFooter();
		MainActivity.Current.Footer.SetTextVisibility(false);

		// Fetched again here, so SumFormat is read fresh on each resume instead of from the field
		// captured in onCreate.
		final GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);
		// Type 1 sums income and type 0 sums expense, matching the DetailType codes. Both are
		// filtered by the SumFormat period.
		final double sumIncome = accountDetailDS.sum(1, setting.SumFormat);
		final double sumExpense = accountDetailDS.sum(0, setting.SumFormat);
		// SumByTarget(3) is not given SumFormat, so this amount is not limited to the chosen
		// period.
		final double sumTarget = accountDetailDS.SumByTarget(3);
		// For example, income 500000, expense 200000 and a target sum of 50000 give a total of
		// 350000.
		final double total = sumIncome - sumExpense + sumTarget;
		String sumTypeTitle = CurrentActivity.getResources().getString(
				R.string.SumTypeTitle);
		String firstAllText = CurrentActivity.getResources().getString(
				R.string.rdAll);
		String firstDayText = CurrentActivity.getResources().getString(
				R.string.rdDay);
		String firstMonthText = CurrentActivity.getResources().getString(
				R.string.rdMonth);
		String firstYearText = CurrentActivity.getResources().getString(
				R.string.rdYear);
		// Maps SumFormat 0 to month, 1 to year, 2 to day and 3 to all. String.replace substitutes
		// every "$" in the template. A value outside 0 to 3 leaves the "$" in the title.
		switch (setting.SumFormat) {
		case 3:
			sumTypeTitle = sumTypeTitle.replace("$", firstAllText);
			break;
		case 2:
			sumTypeTitle = sumTypeTitle.replace("$", firstDayText);
			break;
		case 0:
			sumTypeTitle = sumTypeTitle.replace("$", firstMonthText);
			break;
		case 1:
			sumTypeTitle = sumTypeTitle.replace("$", firstYearText);
			break;
		}
		// The title is reshaped for display, and the three amounts are formatted by
		// PriceFormat.Format.
		txt_total_title.setText(Persian.reshape(sumTypeTitle));
		txt_expense.setText(PriceFormat.Format(sumExpense));
		txt_income.setText(PriceFormat.Format(sumIncome));
		txt_total.setText(PriceFormat.Format(total));

	}
}
