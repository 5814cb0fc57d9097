package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.adapter.AccountTransactionAdapter;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.ExportExcel;
import com.valdavio.holoo.utils.ExportPDF;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import org.joda.time.DateTime;

public class AccountTransactions extends MyActivity {
	private double total;
	private Intent intent;
	private int AccountID;
	private String pageTitle;
	private String AccountTitle;
	private int[] StartDate, EndDate;

	private Header header;
	private TextView txt_sum, txt_rial, txt_priceBar, txt_categoryBar,
			txt_emptyList, txt_dateBar;
	private ListView list;
	private LinearLayout sum_layout, titleBar, list_Layout;

	private DateTime startDate;
	private DateTime endDate;

	private Button btn_excel;

	private AccountTransactionAdapter accountAdapter;

	private GlobalSetting globalSetting;
	private IAccountDetailsDataService accountDS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_detail);

		intent = getIntent();
		AccountID = intent.getIntExtra("AccountID", 0);
		AccountTitle = intent.getStringExtra("AccountTitle");
		StartDate = intent.getIntArrayExtra("Start");
		EndDate = intent.getIntArrayExtra("End");

		Typeface IranSans = Typeface.createFromAsset(
				CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

		globalSetting = Kernel.GetSetting(GlobalSetting.class);
		accountDS = Kernel.Get(IAccountDetailsDataService.class);

		titleBar = (LinearLayout) findViewById(R.id.titleBar);
		list_Layout = (LinearLayout) findViewById(R.id.list_Layout);
		sum_layout = (LinearLayout) findViewById(R.id.sum_layout);

		sum_layout.setVisibility(View.VISIBLE);

		pageTitle = Persian.reshape(CurrentActivity.getResources().getString(
				R.string.AccountTransactions)
				+ " " + AccountTitle);

		txt_dateBar = (TextView) findViewById(R.id.txt_dateBar);
		txt_priceBar = (TextView) findViewById(R.id.txt_priceBar);
		txt_categoryBar = (TextView) findViewById(R.id.txt_categoryBar);
		txt_sum = (TextView) findViewById(R.id.txt_sum);
		btn_excel = (Button) findViewById(R.id.btn_excel);
		txt_rial = (TextView) findViewById(R.id.txt_rial);
		txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);
		list = (ListView) findViewById(android.R.id.list);

		txt_dateBar.setTypeface(IranSans);
		txt_priceBar.setTypeface(IranSans);
		txt_categoryBar.setTypeface(IranSans);
		txt_sum.setTypeface(IranSans);
		txt_rial.setTypeface(IranSans);
		btn_excel.setTypeface(IranSans);
		txt_emptyList.setTypeface(IranSans);

		txt_dateBar.setTextSize(16);
		txt_priceBar.setTextSize(16);
		txt_categoryBar.setTextSize(16);
		txt_sum.setTextSize(16);
		btn_excel.setTextSize(16);
		txt_rial.setTextSize(16);
		txt_emptyList.setTextSize(16);

		txt_emptyList.setText(Persian.reshape(CurrentActivity.getResources()
				.getString(R.string.EmptyList_Transaction)));
		txt_dateBar.setText(Persian.reshape(CurrentActivity.getResources()
				.getString(R.string.txt_date)));
		txt_categoryBar.setText(Persian.reshape(CurrentActivity.getResources()
				.getString(R.string.TransactionTypeBar)));
		btn_excel.setText(Persian.reshape(CurrentActivity.getResources()
				.getString(R.string.btn_excel)));

		btn_excel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (list.getCount() < 1)
					Toast.makeText(
							CurrentActivity,
							PersianReshapeHoloo.reshape(CurrentActivity
									.getResources().getString(
											R.string.EmptyExcelList)),
							Toast.LENGTH_LONG).show();
				else {
					Intent intent = new Intent(getBaseContext(),
							FileDialog.class);
					intent.putExtra("START_PATH", "/sdcard");
					intent.putExtra("CAN_SELECT_DIR", true);
					intent.putExtra("FORMAT_FILTER", new String[] { "xls", "pdf" });

					startActivityForResult(intent, 1001);
				}
			}
		});

		header = new Header(CurrentActivity, pageTitle, true);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				BeginLoad(new ILoader<Void>() {
					@Override
					public Void OnStart() {
						String filePath = data
								.getStringExtra("RESULT_PATH");
						if (filePath.endsWith(".xls"))
							ExportExcel.ExportAccountTransaction(
									accountAdapter.transactionList, filePath);
						else if (filePath.endsWith(".pdf")) {
							ExportPDF.ExportAccountTransaction(
									accountAdapter.transactionList, filePath, Tools
											.getReportTitle(4, -1, -1));
						}
						return null;
					}
				});
			}
		}
	}
	@Override
	protected void onResume() {
		header.RefreshHeader();

		if (globalSetting.Currency == 0) {
			txt_rial.setText(Persian.reshape(CurrentActivity.getResources()
					.getString(R.string.txt_rial)));
			txt_priceBar.setText(Persian.reshape(CurrentActivity
					.getResources().getString(R.string.AmountBar_Rial)));
		} else {
			txt_rial.setText(Persian.reshape(CurrentActivity.getResources()
					.getString(R.string.TomanCurrency)));
			txt_priceBar.setText(Persian.reshape(CurrentActivity
					.getResources().getString(R.string.AmountBar_Toman)));
		}

		// Loading Report
		if (StartDate != null) {
			startDate = new DateTime(StartDate[0], StartDate[1], StartDate[2],
					0, 0);
			endDate = new DateTime(EndDate[0], EndDate[1], EndDate[2], 23, 59);
			accountAdapter = new AccountTransactionAdapter(AccountID, startDate,
					endDate);
			total = accountDS.SumByAccountDate(AccountID, startDate, endDate);
		} else {
			accountAdapter = new AccountTransactionAdapter(AccountID);
			total = accountDS.sum(AccountID);
		}
		// Show result
		txt_sum.setText(PriceFormat.Format(total));

		// initialize report list
		if (accountAdapter.getCount() > 0)
			list.setAdapter(accountAdapter);
		else {
			list_Layout.setVisibility(View.GONE);
			titleBar.setVisibility(View.GONE);
			list.setVisibility(View.GONE);
			sum_layout.setVisibility(View.GONE);
			txt_emptyList.setVisibility(View.VISIBLE);
			btn_excel.setEnabled(false);
		}

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		VisitPage.EndVisit(this, "AccountTransactions");
	}

	@Override
	public void onStart() {
		super.onStart();
		VisitPage.StartVisit(this, "AccountTransactions");
	}
}
