/*
 * Shows the detail rows behind one report over a date range, either account entries for a category
 * or checks, with their total and an export to xls or pdf. The launching Intent's extras are read
 * once in onCreate, which also styles and labels the fixed header views. onResume rebuilds the
 * currency labels, date bounds, the adapter for the chosen mode and the total each time the screen
 * comes back. The export button opens a FileDialog, and its result returns through
 * onActivityResult, which writes the rows of whichever adapter onResume built.
 */
package com.valdavio.holoo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.adapter.ReportCheckAdapter;
import com.valdavio.holoo.adapter.ReportDetailAdapter;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.ExportExcel;
import com.valdavio.holoo.utils.ExportPDF;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import org.joda.time.DateTime;

public class ReportDetailActivity extends MyActivity {

	private ListView list;
	private LinearLayout sum_layout;
	private LinearLayout title_bar;
	private LinearLayout check_titleBar;
	private TextView txt_sum;
	private TextView txt_rial;
	private ReportDetailAdapter adapterDetails;
	private ReportCheckAdapter checkAdapter;
	private Header header;
	private String pageTitle;
	private Button btn_excel;
	private IAccountDetailsDataService accountDS;
	private ICheckDataService checkDS;
	private DateTime startDate;
	private DateTime endDate;
	private Intent intent;
	/**
	 * Sum shown in txt_sum; it is recomputed from the data service on every onResume, not from the
	 * rows in the list.
	 */
	private double total;
	private int CategoryID;
	private int DetailType;
	private int ReportType;
	/**
	 * CheckStatus and CheckType default to -1 when the extras are absent, and any CheckType above
	 * -1 switches the screen into check mode.
	 */
	private int CheckStatus;
	private int CheckType;
	/**
	 * Year, month and day at indexes 0 to 2, as passed to the DateTime constructor; onResume
	 * indexes them, so the Start and End extras must be supplied.
	 */
	private int[] StartDate;
	private int[] EndDate;
	private TextView txt_dateBar;
	private TextView txt_priceBar;
	private TextView txt_categoryBar;
	private TextView txt_dueDateBar;
	private TextView txt_payeeBar;
	private TextView txt_amountBar;
	private TextView txt_bankBar;
	/**
	 * Read once in onCreate; only its Currency value is used, in onResume.
	 */
	private GlobalSetting globalSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.report_detail);

		Typeface tf = Typeface.createFromAsset(
				MyActivity.CurrentActivity.getAssets(),
				"AdobeArabic-Bold.ttf");

		globalSetting = Kernel.GetSetting(GlobalSetting.class);
		
		intent = getIntent();
		CategoryID = intent.getIntExtra("categoryID", 0);
		DetailType = intent.getIntExtra("DetailType", 0);
		ReportType = intent.getIntExtra("ReportType", 0);
		StartDate = intent.getIntArrayExtra("Start");
		EndDate = intent.getIntArrayExtra("End");
		CheckStatus = intent.getIntExtra("CheckStatus", -1);
		CheckType = intent.getIntExtra("CheckType", -1);

		pageTitle = Persian.reshape(MyActivity.CurrentActivity.getResources()
				.getString(R.string.ReportDetails));

		check_titleBar = (LinearLayout) findViewById(R.id.check_titleBar);
		title_bar = (LinearLayout) findViewById(R.id.titleBar);
		sum_layout = (LinearLayout) findViewById(R.id.sum_layout);
		// The sum row is shown in both modes.
		sum_layout.setVisibility(View.VISIBLE);

		txt_dateBar = (TextView) this.findViewById(R.id.txt_dateBar);
		txt_priceBar = (TextView) this.findViewById(R.id.txt_priceBar);
		txt_categoryBar = (TextView) this.findViewById(R.id.txt_categoryBar);
		btn_excel = (Button) this.findViewById(R.id.btn_excel);
		txt_sum = (TextView) this.findViewById(R.id.txt_sum);
		txt_rial = (TextView) this.findViewById(R.id.txt_rial);

		txt_dateBar.setTypeface(tf);
		txt_priceBar.setTypeface(tf);
		txt_categoryBar.setTypeface(tf);
		btn_excel.setTypeface(tf);
		txt_sum.setTypeface(tf);
		txt_rial.setTypeface(tf);

		txt_dateBar.setTextSize(16);
		txt_priceBar.setTextSize(16);
		txt_categoryBar.setTextSize(16);
		btn_excel.setTextSize(16);
		txt_sum.setTextSize(16);
		txt_rial.setTextSize(16);

		txt_dueDateBar = (TextView) this.findViewById(R.id.txt_dueDateBar);
		txt_payeeBar = (TextView) this.findViewById(R.id.txt_payeeBar);
		txt_amountBar = (TextView) this.findViewById(R.id.txt_amountBar);
		txt_bankBar = (TextView) this.findViewById(R.id.txt_bankBar);

		txt_dueDateBar.setTypeface(tf);
		txt_payeeBar.setTypeface(tf);
		txt_amountBar.setTypeface(tf);
		txt_bankBar.setTypeface(tf);

		txt_dueDateBar.setTextSize(16);
		txt_payeeBar.setTextSize(16);
		txt_amountBar.setTextSize(16);
		txt_bankBar.setTextSize(16);

		// These check-column labels use PersianReshapeHoloo, while the regular title-bar labels
		// below use Persian.reshape.
		txt_dueDateBar.setText(PersianReshapeHoloo
				.reshape(MyActivity.CurrentActivity.getResources().getString(
						R.string.txt_dueDate)));
		txt_payeeBar.setText(PersianReshapeHoloo
				.reshape(MyActivity.CurrentActivity.getResources().getString(
						R.string.txt_BarPayee)));
		txt_bankBar.setText(PersianReshapeHoloo
				.reshape(MyActivity.CurrentActivity.getResources().getString(
						R.string.txt_account)));

		txt_dateBar.setText(Persian.reshape(MyActivity.CurrentActivity
				.getResources().getString(R.string.txt_date)));
		btn_excel.setText(Persian.reshape(MyActivity.CurrentActivity
				.getResources().getString(R.string.btn_excel)));

		btn_excel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty list shows a toast and never opens the file picker, so no empty file is
				// written.
				if (list.getCount() < 1) {
					Toast.makeText(
							MyActivity.CurrentActivity,
							PersianReshapeHoloo
									.reshape(MyActivity.CurrentActivity
											.getResources().getString(
													R.string.EmptyExcelList)),
							Toast.LENGTH_LONG).show();

					return;
				}

				Intent intent = new Intent(ReportDetailActivity.this
						.getBaseContext(), FileDialog.class);
				// The picker starts at /sdcard, allows selecting directories and filters to the
				// two formats the export in onActivityResult understands.
				intent.putExtra("START_PATH", "/sdcard");

				// can user select directories or not
				intent.putExtra("CAN_SELECT_DIR", true);

				// file filter
				intent.putExtra("FORMAT_FILTER", new String[] { "xls",
						"pdf" });

				// Request code 1001 is the one onActivityResult checks before exporting.
				startActivityForResult(intent, 1001);
			}
		});

		header = new Header(MyActivity.CurrentActivity, pageTitle, true);

		// Assigned after the click listener is set, which works because the listener only reads
		// list when clicked.
		list = (ListView) findViewById(android.R.id.list);

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results for other requests are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
			// The export work is handed to BeginLoad as an ILoader whose OnStart does the writing.
			this.BeginLoad(new ILoader<Void>() {

				@Override
				public Void OnStart() {
					String filePath = data.getStringExtra("RESULT_PATH");
					// The chosen path's extension selects the format; a path ending in neither
					// .xls nor .pdf writes nothing. A non-null adapterDetails means the category
					// mode was built, otherwise the check adapter's CurrentList is exported.
					if (filePath.endsWith(".xls")) {
						if (adapterDetails != null)
							ExportExcel.ExportGroupAccountDetails(
									adapterDetails.list, filePath);
						else
							ExportExcel.ExportChecks(
									checkAdapter.CurrentList, filePath);

					} else if (filePath.endsWith(".pdf")) {
						if (adapterDetails != null)
							ExportPDF
									.ExportGroupAccountDetails(
											adapterDetails.list, filePath,
											Tools.getReportTitle(ReportType,
													DetailType, CheckType));
						else
							ExportPDF.ExportChecks(checkAdapter.CurrentList,
									filePath,
									Tools.getReportTitle(ReportType,
											DetailType, CheckType));
					}
					// The loader carries no result value.
					return null;
				}
			});
		}

	}

	@Override
	protected void onResume() {
		header.RefreshHeader();
		// Currency 0 selects rial labels for both amount headers and the sum unit; any other value
		// selects toman.
		if(globalSetting.Currency == 0){
			txt_amountBar.setText(PersianReshapeHoloo
					.reshape(MyActivity.CurrentActivity.getResources().getString(
							R.string.AmountBar_Rial)));
			txt_priceBar.setText(Persian.reshape(MyActivity.CurrentActivity
					.getResources().getString(R.string.AmountBar_Rial)));
			txt_rial.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_rial)));
		}else{
			txt_amountBar.setText(PersianReshapeHoloo
					.reshape(MyActivity.CurrentActivity.getResources().getString(
							R.string.AmountBar_Toman)));
			txt_priceBar.setText(Persian.reshape(MyActivity.CurrentActivity
					.getResources().getString(R.string.AmountBar_Toman)));
			txt_rial.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.TomanCurrency)));
		}
		
		// The start is midnight of its day and the end is 23:59 of its day, so entries on the last
		// day of the range are included.
		startDate = new DateTime(StartDate[0], StartDate[1], StartDate[2], 0, 0);
		endDate = new DateTime(EndDate[0], EndDate[1], EndDate[2], 23, 59);

		// Both services are fetched on every resume even though only one is used per mode.
		accountDS = Kernel.Get(IAccountDetailsDataService.class);
		checkDS = Kernel.Get(ICheckDataService.class);

		// Check mode swaps the regular title bar for the check title bar and relabels the category
		// column as payee.
		if (CheckType > -1) {
			title_bar.setVisibility(View.GONE);
			check_titleBar.setVisibility(View.VISIBLE);
			txt_categoryBar.setText(Persian.reshape(MyActivity.CurrentActivity
					.getResources().getString(R.string.txt_BarPayee)));

			// The adapter gets its own DateTime objects built with the same bounds as startDate
			// and endDate; CheckType 1 becomes its boolean flag.
			checkAdapter = new ReportCheckAdapter(new DateTime(StartDate[0],
					StartDate[1], StartDate[2], 0, 0), new DateTime(EndDate[0],
					EndDate[1], EndDate[2], 23, 59), CheckStatus,
					(CheckType == 1));

			list.setAdapter(checkAdapter);

			// The total uses the same range, status and type as the adapter, so it should match
			// the listed checks.
			total = checkDS.sum(startDate, endDate, CheckStatus, CheckType);
		} else {
			check_titleBar.setVisibility(View.GONE);
			title_bar.setVisibility(View.VISIBLE);
			txt_categoryBar.setText(Persian.reshape(MyActivity.CurrentActivity
					.getResources().getString(R.string.txt_category)));

			// DetailType 1 becomes the adapter's boolean flag, and ReportType is passed through
			// unchanged.
			adapterDetails = new ReportDetailAdapter(new DateTime(StartDate[0],
					StartDate[1], StartDate[2], 0, 0), new DateTime(EndDate[0],
					EndDate[1], EndDate[2], 23, 59), CategoryID,
					(DetailType == 1), ReportType);

			list.setAdapter(adapterDetails);

			// The argument order here differs from checkDS.sum: DetailType and CategoryID come
			// before the dates.
			total = accountDS.sum(DetailType, CategoryID, startDate, endDate);
		}

		txt_sum.setText(PriceFormat.Format(total));

		// The superclass resume runs only after the views, adapter and total have been refreshed.
		super.onResume();
	}
}
