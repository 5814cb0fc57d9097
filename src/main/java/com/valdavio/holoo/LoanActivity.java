/*
 * Runs the loan list screen. onCreate styles and labels the column headers and builds the footer's
 * insert and export actions. Each onResume recomputes the footer total through RefreshFooter. The
 * first onResume attaches a LoanAdapter whose refresh callback switches between the list and an
 * empty-list message; later resumes reload that same adapter. onActivityResult finishes the export
 * for request 1002, or for request 1005 records the selected loan's accumulated fine as an expense
 * on the returned account and resets the loan's delay count.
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

import com.valdavio.holoo.adapter.LoanAdapter;
import com.valdavio.holoo.controls.ColumnTitleView;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ILoanDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.models.Loan;
import com.valdavio.holoo.models.Loan_BankIcon;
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

import org.joda.time.DateTime;

public class LoanActivity extends MyActivity
{

    /**
     * Applied to every header and to the empty-list message; setTextSize with a single argument
     * treats it as scaled pixels.
     */
    private Integer FontSize = 16;
    private LoanAdapter loanAdapter;
    private ColumnTitleView txt_amountBar;
    private ColumnTitleView txt_bankBar;
    private ColumnTitleView txt_dueDateBar;
    private ColumnTitleView txt_loanBar;
    private ListView list;
    private TextView txt_emptyList;

    private ILoanDataService loanDS;
    private GlobalSetting global;
    private IPaymentDataService payDS;

    /**
     * Becomes true on the first onResume, so later resumes reuse the adapter already on the
     * ListView instead of creating a new one.
     */
    private boolean isFirstTime = false;

    private ArrayList<Loan_BankIcon> loanList;

    @Override
    protected void onCreate(android.os.Bundle icicle)
    {
        super.onCreate(icicle);
        super.setContentView(R.layout.check);
        // Records the loan screen visit with LogSender, tagged with the loan action number.
        new LogSender(GlobalClass.getLastShowActivity()).insertLog(LogSender.LOAN_ACTION_NO);

        Typeface font = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        global = Kernel.GetSetting(GlobalSetting.class);
        txt_dueDateBar = (ColumnTitleView) this.findViewById(R.id.txt_dueDateBar);
        txt_loanBar = (ColumnTitleView) this.findViewById(R.id.txt_payeeBar);
        txt_amountBar = (ColumnTitleView) this.findViewById(R.id.txt_amountBar);
        txt_bankBar = (ColumnTitleView) this.findViewById(R.id.txt_bankBar);
        txt_emptyList = (TextView) this.findViewById(R.id.txt_emptyList);

        // Gives each header a table column name; the bank header gets two names joined by a comma.
        txt_dueDateBar.setTableColName("duedatepoint");
        txt_loanBar.setTableColName("Title");
        txt_amountBar.setTableColName("Amount");
        txt_bankBar.setTableColName("BankIcon,PersonName");

        txt_dueDateBar.setTypeface(font);
        txt_loanBar.setTypeface(font);
        txt_amountBar.setTypeface(font);
        txt_bankBar.setTypeface(font);
        txt_emptyList.setTypeface(font);

        txt_dueDateBar.setTextSize(FontSize);
        txt_loanBar.setTextSize(FontSize);
        txt_amountBar.setTextSize(FontSize);
        txt_bankBar.setTextSize(FontSize);
        txt_emptyList.setTextSize(FontSize);

        // The amount header is labelled later in RefreshFooter, because its text depends on the
        // currency setting.
        txt_dueDateBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_dueDate)));
        txt_loanBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_pay_category)));
        txt_bankBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_pay_payee)));
        txt_emptyList.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.EmptyList_Loan)));

        // Stored here and handed to the footer in RefreshFooter; it opens AddLoan with a ParentID
        // of 0.
        insertRunnable = new Runnable()
        {
            public void run()
            {
                Intent in = new Intent(LoanActivity.this, AddLoan.class);
                in.putExtra("ParentID", 0);
                CurrentActivity.startActivity(in);
            }
        };
        excelRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Opens the file picker only when the list has at least one row; otherwise it
                // shows a toast. Request code 1002 must match the case in onActivityResult.
                if (!(list.getCount() < 1))
                {
                    Intent intent = new Intent(getBaseContext(), FileDialog.class);
                    intent.putExtra("START_PATH", "/sdcard");
                    intent.putExtra("CAN_SELECT_DIR", false);
                    intent.putExtra("FORMAT_FILTER", new String[]{"xls", "pdf"});
                    startActivityForResult(intent, 1002);
                }
                else
                    Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.EmptyExcelList)), Toast.LENGTH_LONG).show();
            }
        };

    }

    @Override
    protected void onResume()
    {

        // Runs before the adapter setup on every resume, so the footer total is recomputed after
        // returning from AddLoan or the file picker. It also assigns loanDS, which case 1005 later
        // relies on.
        RefreshFooter();
        if (!isFirstTime)
        {
            isFirstTime = true;
            list = (ListView) findViewById(android.R.id.list);
            // The adapter gets the title bar view group, which holds the ColumnTitleView headers.
            loanAdapter = new LoanAdapter((ViewGroup) findViewById(R.id.titleBar), 0);
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    // Called by the adapter after it refreshes. For example, a count of 0 hides
                    // the list and shows the empty-list message.
                    if (list.getCount() < 1)
                    {
                        list.setVisibility(View.GONE);
                        txt_emptyList.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txt_emptyList.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                    }
                }
            };
            loanAdapter.setOnRefresh(r);
            list.setAdapter(loanAdapter);
        }
        else
        {
            // On later resumes the adapter is fetched back from the ListView, and RefreshDB
            // reloads its data so new or edited loans appear.
            list = (ListView) findViewById(android.R.id.list);
            loanAdapter = (LoanAdapter) list.getAdapter();
            loanAdapter.RefreshDB();
        }
        // The superclass resume runs only after the footer and list are prepared.
        super.onResume();
    }

    /**
     * Sets up the shared footer owned by MainActivity.Current for this screen: the insert label,
     * the period total, the currency labels and the click handlers.
     */
    public void RefreshFooter()
    {
        MainActivity.Current.Footer.btn_insert.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.NewLoan)));
        MainActivity.Current.Footer.detailType = 1;
        MainActivity.Current.Footer.VisibleFooter();
        global = Kernel.GetSetting(GlobalSetting.class);
        loanDS = Kernel.Get(ILoanDataService.class);
        payDS = Kernel.Get(IPaymentDataService.class);
        // The total comes from the payment data service, using the period chosen by SumFormat.
        double sum = payDS.Sum(global.SumFormat);
        String year = CurrentActivity.getResources().getString(R.string.SumLoan_Footer);
        String txtAll = CurrentActivity.getResources().getString(R.string.rdAll);
        String txtDay = CurrentActivity.getResources().getString(R.string.rdDay);
        String txtMonth = CurrentActivity.getResources().getString(R.string.rdMonth);
        String txtYear = CurrentActivity.getResources().getString(R.string.rdYear);
        // Fills the "$" placeholder in the footer label with a period name: 0 means month, 1 year,
        // 2 day and 3 all. Any other value leaves the placeholder unchanged.
        switch (global.SumFormat)
        {
            case 0:
                year = year.replace("$", txtMonth);
                break;
            case 1:
                year = year.replace("$", txtYear);
                break;
            case 2:
                year = year.replace("$", txtDay);
                break;
            case 3:
                year = year.replace("$", txtAll);
                break;
        }
        String currency;
        // A Currency of 0 selects rial for the suffix and the amount header; any other value
        // selects toman.
        if (global.Currency == 0)
        {
            currency = Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial));
            txt_amountBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Rial)));
        }
        else
        {
            currency = Persian.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrency));
            txt_amountBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Toman)));
        }
        // Builds the footer text as label, two spaces, formatted sum, one space, then currency.
        // For example, a sum of 1500 gives "label  <formatted 1500> currency".
        MainActivity.Current.Footer.SetFooterText(Persian.reshape(year) + "  " + PriceFormat.Format(sum) + " " + currency);
        MainActivity.Current.Footer.SetTextVisibility(true);
        MainActivity.Current.Footer.checkLayout.setVisibility(View.GONE);
        MainActivity.Current.Footer.addLayout.setVisibility(View.VISIBLE);
        MainActivity.Current.Footer.SetOnInsertButtonClick(insertRunnable);
        MainActivity.Current.Footer.SetOnExcelButtonClick(excelRunnable);
        // Clears any SMS handler another screen may have set on the shared footer.
        MainActivity.Current.Footer.setOnShowSmsClick(null);
    }

    /**
     * Assigned in onCreate and read by RefreshFooter. Because onResume follows onCreate, both are
     * set before the footer receives them.
     */
    private Runnable insertRunnable;
    private Runnable excelRunnable;


    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the file picker or the account chooser are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // export the loan list to the chosen file
                case 1002:
                    BeginLoad(new ILoader<Void>()
                    {
                        @Override
                        public Void OnStart()
                        {
                            // The chosen path's extension selects the exporter: ".xls" or ".pdf".
                            // Any other extension writes nothing.
                            String FilePath = data.getStringExtra("RESULT_PATH");
                            loanDS = Kernel.Get(ILoanDataService.class);
                            // Loads the full loan list with bank icons fresh from the data
                            // service, not from the adapter, and keeps it in loanList.
                            loanList = loanDS.getAll_BankIcon();
                            if (FilePath.endsWith(".xls"))
                                ExportExcel.ExportLoans(loanList, FilePath);
                            else if (FilePath.endsWith(".pdf"))
                                ExportPDF.ExportLoans(loanList, FilePath, CurrentActivity.getResources().getString(R.string.LoanTab));
                            return null;
                        }
                    });
                    break;
                // pay the accumulated fine of the selected loan from the chosen account
                case 1005:
                    BeginLoad(new ILoader<Boolean>()
                              {
                                  @Override
                                  public Boolean OnStart()
                                  {
                                      // The loan comes from the adapter's static selection. loanDS
                                      // was assigned in RefreshFooter, which runs on every resume.
                                      int loanID = LoanAdapter.selectedLoanId;
                                      Loan loan = loanDS.get(loanID);

                                      AccountDetails ad = new AccountDetails();
                                      // The fine owed is the delay count times the per-delay fine,
                                      // cast to double. For example, 3 delays at 50000 gives an
                                      // expense of 150000.0.
                                      ad.Expense = (double) (loan.DelayCount * loan.Fine);
                                      ad.Income = 0.0;
                                      ad.DetailType = false;
                                      ad.CategoryID = loan.CategoryID;
                                      // Dates the entry today, formatted as year-month-day.
                                      ad.Date = DateTime.now().toString("yyyy-MM-dd");
                                      // The account comes from the result's accountID extra, or 0
                                      // if the extra is missing.
                                      ad.AccountID = data.getIntExtra("accountID", 0);
                                      ad.Description = CurrentActivity.getResources().getString(R.string.PaymentDescriptionForFine);
                                      // TargetType 1 and TargetID tie this expense entry to the
                                      // loan it pays.
                                      ad.TargetType = 1;
                                      ad.TargetID = loan.ID;
                                      Kernel.Get(IAccountDetailsDataService.class).Add(ad);
                                      // Zeroing the delay count after the expense is added keeps
                                      // the same fine from being charged twice.
                                      loanDS.UpdateDelayCount(loan.ID, 0);
                                      return true;
                                  }
                              }, new IRunnable<Boolean>()
                              {
                                  @Override
                                  public void run(Boolean result)
                                  {
                                      // Shown after the background work completes, to confirm that
                                      // the fine has been reset.
                                      Toast.makeText(CurrentActivity, CurrentActivity.getResources().getString(R.string.FineZeroValue), Toast.LENGTH_LONG).show();
                                  }
                              }
                    );
                    break;
            }
        }
    }

}
