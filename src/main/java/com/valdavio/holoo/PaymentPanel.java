/*
 * Shows one payment reminder, opened with a payment id, and lets the user snooze it, dismiss it or
 * change whether it is paid. onCreate loads the payment and global settings, fills in the amount,
 * category path, payee, converted due date and currency label, then removes the payment's
 * notification. When no login has happened and a password is enabled, the payment fields stay
 * hidden behind a password box until Login matches the stored password. Each of the three actions
 * ends by finishing the activity, and onStart and onStop record the visit under the name
 * PaymentPanel.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.TextBox;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.repositories.VisitPage;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;
import com.valdavio.holoo.utils.Tools;

import org.joda.time.DateTime;

public class PaymentPanel extends MyActivity {

    private TextView txt_amount;
    private TextView txt_category;
    private TextView txt_payTo;
    private TextView txt_date;
    private Button btn_snooz;
    private Button btn_dismiss;
    private TextView lb_amount;
    private TextView lb_category;
    private TextView lb_payTo;
    private TextView lb_date;
    private CheckBox chk_pass;
    private Payment_BankIcon payment;
    private ICategoryDataService categoryDS;
    private IPaymentDataService paymentDS;
    private int paymentItem;
    private TextView lb_currency;
    private GlobalSetting settings;
    private RelativeLayout loginLayout;
    private LinearLayout checkLayout;
    private Button btn_login;
    private TextView txt_P1;
    private TextBox txt_login;
    private TextView Header;

    /**
     * Shared by every label, value and button, and by the login controls.
     */
    private int fontSize = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Write No Title Request
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.paymentpanel);

        checkLayout = (LinearLayout) findViewById(R.id.check_Layout);
        loginLayout = (RelativeLayout) findViewById(R.id.loginLayout);

        Typeface myTypeFace = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

        //region Fill Controls
        Header = (TextView) findViewById(R.id.lb_Header);
        lb_amount = (TextView) findViewById(R.id.lb_amount);
        txt_amount = (TextView) findViewById(R.id.txt_amount);
        lb_category = (TextView) findViewById(R.id.lb_category);
        txt_category = (TextView) findViewById(R.id.txt_category);
        lb_date = (TextView) findViewById(R.id.lb_date);
        txt_date = (TextView) findViewById(R.id.txt_pay_date);
        lb_payTo = (TextView) findViewById(R.id.lb_payTo);
        txt_payTo = (TextView) findViewById(R.id.txt_payTo);
        lb_currency = (TextView) findViewById(R.id.lb_currency);
        btn_snooz = (Button) findViewById(R.id.btn_snooz);
        btn_dismiss = (Button) findViewById(R.id.btn_dismiss);
        chk_pass = (CheckBox) findViewById(R.id.chk_pass);

        Header.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.PaymentSettings)));
        btn_snooz.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Snooz)));
        btn_dismiss.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Dismiss)));
        chk_pass.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.IsPayed)));

        Header.setTypeface(myTypeFace);
        lb_amount.setTypeface(myTypeFace);
        txt_amount.setTypeface(myTypeFace);
        lb_category.setTypeface(myTypeFace);
        txt_category.setTypeface(myTypeFace);
        lb_date.setTypeface(myTypeFace);
        txt_date.setTypeface(myTypeFace);
        lb_payTo.setTypeface(myTypeFace);
        txt_payTo.setTypeface(myTypeFace);
        lb_currency.setTypeface(myTypeFace);
        btn_snooz.setTypeface(myTypeFace);
        btn_dismiss.setTypeface(myTypeFace);
        chk_pass.setTypeface(myTypeFace);

        Header.setTextSize(fontSize);
        lb_amount.setTextSize(fontSize);
        txt_amount.setTextSize(fontSize);
        lb_category.setTextSize(fontSize);
        txt_category.setTextSize(fontSize);
        lb_date.setTextSize(fontSize);
        txt_date.setTextSize(fontSize);
        lb_payTo.setTextSize(fontSize);
        txt_payTo.setTextSize(fontSize);
        lb_currency.setTextSize(fontSize);
        btn_snooz.setTextSize(fontSize);
        btn_dismiss.setTextSize(fontSize);
        chk_pass.setTextSize(fontSize);

        txt_login = (TextBox) findViewById(R.id.txt_password);
        txt_P1 = (TextView) findViewById(R.id.txt_p1);
        btn_login = (Button) findViewById(R.id.btn_login);

        txt_login.setTypeface(myTypeFace);
        btn_login.setTypeface(myTypeFace);
        txt_P1.setTypeface(myTypeFace);

        txt_P1.setTextSize(fontSize);
        txt_login.setTextSize(fontSize);
        btn_login.setTextSize(fontSize);

        lb_category.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.Pay_Note_Category)));
        lb_amount.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.Pay_Note_Amount)));
        lb_date.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.Note_Date)));
        lb_payTo.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.Pay_Note_Payee)));
        txt_P1.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.txtlogin)));
        btn_login.setText(PersianReshapeHoloo.reshape(getResources().getString(R.string.enter)));

        txt_login.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Logs in either on an Enter key event (event may be null for soft-keyboard
                // actions, hence the check) or on the IME Done action; returning false lets the
                // text view go on with its default handling.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    Login();
                }
                return false;
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login();
            }
        });
        //endregion

        paymentItem = getIntent().getIntExtra("PaymentID", 0);

        categoryDS = Kernel.Get(ICategoryDataService.class);
        paymentDS = Kernel.Get(IPaymentDataService.class);

        payment = paymentDS.getBankIcon(paymentItem);

        // settings starts null on a new instance, so this always loads the global settings here.
        if (settings == null) {
            settings = Kernel.GetSetting(GlobalSetting.class);
        }

        // Both conditions must hold to show the password box; the immediate Login call checks
        // whatever the box already holds, and a match reveals the payment fields at once.
        if (!LoginActivity.IsLogin && settings.PasswordEnable != 0) {
            loginLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
            Login();
        } else {
            checkLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }

        // Amount is rounded to a whole number before formatting.
        txt_amount.setText(PriceFormat.Format(Math.round(payment.Amount)) + "");
        // The category line is the chain of parent titles joined with " - ".
        String category = categoryDS.getAllParentTitle(payment.CategoryID, " - ");
        txt_category.setText(Persian.reshape(category));

        String payaTo = "";
        // A payment without a bank icon (null or empty) shows the person's name; otherwise the
        // payee reads as the help_bank string followed by the bank name.
        if (payment.BankIcon == null || payment.BankIcon.isEmpty()) {
            payaTo = payment.PersonName;
        } else {
            payaTo = getResources().getString(R.string.help_bank) + " " + payment.BankName;
        }
        // Set before the change listener is attached below, so showing the stored state does not
        // trigger the paid or unpaid actions.
        chk_pass.setChecked(payment.IsPayed);
        txt_payTo.setText(PersianReshapeHoloo.reshape(payaTo));

        // dateTime
        payment.DueDate = payment.DueDate.replace(" ", "T");
        DateTime dt = DateTime.parse(payment.DueDate);

        // Joda months run 1 to 12 and the converter is passed the month minus one, so the third
        // month goes in as 2; the three results are shown joined by slashes.
        int[] perDate = DateCst.MyConvert(dt.getYear(), dt.getMonthOfYear() - 1, dt.getDayOfMonth());
        txt_date.setText(perDate[0] + "/" + perDate[1] + "/" + perDate[2]);

        if (settings.Currency == 0) {
            lb_currency.setText(Persian.reshape(getResources().getString(R.string.txt_rial)));
        } else {
            lb_currency.setText(Persian.reshape(getResources().getString(R.string.TomanCurrency)));
        }

        // Delete Notification
        Tools.DeleteNotification(paymentItem, true);

        btn_snooz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Snooze reschedules the notification for the same payment 30 minutes from now and
                // stores that time, formatted as yyyy-MM-dd HH:mm:ss, in AlarmDate on the loaded
                // payment.
                DateTime time = DateTime.now().plusMinutes(30);
                payment.AlarmDate = time.toString("yyyy-MM-dd HH:mm:ss");

                Tools.AddNotification(time, paymentItem, true);

                Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.ToastPaymentSnooz)), Toast.LENGTH_LONG).show();
                finish();
            }
        });

        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss clears IsNotified and writes the whole payment back through the data
                // service.
                payment.IsNotified = false;
                paymentDS.Update(payment);
                Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.UpdateCompleted)), Toast.LENGTH_LONG).show();
                finish();
            }
        });

        chk_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking hands the payment id to PaymentAccount; unchecking calls ChangeIsPayed
                // with the payment id and its parent id, and a true PayType selects the
                // Payment_RemoveIncome message while false selects Payment_RemoveExpense. Either
                // way this screen closes.
                if (isChecked) {
                    Intent intent = new Intent(CurrentActivity, PaymentAccount.class);
                    intent.putExtra("PaymentID", paymentItem);
                    CurrentActivity.startActivity(intent);
                } else {
                    paymentDS.ChangeIsPayed(paymentItem, payment.ParentID);
                    if (payment.PayType) {
                        Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Payment_RemoveIncome)), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CurrentActivity, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Payment_RemoveExpense)), Toast.LENGTH_LONG).show();
                    }

                }
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    private void Login() {

        // Nothing is compared when the text box's own validation fails.
        if (!txt_login.Validate()) {
            return;
        }

        String loginString = txt_login.getText().toString();

        // An exact, case-sensitive match against the stored password reveals the payment fields;
        // any other input only shows a toast and leaves the password box in place.
        if (settings.Password.equals(loginString)) {
            checkLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, PersianReshapeHoloo.reshape(getResources().getString(R.string.forgetPass)), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with StartVisit in onStart, both keyed by the same page name.
        VisitPage.EndVisit(this, "PaymentPanel");
    }

    @Override
    public void onStart() {
        super.onStart();
        VisitPage.StartVisit(this, "PaymentPanel");
    }
}
