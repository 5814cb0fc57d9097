/*
 * Lists cheques under localized column headers, drives the shared footer's pay, received and
 * export buttons, and exports all cheques to an .xls or .pdf file. onCreate styles the headers and
 * builds three footer runnables. Every onResume refreshes the footer total, binds those runnables
 * to MainActivity.Current.Footer, and either creates the list adapter or reloads the existing one.
 * The export runnable opens a file picker with request code 1003, and onActivityResult takes the
 * chosen path and writes the file inside BeginLoad.
 */
package com.valdavio.holoo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.adapter.CheckAdapter;
import com.valdavio.holoo.controls.ColumnTitleView;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.Checks_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.ExportExcel;
import com.valdavio.holoo.utils.ExportPDF;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.util.ArrayList;

public class CheckActivity extends MyActivity {
	private ListView list;
	private ColumnTitleView txt_dueDateBar;
	private ColumnTitleView txt_payeeBar;
	private ColumnTitleView txt_amountBar;
	private ColumnTitleView txt_bankBar;
	private TextView txt_emptyList;
	private CheckAdapter adapter;
 	private ICheckDataService CDS;
	private ArrayList<Checks_BankIcon> CheckList;
	
	/**
	 * Text size shared by the four column headers and the empty-list message.
	 */
	private Integer FontSize = 16;
	/**
	 * Stays false until the first onResume creates the adapter. After that, each resume reuses the
	 * adapter already attached to the list.
	 */
	private boolean isFirstTime = false;
	
	/**
	 * The three footer actions are built once in onCreate but attached to the footer again on
	 * every onResume.
	 */
	private Runnable payCheckRunnable;
	private Runnable recievedCheckRunnable;
	private Runnable checkExcelRunnable;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.check);
		new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.CHEQUE_ACTION_NO);
		Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
		
		txt_dueDateBar = (ColumnTitleView) findViewById(R.id.txt_dueDateBar);
		txt_payeeBar =  (ColumnTitleView) findViewById(R.id.txt_payeeBar);
		txt_amountBar = (ColumnTitleView) findViewById(R.id.txt_amountBar);
		txt_bankBar = (ColumnTitleView) findViewById(R.id.txt_bankBar);
		txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);
		
		txt_dueDateBar.setTableColName("DueDate");
		txt_payeeBar.setTableColName("Payee");
		txt_amountBar.setTableColName("Amount");
		txt_bankBar.setTableColName("BankIcon");
		
		txt_dueDateBar.setTypeface(tf);
		txt_payeeBar.setTypeface(tf);	
		txt_amountBar.setTypeface(tf);
		txt_bankBar.setTypeface(tf);
		txt_emptyList.setTypeface(tf);
		
		
		txt_dueDateBar.setTextSize(FontSize);
		txt_payeeBar.setTextSize(FontSize);
		txt_amountBar.setTextSize(FontSize);
		txt_bankBar.setTextSize(FontSize);
		txt_emptyList.setTextSize(FontSize);
		
		
		// The amount header is not set here, because RefreshFooter picks its text from the
		// currency setting.
		txt_dueDateBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_dueDate)));
		txt_payeeBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_BarPayee)));
		txt_bankBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_account)));
		txt_emptyList.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.EmptyList_Check)));
		
		
		/*************************************** Page Runnable Action**************************************/
		payCheckRunnable = new Runnable() {			
			@Override
			public void run() {
				Intent addCheckActivity = new Intent(CheckActivity.this, AddCheck.class);
				// CheckType 0 opens AddCheck for a paid cheque. The received-cheque runnable below
				// passes 1.
				addCheckActivity.putExtra("CheckType", 0);
				CurrentActivity.startActivity(addCheckActivity);					
			}
		};
		
		recievedCheckRunnable = new Runnable() {			
			@Override
			public void run() {
				Intent addCheckActivity = new Intent(CheckActivity.this, AddCheck.class);
				addCheckActivity.putExtra("CheckType", 1);
				CurrentActivity.startActivity(addCheckActivity);					
			}
		};
		
		checkExcelRunnable = new Runnable() {			
			@Override
			public void run() {
				// Export stops with a toast when the list has no rows. list is assigned in
				// onResume, which also attaches this runnable to the footer, so it is set before
				// any click.
				if (list.getCount()<1) {
					Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.EmptyExcelList)),Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(getBaseContext(), FileDialog.class);
				intent.putExtra("START_PATH", "/sdcard");
				//can user select directories or not
				intent.putExtra("CAN_SELECT_DIR", true);
				
				//file filter
				intent.putExtra("FORMAT_FILTER", new String[] { "xls","pdf" });
				// Request code 1003 is the one onActivityResult checks to start the export.
				startActivityForResult(intent, 1003);				
			}
		};
	}
	
	@Override
	protected void onResume() {		
		// Runs first so the footer total and the amount header match the current cheques and
		// currency.
		RefreshFooter();
		
		
		MainActivity.Current.Footer.btn_payCheck.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.PayCheck_Transaction)));
		MainActivity.Current.Footer.btn_recievedCheck.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.RecievedCheck_Transaction)));
		// The footer belongs to MainActivity.Current rather than this activity, so this screen's
		// handlers and labels are set on it at every resume.
		MainActivity.Current.Footer.SetOnPayCheckButtonClick(payCheckRunnable);
		MainActivity.Current.Footer.SetOnRecievedCheckButtonClick(recievedCheckRunnable);
		MainActivity.Current.Footer.SetOnExcelCheckButtonClick(checkExcelRunnable);	
		
		
		if(!isFirstTime)
		{
			isFirstTime = true;
			list = (ListView) findViewById(android.R.id.list);
			// First resume: the adapter is built from the title bar view group, and the refresh
			// callback is attached before the adapter is set on the list.
			adapter = new CheckAdapter((ViewGroup) (findViewById(R.id.titleBar)), 0);
			Runnable refreshRunnable = new Runnable() {				
				@Override
				public void run() {
					// Switches between the list and the empty message after each adapter refresh.
					// For example, zero cheques hides the list and shows the empty text.
					if (adapter.getCount() < 1 ) {
						list.setVisibility(View.GONE);
						txt_emptyList.setVisibility(View.VISIBLE);
					} else {
						txt_emptyList.setVisibility(View.GONE);
						list.setVisibility(View.VISIBLE);
					}
				}
			};
			adapter.setOnRefresh(refreshRunnable); 
			list.setAdapter(adapter);
		}
		else
		{
			// Later resumes take the adapter back from the list and call RefreshDB to reload its
			// data instead of creating a new one.
			list = (ListView) findViewById(android.R.id.list);
			adapter = (CheckAdapter) list.getAdapter();
			adapter.RefreshDB();
		}
		
		
		super.onResume();
	}	
	
	/**
	 * Shows the footer with the cheque total from ICheckDataService.sum() and the currency label.
	 * A Currency setting of 0 selects rial texts, and any other value, such as 1, selects toman
	 * texts for both the footer and the amount header.
	 */
	public void RefreshFooter()
	{
		MainActivity.Current.Footer.VisibleFooter();
		double sum = Kernel.Get(ICheckDataService.class).sum() ;
		String txt_currency;
		int currency = Kernel.GetSetting(GlobalSetting.class).Currency;
		if (currency == 0 ) 
		{
			txt_currency = Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial));
			txt_amountBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Rial)));
		}
		else 
		{
			txt_currency = Persian.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrency));
			txt_amountBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Toman)));
		}
		
		// Footer text is the sum label, two spaces, the formatted total, one space, then the
		// currency word.
		MainActivity.Current.Footer.SetFooterText(Persian.reshape(CurrentActivity.getResources().getString(R.string.SumCheck)) + "  " + PriceFormat.Format(sum) + " " + txt_currency);
		MainActivity.Current.Footer.SetTextVisibility(true);
		// Shows the cheque button group and hides the add group in the shared footer.
		MainActivity.Current.Footer.checkLayout.setVisibility(View.VISIBLE);
		MainActivity.Current.Footer.addLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled picker or any other request code leaves nothing to do.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1003) {
				
				BeginLoad(new ILoader<Void>() {
					
					@Override
					public Void OnStart() {
						// The path returned by FileDialog under RESULT_PATH. The loading and
						// writing run in OnStart of the BeginLoad loader.
						String filePath = data.getStringExtra("RESULT_PATH");
						CDS = Kernel.Get(ICheckDataService.class);
						CheckList = CDS.getAll_BankIcon(null);
						
						// The extension alone chooses the format. A path ending in neither .xls
						// nor .pdf writes no file.
						if (filePath.endsWith(".xls"))
							ExportExcel.ExportChecks(CheckList, filePath);
						else if (filePath.endsWith(".pdf"))
							ExportPDF.ExportChecks(CheckList, filePath, CurrentActivity.getResources().getString(R.string.CheckTab));
						return null;
					}
				});								
			}
		}		
	}	
}
