/*
 * Writes lists of finance records (account details, cheques, grouped details, transactions,
 * payments and loans) to a single-sheet spreadsheet file at a caller-given path, using the jxl
 * library. Each public export method follows the same sequence. It gets its data services and the
 * global setting from Kernel, creates the workbook and builds localized headers with
 * getHeaderStringArray. It then writes the header as row 0 and one row per item from row 1 with
 * addToSheet, posts a "saved" toast on the UI thread, and finally writes and closes the workbook.
 * All text lookups go through the static MyActivity.CurrentActivity, so it must be set before any
 * export runs.
 */
package com.valdavio.holoo.utils;

import android.content.res.Resources;
import android.widget.Toast;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDataService;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Account;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.AccountDetails_BankIcon;
import com.valdavio.holoo.models.Check;
import com.valdavio.holoo.models.Checks_BankIcon;
import com.valdavio.holoo.models.GroupAccountDetail;
import com.valdavio.holoo.models.Loan_BankIcon;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;

import ir.jalderia.tncFramework.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Holds only static methods and no fields; each export call builds, writes and closes its own
 * workbook.
 */
public class ExportExcel {
	
	/**
	 * Writes one row per item with the columns category path, amount, date, account title and
	 * description. The amount is Income + Expense, so Income 0 and Expense 250000 passes 250000 to
	 * Utils.formatNumber.
	 */
	public static void ExportAccountDetails(ArrayList<AccountDetails_BankIcon> items, String path)
	{
		// One centred format object is reused for every header and data cell of this sheet.
		WritableCellFormat format = getCenterCellFormat();

		try {
			ICategoryDataService categoryService =  Kernel.Get(ICategoryDataService.class);
			IAccountDataService accountService =  Kernel.Get(IAccountDataService.class);
			GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);
			
			// An IOException here skips straight to the outer catch, so no sheet or rows are
			// created.
			WritableWorkbook workBook = Workbook.createWorkbook(new File(path));
			
			WritableSheet sheet = workBook.createSheet("First Sheet", 0);
	
			// Columns are positional, so this header order must match the argument order of the
			// row's addToSheet call. The price header uses the Rial label when setting.Currency is
			// 0 and the Toman label for any other value.
			String[] colNames = getHeaderStringArray(
					R.string.txtCategory,
					setting.Currency == 0? R.string.txtPrice_Rial : R.string.txtPrice_Toman,
					R.string.txtDate,
					R.string.txtAccountName,
					R.string.txtDescription);
				
			try
			{
				// The header takes row 0, which is why the data row counter j starts at 1.
				addToSheet(sheet, format, 0, colNames);
				
				int j= 1;
				
				String categoryPath = "";
		        Account account = null;
				for (AccountDetails_BankIcon item : items) {
		        	
		        	// Category
		        	
			        categoryPath = categoryService.getAllParentTitle(item.CategoryID, " - ");
	        		
		        	// Each row does its own account lookup, one query per item, to get the account
		        	// title.
		        	account = accountService.get(item.AccountID);
			        	
		        	addToSheet(sheet, format, j, categoryPath , Utils.formatNumber(item.Income + item.Expense), DateCst.ToPersianSqlite(item.Date),account.Title ,item.Description);
		        	
		        	j++;
		        }
			
				// Reached only if every row was added without a WriteException. The toast is
				// posted through runOnUiThread so the export can run off the UI thread; duration 1
				// is Toast.LENGTH_LONG and the message is reshaped before display.
				MyActivity.CurrentActivity.runOnUiThread(new Runnable () {
                    public void run() {
                    	
                    	Toast.makeText(MyActivity.CurrentActivity,PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DBSaved)),1).show();
                        
                    }
                }
			);
			}
			catch (RowsExceededException e) {
			
				// A cell write failure stops the remaining rows and skips the toast, but execution
				// continues to workBook.write below, so the rows already added are still saved.
				e.printStackTrace();
			
			} catch (WriteException e) {
			
				e.printStackTrace();
			}
	
			// write() puts all added cells into the file and must run before close(); an
			// IOException here goes to the outer catch and close is skipped.
			workBook.write();
			
			try {
				workBook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			
		} catch (IOException e) {
			
			// Catches IOException from both workbook creation and write(); it is only printed, so
			// the caller gets no signal that the export failed.
			e.printStackTrace();
		}

	}
	
	/**
	 * Exports cheques with the columns amount, cheque type, issue date, due date, account title,
	 * payee and status.
	 */
	public static void ExportChecks(ArrayList<Checks_BankIcon> items, String path)
	{
		WritableCellFormat format = getCenterCellFormat();

		try {
			IAccountDataService accountService =  Kernel.Get(IAccountDataService.class);
			GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);
			
			WritableWorkbook workBook = Workbook.createWorkbook(new File(path));
			
			WritableSheet sheet = workBook.createSheet("First Sheet", 0);
	
			String[] colNames = getHeaderStringArray(
					setting.Currency == 0? R.string.txtPrice_Rial : R.string.txtPrice_Toman,
					R.string.txtChequeType,
					R.string.txtIssuanceDate,
					R.string.txtUsanceDate,
					R.string.txtAccountName,
					R.string.txtPersonName,
					R.string.txtChequeStatuse);
			
			try
			{
				addToSheet(sheet, format, 0, colNames);
				
				int j= 1;
				
				Account account;
				
				// Resources are fetched once and reused for the per-row labels inside the loop.
				Resources resources = MyActivity.CurrentActivity.getResources();
				
				// The loop variable is typed as Check, so only Check fields are read from each
				// Checks_BankIcon element.
				for (Check item : items) {
	        		
			        account = accountService.get(item.AccountID);
			        	
		        	// CheckType 0 gives the paid-cheque label and any other value the
		        	// received-cheque label. An empty Payee is shown as the noValue text, and the
		        	// status code is translated by GetCheckStatus.
		        	addToSheet(sheet, format, j, Utils.formatNumber(item.Amount),
		        			item.CheckType == 0 ? resources.getString(R.string.PayCheck_Transaction) : resources.getString(R.string.RecievedCheck_Transaction),
		        			DateCst.ToPersianSqlite(item.IssueDate),DateCst.ToPersianSqlite(item.DueDate),
		        			account.Title, item.Payee.length()>0?item.Payee:resources.getString(R.string.noValue) , GetCheckStatus(item.CheckStatus));
		        	
		        	j++;
		        }
			
				MyActivity.CurrentActivity.runOnUiThread(new Runnable () {
                    public void run() {
                    	
                    	Toast.makeText(MyActivity.CurrentActivity,PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DBSaved)),1).show();
                        
                    }
                }
			);
			}
			catch (RowsExceededException e) {
			
				e.printStackTrace();
			
			} catch (WriteException e) {
			
				e.printStackTrace();
			}
	
			workBook.write();
			
			try {
				workBook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}
	/**
	 * Three-column variant with category path, summed Income + Expense amount and date; it needs
	 * no account service because no account column is written.
	 */
	public static void ExportGroupAccountDetails(ArrayList<GroupAccountDetail> items, String path)
	{
		WritableCellFormat format = getCenterCellFormat();

		try {
			ICategoryDataService categoryService =  Kernel.Get(ICategoryDataService.class);
			GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);
			
			WritableWorkbook workBook = Workbook.createWorkbook(new File(path));
			
			WritableSheet sheet = workBook.createSheet("First Sheet", 0);
	
			String[] colNames = getHeaderStringArray(
					R.string.txtCategory,
					setting.Currency == 0? R.string.txtPrice_Rial : R.string.txtPrice_Toman,
					R.string.txtDate);
			
			try
			{
				addToSheet(sheet, format, 0, colNames);
				
				int j= 1;
				
				String categoryPath = "";
		        
				for (GroupAccountDetail item : items) {
		        	
		        	// Category
		        	
			        categoryPath = categoryService.getAllParentTitle(item.CategoryID, " - ");
		        	
		        	// Income 3000 and Expense 0 give a formatted 3000 in the price column.
		        	addToSheet(sheet, format, j, categoryPath , Utils.formatNumber(item.Income+item.Expense), DateCst.ToPersianSqlite(item.Date));
		        	
		        	j++;
		        }
			
				MyActivity.CurrentActivity.runOnUiThread(new Runnable () {
                    public void run() {
                    	
                    	Toast.makeText(MyActivity.CurrentActivity,PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DBSaved)),1).show();
                        
                    }
                }
			);
			}
			catch (RowsExceededException e) {
			
				e.printStackTrace();
			
			} catch (WriteException e) {
			
				e.printStackTrace();
			}
	
			workBook.write();
			
			try {
				workBook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}

	}
	/**
	 * Same layout as ExportAccountDetails, except the first column holds the type text from
	 * accountDetailsService.GetTransactionType instead of a category path.
	 */
	public static void ExportAccountTransaction(ArrayList<AccountDetails> items, String path)
	{
		WritableCellFormat format = getCenterCellFormat();

		try {
			IAccountDataService accountService =  Kernel.Get(IAccountDataService.class);
			IAccountDetailsDataService accountDetailsService =  Kernel.Get(IAccountDetailsDataService.class);
			GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);
			
			WritableWorkbook workBook = Workbook.createWorkbook(new File(path));
			
			WritableSheet sheet = workBook.createSheet("First Sheet", 0);
	
			String[] colNames = getHeaderStringArray(
					R.string.txtTransactionType,
					setting.Currency == 0? R.string.txtPrice_Rial : R.string.txtPrice_Toman,
					R.string.txtDate,
					R.string.txtAccountName,
					R.string.txtDescription);
			
			try
			{
				addToSheet(sheet, format, 0, colNames);
				
				int j= 1;
				
		        Account account = null;
		        String transactionType = "";
				for (AccountDetails item : items) {
		        	
		        	account = accountService.get(item.AccountID);
			        	
			        // Asks the details service for a label per item, one call per row alongside
			        // the account lookup above.
			        transactionType = accountDetailsService.GetTransactionType(item);
			        
		        	addToSheet(sheet, format, j, transactionType, Utils.formatNumber(item.Income + item.Expense), DateCst.ToPersianSqlite(item.Date),account.Title ,item.Description);
		        	
		        	j++;
		        }
			
				MyActivity.CurrentActivity.runOnUiThread(new Runnable () {
                    public void run() {
                    	
                    	Toast.makeText(MyActivity.CurrentActivity,PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DBSaved)),1).show();
                        
                    }
                }
			);
			}
			catch (RowsExceededException e) {
			
				e.printStackTrace();
			
			} catch (WriteException e) {
			
				e.printStackTrace();
			}
	
			workBook.write();
			
			try {
				workBook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * Exports payment items with the columns amount, category path, due date, refund type, payee
	 * and income/expense label.
	 */
	public static void ExportReportPayments(ArrayList<Payment_BankIcon> items, String path)
	{
			
		WritableCellFormat format = getCenterCellFormat();

		try {
			ICategoryDataService categoryService =  Kernel.Get(ICategoryDataService.class);
			GlobalSetting setting =  Kernel.GetSetting(GlobalSetting.class);
			
			WritableWorkbook workBook = Workbook.createWorkbook(new File(path));
			
			WritableSheet sheet = workBook.createSheet("First Sheet", 0);
	
			String[] colNames = getHeaderStringArray(
					setting.Currency == 0? R.string.txtPrice_Rial : R.string.txtPrice_Toman,
					R.string.txtConcern,
					R.string.txtIssuanceDate,
					R.string.txtRefundType,
					R.string.txtPayTo,
					R.string.txtLoanPaymentType);
			
			try
			{
				addToSheet(sheet, format, 0, colNames);
				
				int j= 1;
				
				String categoryPath = "";
		        
		        // Fetched once so the per-row income and expense loan labels do not repeat the
		        // lookup.
		        Resources resources = MyActivity.CurrentActivity.getResources();
		        
				for (Payment_BankIcon item : items) {
		        	
		        	// Category
				
			        categoryPath = categoryService.getAllParentTitle(item.CategoryID, " - ");
		        	
		        	// The amount is written with String.valueOf, not Utils.formatNumber, so it
		        	// appears unformatted. The payee column takes BankName when BankIcon is
		        	// non-null and non-empty and PersonName otherwise, and PayType true selects
		        	// the IncomeLoan label.
		        	addToSheet(sheet, format, j, String.valueOf(item.Amount), categoryPath , DateCst.ToPersianSqlite(item.DueDate), GetPayRefundType(item.RefundType)
		        			,item.BankIcon != null && !"".equals(item.BankIcon) ? item.BankName : item.PersonName, 
		        			item.PayType ? resources.getString(R.string.IncomeLoan):resources.getString(R.string.ExpenseLoan));
		        	
		        	j++;
		        }
			
				MyActivity.CurrentActivity.runOnUiThread(new Runnable () {
                    public void run() {
                    	
                    	Toast.makeText(MyActivity.CurrentActivity,PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DBSaved)),1).show();
                        
                    }
                }
			);
			}
			catch (RowsExceededException e) {
			
				e.printStackTrace();
			
			} catch (WriteException e) {
			
				e.printStackTrace();
			}
	
			workBook.write();
			
			try {
				workBook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Exports loans with the payment columns plus the total instalment count and the count of
	 * unpaid payments.
	 */
	public static void ExportLoans(ArrayList<Loan_BankIcon> items, String path)
	{
		WritableCellFormat format = getCenterCellFormat();

		try {
			ICategoryDataService categoryService =  Kernel.Get(ICategoryDataService.class);
			IPaymentDataService paymentService =  Kernel.Get(IPaymentDataService.class);
			GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);
			
			WritableWorkbook workBook = Workbook.createWorkbook(new File(path));
			
			WritableSheet sheet = workBook.createSheet("First Sheet", 0);
	
			String[] colNames = getHeaderStringArray(
					setting.Currency == 0? R.string.txtPrice_Rial : R.string.txtPrice_Toman,
					R.string.txtConcern,
					R.string.txtIssuanceDate,
					R.string.txtRefundType,
					R.string.txtPayTo,
					R.string.txtLoanPaymentType,
					R.string.txtTotalLoanPayments,
					R.string.txtRestLoanPayments);
			
			try
			{
				addToSheet(sheet, format, 0, colNames);
				
				int j= 1;
				
				String categoryPath = "";
		        String cellDate = "";
		        Resources resources = MyActivity.CurrentActivity.getResources();
		        
				for (Loan_BankIcon item : items) {
		        	
		        	// Category
				
			        categoryPath = categoryService.getAllParentTitle(item.CategoryID, " - ");
		        	
			        // Builds the schedule text from RefundType. For 0 it is the daily label. For
			        // 1, DueDate is parsed as an index into weekdays_g and the week text follows.
			        // For 2, DueDate text precedes the month text. Any other value gives null.
			        switch(item.RefundType){
					case 0:
						cellDate = MyActivity.CurrentActivity.getResources().getString(R.string.Daily);
						break;
					case 1:
						// A non-numeric DueDate throws NumberFormatException, which none of the
						// catches here handle, so it propagates out of the method.
						int number = Integer.parseInt(item.DueDate.toString());
						// The "$" in the week text becomes an empty string when RefundCount is 1
						// and " 3" when it is 3, giving the weekday name, a space and the reshaped
						// text.
						cellDate = PersianDateConverter.weekdays_g[number ].toString() + " "+ Persian.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.EveryWeek).replace("$", item.RefundCount == 1?"":" "+ item.RefundCount));
						break;
					case 2:
						// Uses the same "$" substitution as the weekly case; for RefundCount 2,
						// "$" becomes " 2" appended after the DueDate text. This branch does not
						// reshape the result.
						cellDate = item.DueDate.toString() + MyActivity.CurrentActivity.getResources().getString(R.string.EveryMonth).replace("$", item.RefundCount == 1?"":" "+ item.RefundCount);
						break;
					default:
						cellDate = null;
						break;
			        }
			        
		        	
		        	// The last column queries paymentService once per loan for the number of
		        	// payments not yet paid under item.ID.
		        	addToSheet(sheet, format, j, String.valueOf(item.Amount), categoryPath , cellDate, GetPayRefundType(item.RefundType)
		        			,item.BankIcon != null && !"".equals(item.BankIcon) ? item.BankName : item.PersonName, 
		        			item.LoanType ? resources.getString(R.string.IncomeLoan):resources.getString(R.string.ExpenseLoan),
		        					item.Count.toString(),
		        					String.valueOf(paymentService.GetNotPayedCountByParent(item.ID)));
		        	
		        	j++;
		        }
			
				MyActivity.CurrentActivity.runOnUiThread(new Runnable () {
                    public void run() {
                    	
                    	Toast.makeText(MyActivity.CurrentActivity,PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DBSaved)),1).show();
                        
                    }
                }
			);
			}
			catch (RowsExceededException e) {
			
				e.printStackTrace();
			
			} catch (WriteException e) {
			
				e.printStackTrace();
			}
	
			workBook.write();
			
			try {
				workBook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Exports payments with the columns amount, category path, payee, due date, paid date, paying
	 * account and fine.
	 */
	public static void ExportPayments(ArrayList<Payment_BankIcon> items, String path)
	{
		WritableCellFormat format = getCenterCellFormat();

		try {
			ICategoryDataService categoryService =  Kernel.Get(ICategoryDataService.class);
			IAccountDataService accountService =  Kernel.Get(IAccountDataService.class);
			GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);
			
			WritableWorkbook workBook = Workbook.createWorkbook(new File(path));
			
			WritableSheet sheet = workBook.createSheet("First Sheet", 0);
	
			// Both the price and surcharge headers switch between Rial and Toman on the same
			// setting.Currency test.
			String[] colNames = getHeaderStringArray(
					setting.Currency == 0? R.string.txtPrice_Rial : R.string.txtPrice_Toman,
					R.string.txtConcern,
					R.string.txtPayTo,
					R.string.txtIssuanceDate,
					R.string.txtRefundDate,
					R.string.txtPayFromAccount,
					setting.Currency == 0? R.string.txtSurcharge_Rial : R.string.txtSurcharge_Toman);
			
			try
			{
				addToSheet(sheet, format, 0, colNames);
				
				int j= 1;
				
				String categoryPath = "";
		        Resources resources = MyActivity.CurrentActivity.getResources();
		        
				for (Payment_BankIcon item : items) {
		        	
		        	// Category
				
			        categoryPath = categoryService.getAllParentTitle(item.CategoryID, " - ");
		        	
		        	// An unpaid item (null PayedDate) shows the noValue text. The account column
		        	// looks up the title only when AccountID is non-null and greater than 0, so 0
		        	// or null shows noValue without a query.
		        	addToSheet(sheet, format, j, String.valueOf(item.Amount), categoryPath
		        			,item.BankIcon != null && !"".equals(item.BankIcon) ? item.BankName : item.PersonName, 
		        			DateCst.ToPersianSqlite(item.DueDate),
		        			item.PayedDate!= null?DateCst.ToPersianSqlite(item.PayedDate):resources.getString(R.string.noValue),
		        			item.AccountID != null && item.AccountID > 0 ? accountService.get(item.AccountID).Title : resources.getString(R.string.noValue),
		        			Utils.formatNumber(item.FineAmount));
		        	
		        	j++;
		        }
			
				MyActivity.CurrentActivity.runOnUiThread(new Runnable () {
                    public void run() {
                    	
                    	Toast.makeText(MyActivity.CurrentActivity,PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.DBSaved)),1).show();
                        
                    }
                }
			);
			}
			catch (RowsExceededException e) {
			
				e.printStackTrace();
			
			} catch (WriteException e) {
			
				e.printStackTrace();
			}
	
			workBook.write();
			
			try {
				workBook.close();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps refund codes 0, 1 and 2 to the daily, weekly and monthly labels; any other code returns
	 * null, which then becomes that cell's text.
	 */
	private static String GetPayRefundType(int refundType) {
	    switch(refundType){
		case 0:
			return MyActivity.CurrentActivity.getResources().getString(R.string.Daily);
		case 1:
			return MyActivity.CurrentActivity.getResources().getString(R.string.Weekly);
		case 2:
			return MyActivity.CurrentActivity.getResources().getString(R.string.Monthly);
		default:
			return null;
	    }
	}
	
	/**
	 * Maps cheque status codes 0 to 4 to localized labels, with 0 meaning no value; codes outside
	 * 0 to 4 return null.
	 */
	private static String GetCheckStatus(int checkStatus) {
	    switch (checkStatus) {
        case 0:
            return MyActivity.CurrentActivity.getResources().getString(R.string.noValue);
        case 1:
            return MyActivity.CurrentActivity.getResources().getString(R.string.IsPass);
        case 2:
            return MyActivity.CurrentActivity.getResources().getString(R.string.NotPass);
        case 3:
            return MyActivity.CurrentActivity.getResources().getString(R.string.ReturnedCheck);
        case 4:
            return MyActivity.CurrentActivity.getResources().getString(R.string.ToAccount_Check);
		default:
			return null;
	    }
	}
	
	/**
	 * Resolves each resource id in argument order, so three ids give a three-element array whose
	 * index matches the sheet column; no ids give an empty array.
	 */
	private static String[] getHeaderStringArray(int... resIDs)
	{
		int resIdCount = resIDs.length;
		String[] headerStrings = new String[resIdCount];
		Resources res = MyActivity.CurrentActivity.getResources();
		for (int i = 0; i < resIdCount; i++) {
			headerStrings[i] = res.getString(resIDs[i]);
		}
		return headerStrings;
	}
	
	/**
	 * Writes the strings into consecutive columns starting at 0 on row y. For example, y 2 with
	 * five strings fills columns 0 to 4 of the third row. A failing addCell throws WriteException
	 * to the caller, leaving earlier cells of that row in place.
	 */
	private static void  addToSheet(WritableSheet sheet, WritableCellFormat format, int y, String... cellStrings) throws WriteException
	{
		int cellsCount = cellStrings.length;
		for (int i = 0; i < cellsCount; i++) {
			sheet.addCell(new Label(i, y, cellStrings[i], format));
		}
	}
	/**
	 * Builds the centred format once per export; if setting the alignment throws, the exception is
	 * ignored and a format with default alignment is returned.
	 */
	private static WritableCellFormat getCenterCellFormat()
	{
		WritableCellFormat result = new WritableCellFormat();
		try {
			result.setAlignment(Alignment.CENTRE);
		} catch (WriteException e) {
		}
		return result;
	}

}
