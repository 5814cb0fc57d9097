/*
 * Shows the income list screen and fits the shared footer owned by MainActivity.Current to it.
 * onCreate styles the column headers and the empty-list label, and builds three Runnables: new
 * entry, export and SMS. RefreshFooter hands these Runnables to the footer on every resume. The
 * first onResume initializes the IncomeExpense list with a callback that switches between the list
 * and the empty label, and later resumes only reload it. The export Runnable opens a file picker
 * under request code 1002, and onActivityResult writes the fetched rows to an .xls or .pdf file
 * inside BeginLoad.
 */
package com.valdavio.holoo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.ColumnTitleView;
import com.valdavio.holoo.controls.IncomeExpense;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.AccountDetails_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.ExportExcel;
import com.valdavio.holoo.utils.ExportPDF;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.util.ArrayList;

public class IncomeActivity extends MyActivity {
	/**
	 * Shared text size for the four column headers and the empty-list label.
	 */
	private Integer FontSize = 16;
	private ColumnTitleView txt_dateBar, txt_categoryBar, txt_priceBar,
			txt_bankBar;
	private TextView txt_emptyList;
	private IncomeExpense ie;
	/**
	 * Built in onCreate and registered on the shared footer by RefreshFooter, which runs on each
	 * resume after onCreate.
	 */
	private Runnable insertRunnable, excelRunnable, smsRunnable ;
	private IAccountDetailsDataService ADS;
	/**
	 * Filled only when an export result arrives in onActivityResult.
	 */
	private ArrayList<AccountDetails_BankIcon> AccountList;
	/**
	 * Starts false and becomes true on the first onResume, so the list is initialized once and
	 * later resumes only reload it.
	 */
	private boolean isFirstTime = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.income_main);
		new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.INCOME_ACTION_NO);

		// The same asset font is loaded again in showDialog for the dialog texts.
		Typeface tf = Typeface.createFromAsset(
				MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
		txt_dateBar = (ColumnTitleView) findViewById(R.id.txt_dateBar);
		txt_categoryBar = (ColumnTitleView) findViewById(R.id.txt_categoryBar);
		txt_priceBar = (ColumnTitleView) findViewById(R.id.txt_priceBar);
		txt_bankBar = (ColumnTitleView) findViewById(R.id.txt_bankBar);
		txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);

		txt_dateBar.setTableColName("Date");
		txt_categoryBar.setTableColName("fullcattitle");
		txt_priceBar.setTableColName("Income");
		txt_bankBar.setTableColName("BankIcon");

		txt_dateBar.setTypeface(tf);
		txt_categoryBar.setTypeface(tf);
		txt_priceBar.setTypeface(tf);
		txt_bankBar.setTypeface(tf);
		txt_emptyList.setTypeface(tf);
		txt_dateBar.setTextSize(FontSize);
		txt_categoryBar.setTextSize(FontSize);
		txt_priceBar.setTextSize(FontSize);
		txt_bankBar.setTextSize(FontSize);
		txt_emptyList.setTextSize(FontSize);
		// The price header gets its text in RefreshFooter instead, because its label depends on
		// the currency setting.
		txt_dateBar.setText(PersianReshapeHoloo
				.reshape(CurrentActivity.getResources().getString(
						R.string.txt_date)));
		txt_categoryBar.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.txt_category)));
		txt_bankBar.setText(PersianReshapeHoloo.reshape(CurrentActivity
				.getResources().getString(R.string.txt_account)));
		txt_emptyList.setText(Persian.reshape(CurrentActivity.getResources()
				.getString(R.string.EmptyList_Income)));

		insertRunnable = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(IncomeActivity.this,
						AddAccountDetails.class);
				// DetailType 1 is the same value RefreshFooter passes to the footer's detailType
				// and to sum, so the new entry belongs to this screen.
				intent.putExtra("DetailType", 1);
				MyActivity.CurrentActivity.startActivity(intent);
			}
		};

		excelRunnable = new Runnable() {

			@Override
			public void run() {
				// ie is assigned in the first onResume, before the footer button can run this;
				// with no rows a toast is shown instead of the picker.
				if (ie.getCount() < 1) {
					Toast.makeText(
							MyActivity.CurrentActivity,
							PersianReshapeHoloo.reshape(MyActivity.CurrentActivity
									.getResources().getString(
											R.string.EmptyExcelList)),
							Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent(getBaseContext(), FileDialog.class);
					i.putExtra("START_PATH", "/sdcard");
					i.putExtra("CAN_SELECT_DIR", false);
					i.putExtra("FORMAT_FILTER", new String[] { "xls",
							"pdf" });
					// The chosen path comes back to onActivityResult under this request code 1002.
					startActivityForResult(i, 1002);
				}
			}
		};

		smsRunnable = new Runnable() {
			@Override
			public void run() {
				// Below API 23, when the SMS module flag is off, an explanation dialog is shown
				// instead of opening the SMS screen.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
						&& !DevTool.getInstance().smsModuleEnabled) {
					showDialog();
				} else {
					Intent intent = new Intent(IncomeActivity.this,ActivitySms.class);
					intent.putExtra("dataType", "in");

					// The SMS screen is started here only when checkPermissionGranted returns true
					// for READ_SMS.
					if (Utils.checkPermissionGranted(IncomeActivity.this, "android.permission.READ_SMS", getResources().getString(R.string.txtReadSMSPermissionTitle) , getResources().getStringArray(R.array.whyWeNeedReadSMSPermission), intent, -1)){
						MyActivity.CurrentActivity.startActivity(intent);
					}
				}
			}
		};
	}

	@Override
	protected void onResume() {
		// The footer is shared with other screens, so its buttons, sum and labels are reapplied on
		// every resume, before super.onResume.
		RefreshFooter();
		if (!isFirstTime) {
			isFirstTime = true;

			ie = (IncomeExpense) findViewById(R.id.ie_main);

			Runnable r1 = new Runnable() {
				@Override
				public void run() {
					// For example, a count of 0 hides the list and shows the empty label, while a
					// count of 3 does the opposite.
					if (ie.getCount() < 1) {
						ie.setVisibility(View.GONE);
						txt_emptyList.setVisibility(View.VISIBLE);

					} else {
						txt_emptyList.setVisibility(View.GONE);
						ie.setVisibility(View.VISIBLE);
					}
				}
			};
			ie.Init(true, (ViewGroup) findViewById(R.id.titleBar), 0);
			// r1 is registered only after Init, and only on the first resume.
			ie.setOnRefresh(r1);
		} else {

			((IncomeExpense) findViewById(R.id.ie_main)).RefreshDB();
		}
		super.onResume();

	}

	/**
	 * Sets the footer's insert label and detail type, computes the sum for the chosen period, and
	 * re-registers this screen's three Runnables.
	 */
	public void RefreshFooter() {
		MainActivity.Current.Footer.btn_insert.setText(PersianReshapeHoloo
				.reshape(CurrentActivity.getResources().getString(
						R.string.NewIncome)));
		MainActivity.Current.Footer.detailType = 1;
		MainActivity.Current.Footer.VisibleFooter();

		IAccountDetailsDataService adr = Kernel
				.Get(IAccountDetailsDataService.class);
		GlobalSetting gs = Kernel.GetSetting(GlobalSetting.class);
		String SummaryText = CurrentActivity.getResources().getString(
				R.string.SumIncome_Footer);
		String strAll = MyActivity.CurrentActivity.getResources().getString(
				R.string.rdAll);
		String strDay = MyActivity.CurrentActivity.getResources().getString(
				R.string.rdDay);
		String strMonth = MyActivity.CurrentActivity.getResources().getString(
				R.string.rdMonth);
		String strYear = MyActivity.CurrentActivity.getResources().getString(
				R.string.rdYear);

		// SumFormat selects both the summed period and the word that replaces "$". For example, 1
		// puts the rdYear text in place of "$". A value outside 0 to 3 leaves "$" unchanged.
		double Sum = adr.sum(1, gs.SumFormat);
		switch (gs.SumFormat) {
		case 0:
			SummaryText = SummaryText.replace("$", strMonth);
			break;
		case 1:
			SummaryText = SummaryText.replace("$", strYear);
			break;
		case 2:
			SummaryText = SummaryText.replace("$", strDay);
			break;
		case 3:
			SummaryText = SummaryText.replace("$", strAll);
			break;
		}

		String CurrencyName;
		// Currency 0 selects rial; any other value selects toman, for both the footer suffix and
		// the price column header.
		if (gs.Currency == 0) {
			CurrencyName = Persian.reshape(MyActivity.CurrentActivity
					.getResources().getString(R.string.txt_rial));
			txt_priceBar.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity
					.getResources().getString(R.string.AmountBar_Rial)));
		} else {
			CurrencyName = Persian.reshape(MyActivity.CurrentActivity
					.getResources().getString(R.string.TomanCurrency));
			txt_priceBar.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity
					.getResources().getString(R.string.AmountBar_Toman)));
		}
		// Footer text is the reshaped summary, two spaces, the formatted sum, one space and the
		// currency name.
		MainActivity.Current.Footer.SetFooterText(Persian
				.reshape(SummaryText)
				+ "  "
				+ PriceFormat.Format(Sum)
				+ " "
				+ CurrencyName);
		MainActivity.Current.Footer.SetTextVisibility(true);
		MainActivity.Current.Footer.checkLayout.setVisibility(View.GONE);
		MainActivity.Current.Footer.addLayout.setVisibility(View.VISIBLE);
		MainActivity.Current.Footer.SetOnInsertButtonClick(insertRunnable);
		MainActivity.Current.Footer.SetOnExcelButtonClick(excelRunnable);
		MainActivity.Current.Footer.setOnShowSmsClick(smsRunnable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick from the export picker is handled; other results are ignored
		// after the super call.
		if (resultCode == RESULT_OK
				&& requestCode == 1002) {
			BeginLoad(new ILoader<Void>() {
				@Override
				public Void OnStart() {
					// ADS and AccountList are assigned here, inside the BeginLoad loader.
					ADS = Kernel.Get(IAccountDetailsDataService.class);
					AccountList = ADS.getAllByType(true, null);
					String filePath = data
							.getStringExtra("RESULT_PATH");
					// The file suffix chooses the exporter; a path ending in neither .xls nor .pdf
					// writes nothing. The PDF export also gets the IncomeTab string.
					if (filePath.endsWith(".xls")) {
						ExportExcel.ExportAccountDetails(AccountList, filePath);
					} else if (filePath.endsWith(".pdf")) {
						ExportPDF.ExportAccountDetails(
								AccountList,
								filePath,
								MyActivity.CurrentActivity.getResources()
										.getString(R.string.IncomeTab));
					}
					return null;
				}
			});
		}

	}

	/**
	 * Builds a titleless, cancelable dialog from the exit layout to show the no-permission text.
	 * Any exception while building it only produces a toast.
	 */
	private void showDialog() {
		try {
			final Dialog dialog = new Dialog(IncomeActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.exit);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			dialog.getWindow().setLayout(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			Typeface tf = Typeface.createFromAsset(
					MyActivity.CurrentActivity.getAssets(),
					"AdobeArabic-Bold.ttf");

			TextView dialog_text = (TextView) dialog.findViewById(R.id.txt_dialog);
			TextView  title = (TextView) dialog.findViewById(R.id.txt_title);
			LinearLayout btnlayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btns);
			LinearLayout btnlayoutsa = (LinearLayout) dialog.findViewById(R.id.dialog_layout_btnssa);

			dialog_text.setTypeface(tf);
			title.setTypeface(tf);
			dialog_text.setTextSize(21);
			title.setTextSize(19);
			title.setText(Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.title_dialog_permission)));
			dialog_text.setText(Tools.getTextAsHtml(IncomeActivity.this,R.string.txt_no_permission));
			dialog_text.setGravity(Gravity.RIGHT);
			// Shows the first button row and hides the second; INVISIBLE still keeps its space in
			// the layout.
			btnlayout.setVisibility(LinearLayout.VISIBLE);
			btnlayoutsa.setVisibility(LinearLayout.INVISIBLE);

			dialog.show();

		} catch (Exception e) {
			Toast.makeText(IncomeActivity.this, "ERROR: customDialog",	Toast.LENGTH_LONG).show();
		}
	}
}
