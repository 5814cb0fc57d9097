/*
 * Shows a list of payments filtered by a category ID, a loan type and an optional date range taken
 * from the launching Intent, along with a total and an export button. onCreate reads those extras,
 * resolves the payment data service and the views, and styles them. On every resume, onResume
 * builds a ReportPayAdapter from the stored filters, fills in the sum, and either attaches the
 * list or switches to the empty-list message. The export button opens FileDialog with request code
 * 1001, and onActivityResult writes the adapter's current rows to an .xls or .pdf file through a
 * loader. onStart and onStop bracket each visit with VisitPage under one page name.
 */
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

import com.valdavio.holoo.adapter.ReportPayAdapter;
import com.valdavio.holoo.dataservice.IPaymentDataService;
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

public class PaymentsReport extends MyActivity {

    private Header header;
    private IPaymentDataService payDS;
    private LinearLayout sum_layout, list_Layout, titleBar, check_titleBar;
    private TextView txt_rial, txt_sum, txt_emptyList;
    private TextView txt_dueDateBar, txt_categoryBar, txt_payBar, txt_amountBar;
    private Button btn_excel;
    private ListView list;
    private ReportPayAdapter payAdapter;
    private String pageTitle;
    private Integer FontSize = 16;
    private GlobalSetting globalSetting;
    private Intent intent;

    /**
     * Date extras in the form {year, month, day}; StartDate stays null when the launcher sends no
     * "Start" array, and onResume then passes null dates to the adapter and skips the sum.
     */
    private int[] StartDate, EndDate;
    private int CategoryID;
    private int LoanType;
    /**
     * Built from StartDate and EndDate in onResume; they stay null when no range was passed.
     */
    private DateTime startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.report_detail);
        intent = getIntent();
        StartDate = intent.getIntArrayExtra("Start");
        EndDate = intent.getIntArrayExtra("End");
        // Both filters fall back to 0 when the extra is absent.
        CategoryID = intent.getIntExtra("categoryID", 0);
        LoanType = intent.getIntExtra("LoanType", 0);
        Typeface mTypeFace = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        globalSetting = Kernel.GetSetting(GlobalSetting.class);
        payDS = Kernel.Get(IPaymentDataService.class);
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        check_titleBar = (LinearLayout) findViewById(R.id.check_titleBar);
        list_Layout = (LinearLayout) findViewById(R.id.list_Layout);
        sum_layout = (LinearLayout) findViewById(R.id.sum_layout);
        sum_layout.setVisibility(View.VISIBLE);
        txt_dueDateBar = (TextView) findViewById(R.id.txt_dueDateBar);
        // The views with ids txt_payeeBar and txt_bankBar serve here as the category and payee
        // column headers.
        txt_categoryBar = (TextView) findViewById(R.id.txt_payeeBar);
        txt_amountBar = (TextView) findViewById(R.id.txt_amountBar);
        txt_payBar = (TextView) findViewById(R.id.txt_bankBar);
        txt_sum = (TextView) findViewById(R.id.txt_sum);
        btn_excel = (Button) findViewById(R.id.btn_excel);
        txt_rial = (TextView) findViewById(R.id.txt_rial);
        txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);
        list = (ListView) findViewById(android.R.id.list);
        txt_dueDateBar.setTypeface(mTypeFace);
        txt_categoryBar.setTypeface(mTypeFace);
        txt_amountBar.setTypeface(mTypeFace);
        txt_payBar.setTypeface(mTypeFace);
        txt_sum.setTypeface(mTypeFace);
        txt_rial.setTypeface(mTypeFace);
        btn_excel.setTypeface(mTypeFace);
        txt_emptyList.setTypeface(mTypeFace);
        txt_dueDateBar.setTextSize(FontSize);
        txt_categoryBar.setTextSize(FontSize);
        txt_amountBar.setTextSize(FontSize);
        txt_payBar.setTextSize(FontSize);
        txt_sum.setTextSize(FontSize);
        btn_excel.setTextSize(FontSize);
        txt_rial.setTextSize(FontSize);
        txt_emptyList.setTextSize(FontSize);
        txt_dueDateBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_dueDate)));
        txt_categoryBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_pay_category)));
        txt_payBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_pay_payee)));
        btn_excel.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.btn_excel)));
        // check_titleBar replaces titleBar as the visible header row for this report.
        titleBar.setVisibility(View.GONE);
        check_titleBar.setVisibility(View.VISIBLE);
        btn_excel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // getCount counts the rows of the attached adapter; when there are none, a toast
                // is shown instead of the file dialog.
                if (list.getCount() < 1) {
                    Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.EmptyExcelList)), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getBaseContext(), FileDialog.class);
                    intent.putExtra("START_PATH", "/sdcard");
                    intent.putExtra("CAN_SELECT_DIR", true);
                    // The user may pick a folder or a file, restricted to the two extensions that
                    // onActivityResult knows how to write.
                    intent.putExtra("FORMAT_FILTER", new String[]{"xls", "pdf"});
                    startActivityForResult(intent, 1001);
                }
            }
        });
        pageTitle = Persian.reshape(CurrentActivity.getResources().getString(R.string.Report_Loan));
        // onResume calls header.RefreshHeader, so it relies on the header being created here
        // first.
        header = new Header(CurrentActivity, pageTitle, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Work happens only for the export request 1001 with a confirmed result; a cancelled
        // dialog falls through and does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                BeginLoad(new ILoader<Void>() {
                    @Override
                    public Void OnStart() {
                        String FilePath = data.getStringExtra("RESULT_PATH");
                        // The extension alone chooses the format: "report.xls" goes to ExportExcel
                        // and "report.pdf" to ExportPDF, while any other ending writes nothing;
                        // the rows exported are payAdapter.list as built on the last onResume.
                        if (FilePath.endsWith(".xls")) {
                            ExportExcel.ExportReportPayments(payAdapter.list, FilePath);
                        } else if (FilePath.endsWith(".pdf")) {
                            ExportPDF.ExportReportPayments(payAdapter.list, FilePath, Tools.getReportTitle(6, 2, -1));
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
        // A Currency of 0 selects the rial labels, and every other value selects toman, for both
        // the unit next to the sum and the amount column header.
        if (globalSetting.Currency == 0) {
            txt_rial.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial)));
            txt_amountBar.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Rial)));
        } else {
            txt_rial.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrency)));
            txt_amountBar.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Toman)));
        }
        // The indices map to Joda's year, 1-based month and day, and the end time of 23:59 takes
        // in the last day; for example, {2020,5,10} to {2020,5,12} spans 2020-05-10T00:00 to
        // 2020-05-12T23:59.
        if (StartDate != null) {
            startDate = new DateTime(StartDate[0], StartDate[1], StartDate[2], 0, 0);
            endDate = new DateTime(EndDate[0], EndDate[1], EndDate[2], 23, 59);
            // The adapter is rebuilt on every resume, including the return from FileDialog, so the
            // list reflects the data current at that moment.
            payAdapter = new ReportPayAdapter(CategoryID, LoanType, startDate, endDate);
            // The total comes from a separate SumByDate query with the same filters; it is not the
            // sum of the adapter's rows.
            double sum = payDS.SumByDate(CategoryID, LoanType, startDate, endDate);
            txt_sum.setText(PriceFormat.Format(sum));
        } else {
            // Without a range, the adapter receives null dates and txt_sum keeps whatever text the
            // layout gave it.
            payAdapter = new ReportPayAdapter(CategoryID, LoanType, startDate, endDate);
        }
        // An empty result hides the list, its header row and the total, shows the empty message,
        // and disables export.
        if (payAdapter.getCount() > 0) {
            list.setAdapter(payAdapter);
        } else {
            list_Layout.setVisibility(View.GONE);
            check_titleBar.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            sum_layout.setVisibility(View.GONE);
            txt_emptyList.setVisibility(View.VISIBLE);
            btn_excel.setEnabled(false);
            txt_emptyList.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.EmptyList_Report)));
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the visit begun in onStart; the page name must match the one used there.
        VisitPage.EndVisit(this, "PaymentsReport");
    }

    @Override
    public void onStart() {
        super.onStart();
        VisitPage.StartVisit(this, "PaymentsReport");

    }
}
