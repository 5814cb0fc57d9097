/*
 * Screen that records the payment of one loan installment. onCreate loads the payment named by the
 * "PaymentID" extra, fills in the amount and counts the days from today to the due date. When the
 * payment is overdue it shows a fine field prefilled with the days overdue times the loan's Fine.
 * Pay is called from outside this class with the chosen account; it writes the fine, account and
 * paid date into the payment, saves it through UpdatePayInsertAccount, returns RESULT_OK and
 * finishes. onResume sets the currency labels, onStart and onStop report the visit, and the date
 * selector's value survives recreation through the saved instance state.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.adapter.PayAccountAdapter;
import com.valdavio.holoo.controls.DateSelector;
import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.ILoanDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Loan;
import com.valdavio.holoo.models.LoanPayment;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.Utils;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PaymentAccount extends MyActivity {
    /**
     * Text size for most labels and fields; the note label uses 19 instead.
     */
    private Integer FontSize = 16;
    private Loan loan;
    private LoanPayment payment;
    private Footer footer;
    private IPaymentDataService payDS;
    private TextView txt_amount, txt_fine, txt_rial_amount, txt_rial_fine, txt_payDate, txt_note;
    public TextBox edt_amount;
    public TextBox edt_fine;
    private DateSelector edt_payDate;
    private RelativeLayout fineLayout;
    private DateTimeFormatter  fmt;
    /**
     * Set to true only when the payment is overdue, and never reset afterwards.
     */
    public boolean HasFine;
    private ListView List;
    private ILoanDataService loanDS;
    /**
     * Days from today to the due date, negative when overdue. Pay stores its negation as FineDays.
     */
    private int days;
    private GlobalSetting globalSetting;
    public PaymentAccount() {
        // The pattern needs a time part, so onCreate appends " 1:0" to the due date before
        // parsing, which reads as 1:00 on that day.
        fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payaccount);
        Typeface typeface = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        globalSetting=Kernel.GetSetting(GlobalSetting.class);
        payDS = Kernel.Get(IPaymentDataService.class);
        loanDS = Kernel.Get(ILoanDataService.class);
        // A missing extra asks payDS for id 0.
        payment = payDS.get(this.getIntent().getIntExtra("PaymentID", 0));
        this.txt_amount = (TextView) this.findViewById(R.id.txt_amount);
        this.txt_fine = (TextView) this.findViewById(R.id.txt_fine);
        this.txt_rial_amount = (TextView) this.findViewById(R.id.txt_rial_amount);
        this.txt_rial_fine = (TextView) this.findViewById(R.id.txt_rial_fine);
        this.txt_payDate = (TextView) this.findViewById(R.id.txt_payDate);
        this.txt_note = (TextView) this.findViewById(R.id.txt_note);
        this.edt_amount = (TextBox) this.findViewById(R.id.edt_amount);
        this.edt_fine = (TextBox) this.findViewById(R.id.edt_fine);
        this.edt_payDate = (DateSelector) this.findViewById(R.id.edt_payDate);
        this.fineLayout = (RelativeLayout) this.findViewById(R.id.fineLayout);
        this.List = (ListView) this.findViewById(R.id.item_List);


        this.txt_amount.setTypeface(typeface);
        this.txt_fine.setTypeface(typeface);
        this.txt_rial_amount.setTypeface(typeface);
        this.txt_rial_fine.setTypeface(typeface);
        this.txt_payDate.setTypeface(typeface);
        this.txt_note.setTypeface(typeface);
        this.edt_amount.setTypeface(typeface);
        this.edt_fine.setTypeface(typeface);
        this.edt_payDate.setTypeface(typeface);
        this.txt_amount.setTextSize(FontSize);
        this.txt_fine.setTextSize(FontSize);
        this.txt_rial_amount.setTextSize(FontSize);
        this.txt_rial_fine.setTextSize(FontSize);
        this.txt_payDate.setTextSize(FontSize);
        this.txt_note.setTextSize(19);
        this.edt_amount.setTextSize(FontSize);
        this.edt_fine.setTextSize(FontSize);
        this.edt_payDate.setTextSize(FontSize);
        this.txt_amount.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.PayAccount_Amount)));
        this.txt_fine.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_fine)));
        this.txt_payDate.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_pay_payDate)));
        this.txt_note.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.txt_note)));
        edt_amount.setText(PriceFormat.Format(payment.Amount.doubleValue()));
        PayAccountAdapter adapter = new PayAccountAdapter();
        List.setAdapter(adapter);
        // A footer is created for this screen but hidden straight away, text included.
        footer = new Footer(CurrentActivity, true);
        footer.GoneFooter();
        footer.SetTextVisibility(false);

        // Every space in DueDate becomes "T", and this changed value stays on the payment object
        // that Pay later saves.
        payment.DueDate = payment.DueDate.replace(" ", "T");
        // days until the due date (negative when overdue)
        days = Days.daysBetween(DateTime.now().toLocalDate(),
                DateTime.parse(payment.DueDate + " 1:0", fmt).toLocalDate()).getDays();
        // For example, a due date three days ago gives days = -3, and with a loan Fine of 5000 the
        // fine field shows "15000". The loan is loaded only in this branch, so it stays null for
        // payments that are not overdue.
        if (days < 0) {
            HasFine = true;
            fineLayout.setVisibility(View.VISIBLE);
            loan = loanDS.get(payment.ParentID);
            // intValue drops any fractional part of the loan's Fine before the multiplication.
            edt_fine.setText("" + (-days * loan.Fine.intValue()));
        } else {
            fineLayout.setVisibility(View.GONE);
        }

    }

    public void Pay(int accountID, boolean selectedAll, boolean finePayed) {
        Intent intent = new Intent();
        payment.FinePayed = finePayed;
        // Null text counts as empty. Empty text or "0" stores a fine of 0. Otherwise commas are
        // removed, so "15,000" becomes 15000.0, and Double.valueOf throws on other text before
        // anything is saved.
        String fine = Utils.normalizeText(edt_fine.getText() != null ? edt_fine.getText().toString() : "");
        if(fine.equals("0") || fine.length() == 0) {
            payment.FineAmount = 0d;
        } else {
            payment.FineAmount = Double.valueOf(fine.replace(",", ""));
        }
        // Positive when overdue. For example, when the due date is four days ahead, this stores
        // -4.
        payment.FineDays = -days;
        payment.AccountID = accountID;
        payment.IsPayed = true;


        // The paid date comes from the selector as the string returned by GetGStringDate.
        payment.PayedDate = edt_payDate.GetGStringDate();
        payDS.UpdatePayInsertAccount(payment);

        // PayType true reports the payment as added income; false reports it as an added expense.
        if (payment.PayType) {
            Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Payment_AddIncome)), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Payment_AddExpense)), Toast.LENGTH_LONG).show();
        }





        // The result intent carries no extras, so the caller learns only that the payment was
        // saved.
        CurrentActivity.setResult(RESULT_OK, intent);
        CurrentActivity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Currency 0 labels both amounts in rial. Any other value switches only the amount label
        // to Toman, while the fine label stays rial.
        if (globalSetting.Currency == 0) {
            this.txt_rial_amount.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial)));
            this.txt_rial_fine.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial)));
        } else {
            this.txt_rial_amount.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.TomanCurrency)));
            this.txt_rial_fine.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_rial)));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        VisitPage.EndVisit(this, "PaymentAccount");

    }


    @Override
    public void onStart() {
        super.onStart();
        VisitPage.StartVisit(this, "PaymentAccount");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The selector's date is saved as epoch milliseconds. On restore, if the key is missing,
        // the selector keeps its current date.
        outState.putLong("edt_payDate", this.edt_payDate.GetJodaDate().getMillis());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.edt_payDate.SetDate(new DateTime(savedInstanceState.getLong("edt_payDate", this.edt_payDate.GetJodaDate().getMillis())));
    }
}
