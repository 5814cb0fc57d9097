/*
 * Shows the payments of one loan in a list and lets the user add a payment or export the list to
 * an Excel or PDF file. onCreate reads the loan id and category title from the launching intent,
 * styles the column headers and builds two runnables. RefreshFooter runs on every resume: it wires
 * those runnables to the footer buttons and sets the amount header for the configured currency.
 * onResume creates the list adapter once and afterwards only asks it to reload. The export
 * runnable opens a file picker with request code 1002, and onActivityResult answers it by reading
 * the loan's payments again and writing them in the chosen format.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.adapter.PaymentsAdapter;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.lamerman.FileDialog;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.ExportExcel;
import com.valdavio.holoo.utils.ExportPDF;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import java.util.ArrayList;

public class PaymentActivity extends MyActivity {

    /**
     * Filled only in onActivityResult, and read again from the data service for each export rather
     * than taken from the adapter.
     */
    private ArrayList<Payment_BankIcon> payList;
    /**
     * Applied to every header and to the empty-list text; setTextSize treats the number as scaled
     * pixels.
     */
    private Integer FontSize = 16;
    private PaymentsAdapter payAdapter;
    private Intent intent;
    private Footer footer;
    private GlobalSetting globalSetting;
    private TextView txt_dueDateBar, txt_payDateBar, txt_amountBar, txt_accountBar,
            txt_emptyList;
    private int loanId;
    private IPaymentDataService payDS;
    private String CategoryTitle;
    private Runnable insertRunnable, excelRunnable;
    private ListView list;
    /**
     * False until the first onResume sets it; each later resume then reuses the adapter already on
     * the list instead of building a new one.
     */
    private boolean isFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.payments_list);

        Typeface myTypeFace = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

        globalSetting = Kernel.GetSetting(GlobalSetting.class);
        // Falls back to 0 when the extra is absent; the same id feeds the adapter, the add-payment
        // screen and the export query.
        loanId = getIntent().getIntExtra("SelectedLoanId", 0);
        CategoryTitle = getIntent().getStringExtra("LoanCategoryTitle");

        txt_dueDateBar = (TextView) findViewById(R.id.txt_dueDateBar);
        txt_amountBar = (TextView) findViewById(R.id.txt_amountBar);
        txt_payDateBar = (TextView) findViewById(R.id.txt_payDateBar);
        txt_accountBar = (TextView) findViewById(R.id.txt_accountBar);
        txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);

        txt_dueDateBar.setTypeface(myTypeFace);
        txt_amountBar.setTypeface(myTypeFace);
        txt_payDateBar.setTypeface(myTypeFace);
        txt_accountBar.setTypeface(myTypeFace);
        txt_emptyList.setTypeface(myTypeFace);

        txt_dueDateBar.setTextSize(FontSize);
        txt_amountBar.setTextSize(FontSize);
        txt_payDateBar.setTextSize(FontSize);
        txt_accountBar.setTextSize(FontSize);
        txt_emptyList.setTextSize(FontSize);

        txt_dueDateBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_dueDate)));
        txt_payDateBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.PayDateBar)));
        txt_accountBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_bar_account_payment)));
        txt_emptyList.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.EmptyList_Loan)));

        footer = new Footer(CurrentActivity, false);

        // Opens AddPayment for this loan; the new payment appears when onResume reloads the
        // adapter on return.
        insertRunnable = new Runnable() {
            @Override
            public void run() {
                intent = new Intent(PaymentActivity.this, AddPayment.class);
                intent.putExtra("LoanId", loanId);
                CurrentActivity.startActivity(intent);
            }
        };

        excelRunnable = new Runnable() {
            @Override
            public void run() {
                // list is assigned in onResume, so this relies on the footer button being pressed
                // only after the screen has resumed; an empty list gives a toast and no file
                // picker.
                if (list.getCount() < 1) {
                    Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.EmptyExcelList)), Toast.LENGTH_LONG).show();
                    return;
                }
                intent = new Intent(PaymentActivity.this.getBaseContext(), FileDialog.class);
                intent.putExtra("START_PATH", "/sdcard");
                intent.putExtra("CAN_SELECT_DIR", false);
                // Only .xls and .pdf are offered, matching the two branches in onActivityResult.
                intent.putExtra("FORMAT_FILTER", new String[]{"xls", "pdf"});
                startActivityForResult(intent, 1002);
            }
        };
    }

    @Override
    protected void onResume() {

        RefreshFooter();
        if (!isFirstTime) {
            isFirstTime = true;
            list = (ListView) findViewById(android.R.id.list);
            // Built once per activity instance; the refresh runnable below swaps the list for the
            // empty-list text whenever the adapter has zero rows, so a loan with no payments shows
            // only txt_emptyList.
            payAdapter = new PaymentsAdapter(loanId);

            Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (list.getCount() < 1) {
                        list.setVisibility(View.GONE);
                        txt_emptyList.setVisibility(View.VISIBLE);
                    } else {
                        txt_emptyList.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                    }
                }
            };

            payAdapter.setOnRefresh(refreshRunnable);

            list.setAdapter(payAdapter);

        } else {
            list = (ListView) findViewById(android.R.id.list);
            // Reads back the adapter set on the first resume, so no second adapter or refresh
            // callback is created.
            payAdapter = (PaymentsAdapter) list.getAdapter();
            payAdapter.RefreshDB();
        }

        super.onResume();
    }

    private void RefreshFooter() {

        footer.btn_payCheck.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.NewPayment)));
        footer.detailType = 1;
        footer.VisibleFooter();

        // Settings are reloaded here rather than reused from onCreate, so a currency changed on
        // another screen shows when this one resumes: Currency 0 picks the Rial header, any other
        // value the Toman one.
        globalSetting = Kernel.GetSetting(com.valdavio.holoo.models.settings.GlobalSetting.class);
        payDS = Kernel.Get(IPaymentDataService.class);
        if (globalSetting.Currency == 0) {
            txt_amountBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Rial)));
        } else {
            txt_amountBar.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AmountBar_Toman)));
        }

        footer.SetFooterText("");
        footer.SetTextVisibility(true);
        footer.checkLayout.setVisibility(View.VISIBLE);
        footer.addLayout.setVisibility(View.GONE);
        footer.btn_recievedCheck.setVisibility(View.GONE);
        // Re-registered on every resume; both runnables come from onCreate, which always runs
        // before the first onResume.
        footer.SetOnPayCheckButtonClick(insertRunnable);
        footer.SetOnExcelCheckButtonClick(excelRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the file picker launched by excelRunnable uses 1002; cancelled picks and other
        // request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            BeginLoad(new ILoader<Void>() {
                @Override
                public Void OnStart() {
                    // data is final so the loader can read it; a path ending in neither extension
                    // writes nothing.
                    String filePath = data.getStringExtra("RESULT_PATH");

                    payDS = Kernel.Get(IPaymentDataService.class);
                    payList = payDS.GetAllByParent(loanId);

                    if (filePath.endsWith(".xls")) {
                        // ***************** Export From DataBase To Excel *******************
                        ExportExcel.ExportPayments(payList, filePath);
                    } else if (filePath.endsWith(".pdf")) {
                        // The PDF title is the LoanTab string, a space, then the category title
                        // from the launching intent.
                        ExportPDF.ExportPayments(payList, filePath, CurrentActivity.getResources().getString(R.string.LoanTab) + " " + CategoryTitle);
                    }
                    return null;
                }
            });
        }
    }
}
