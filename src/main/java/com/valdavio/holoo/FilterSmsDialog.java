/*
 * Drives a dialog where the user chooses to filter SMS either over all messages or over a date
 * range, then runs a caller-supplied callback. onCreate binds and styles the views and restores
 * the last mode from GlobalClass.sharedpreferences through the "rdbAllSms" key. It also pre-fills
 * the from date with the first day of a converted month. When Accept is pressed in interval mode,
 * the non-empty date fields are cut to midnight and stored as epoch milliseconds in startTime and
 * endTime. An AsyncTask then shows a wait dialog, runs onFinish on a background thread and hides
 * the wait dialog. The caller reads the range through getStartTime and getEndTime.
 */
package com.valdavio.holoo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valdavio.holoo.controls.DateSelector;
import com.valdavio.holoo.controls.WaitDialog;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

public class FilterSmsDialog extends Dialog {

    private Context context;
    private RadioGroup radioGroup;
    private RadioButton rdbAllSms, rdbIntervalTime;
    private Typeface mTypeface;
    private Button btnCaccel, btnAccept;
    private DateSelector edtFromDate, edtToDate;
    private ImageButton imgCleanFromDate, imgCleanToDate;
    private TextView txtFromDate, txtToDate,txt_title;
    private ImageView img_bullet1, img_bullet2;
    /**
     * Set through setOnFinish before Accept is pressed; it runs on the AsyncTask's background
     * thread, so it must not touch views directly, and when null Accept only flashes the wait
     * dialog and dismisses.
     */
    private Runnable onFinish;
    /**
     * Epoch milliseconds of midnight on the from date; assigned only when Accept is pressed in
     * interval mode with a non-empty from field, otherwise it keeps its earlier value, 0 before
     * any assignment.
     */
    private long startTime;
    /**
     * Same rule as startTime, taken from the to field.
     */
    private long endTime;


    FilterSmsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FilterSmsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected FilterSmsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_filter_sms);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The font comes from the static MyActivity.CurrentActivity, so that field must be set
        // before this dialog is created.
        mTypeface = Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        radioGroup = findViewById(R.id.radioGroup);
        rdbAllSms = findViewById(R.id.rdbAllSms);
        rdbIntervalTime = findViewById(R.id.rdbIntervalTime);

        btnCaccel = findViewById(R.id.btnCaccel);
        btnAccept = findViewById(R.id.btnAccept);

        edtFromDate = findViewById(R.id.edtFromDate);
        edtToDate = findViewById(R.id.edtToDate);

        imgCleanFromDate = findViewById(R.id.imgCleanFromDate);
        imgCleanToDate = findViewById(R.id.imgCleanToDate);

        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);

        img_bullet1 = findViewById(R.id.img_bullet1);
        img_bullet2 = findViewById(R.id.img_bullet2);

        txt_title = findViewById(R.id.txt_title);

        rdbAllSms.setTypeface(mTypeface);
        rdbIntervalTime.setTypeface(mTypeface);
        btnCaccel.setTypeface(mTypeface);
        btnAccept.setTypeface(mTypeface);
        edtFromDate.setTypeface(mTypeface);
        edtToDate.setTypeface(mTypeface);
        txtFromDate.setTypeface(mTypeface);
        txtToDate.setTypeface(mTypeface);
        txt_title.setTypeface(mTypeface);
        rdbAllSms.setTextSize(16);
        rdbIntervalTime.setTextSize(16);
        btnCaccel.setTextSize(16);
        btnAccept.setTextSize(16);
        edtFromDate.setTextSize(16);
        edtToDate.setTextSize(16);
        txtFromDate.setTextSize(16);
        txtToDate.setTextSize(16);
        txt_title.setTextSize(19);

        btnAccept.setTextColor(Color.WHITE);
        btnCaccel.setTextColor(Color.WHITE);
        txt_title.setTextColor(Color.WHITE);

        txt_title.setText(PersianReshapeHoloo.reshape(context.getResources().getString(R.string.dialogFilterSmsName)));

        // Only the "rdbAllSms" key is read back here, and its default of true means a first run
        // opens in all-SMS mode with the date views disabled.
        SharedPreferences sharedpreferences = GlobalClass.sharedpreferences;

        if (sharedpreferences.getBoolean("rdbAllSms", true)) {
            this.rdbAllSms.setChecked(true);
            setState(false);
        } else {
            this.rdbIntervalTime.setChecked(true);
            setState(true);
        }

        // Default "from" date: first day of the current Persian month
        DateTime dateTime = new DateTime(getTimeFirstDayOfMonth());
        // Joda months run 1 to 12, so subtracting 1 passes a zero-based month; the converted day
        // is then forced to 1 and the result is converted back, giving the Gregorian date of day 1
        // of the converted month, set at 01:00.
        int[] intDate = DateCst.MyConvert(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        intDate[2] = 1;
        int[] gregDate = PersianDateConverter.toGregorianDate(intDate[0], intDate[1], intDate[2]);

        edtFromDate.SetDate(new DateTime(gregDate[0], gregDate[1], gregDate[2], 1, 0));

        // Posted so it runs after layout, when the from field has a real height; both clear
        // buttons become squares of that height.
        edtFromDate.post(() -> {
            imgCleanFromDate.getLayoutParams().height = edtFromDate.getHeight();
            imgCleanFromDate.getLayoutParams().width = edtFromDate.getHeight();

            imgCleanToDate.getLayoutParams().height = edtFromDate.getHeight();
            imgCleanToDate.getLayoutParams().width = edtFromDate.getHeight();
        });

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rdbIntervalTime:
                    setState(true);
                    // Both keys are written on every change, so they always hold opposite values.
                    sharedpreferences.edit().putBoolean("rdbIntervalTime", rdbIntervalTime.isChecked()).apply();
                    sharedpreferences.edit().putBoolean("rdbAllSms", rdbAllSms.isChecked()).apply();
                    break;
                case R.id.rdbAllSms:
                    setState(false);
                    sharedpreferences.edit().putBoolean("rdbAllSms", rdbAllSms.isChecked()).apply();
                    sharedpreferences.edit().putBoolean("rdbIntervalTime", rdbIntervalTime.isChecked()).apply();
                    break;
            }
        });

        // An emptied field is skipped on Accept, so its bound keeps whatever value it had before.
        imgCleanFromDate.setOnClickListener(v -> edtFromDate.setText(""));
        imgCleanToDate.setOnClickListener(v -> edtToDate.setText(""));

        btnAccept.setOnClickListener(view -> {
            if (rdbIntervalTime.isChecked()) {
                // In interval mode with both fields empty, the warning shows and the dialog stays
                // open; in all-SMS mode the times are left untouched.
                if (edtFromDate.getText().length() == 0 && edtToDate.getText().length() == 0) {
                    GlobalClass.showMeaasge(R.string.warDate, Toast.LENGTH_LONG);
                    return;
                }

                if (edtFromDate.getText().length() != 0) {
                    Date mDate = edtFromDate.GetJodaDate().toDate();
                    Calendar now = FilterSmsDialog.this.removeToday(mDate);
                    // For example, a from date at 14:35 becomes 00:00 of that day; endTime is cut
                    // the same way, so it marks the start rather than the end of the to day.
                    startTime = now.getTime().getTime();
                }

                if (edtToDate.getText().length() != 0) {
                    Date mDate = edtToDate.GetJodaDate().toDate();
                    Calendar now = FilterSmsDialog.this.removeToday(mDate);
                    endTime = now.getTime().getTime();
                }
            }

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    WaitDialog.show(MyActivity.CurrentActivity, R.string.msgAnalayz, false, null);
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    if (onFinish != null) {
                        onFinish.run();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    WaitDialog.hideDialog();
                }
            }.execute();

            // The dialog is dismissed right after execute, without waiting for the task; the wait
            // dialog belongs to MyActivity.CurrentActivity, so it does not depend on this dialog.
            this.dismiss();

        });

        btnCaccel.setOnClickListener(view -> this.dismiss());

    }


    /**
     * Enables or disables all date-related views together: true for interval mode and false for
     * all-SMS mode.
     */
    private void setState(boolean isEnable) {
        edtFromDate.setEnabled(isEnable);
        edtToDate.setEnabled(isEnable);
        imgCleanFromDate.setEnabled(isEnable);
        imgCleanToDate.setEnabled(isEnable);
        txtFromDate.setEnabled(isEnable);
        txtToDate.setEnabled(isEnable);
        img_bullet1.setEnabled(isEnable);
        img_bullet2.setEnabled(isEnable);
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    /**
     * Returns a Calendar in the default time zone set to 00:00:00.000 on mDate's day, keeping the
     * date and dropping only the time.
     */
    private Calendar removeToday(Date mDate) {
        Calendar mil = Calendar.getInstance();
        mil.setTime(mDate);
        mil.set(Calendar.HOUR_OF_DAY, 0);
        mil.set(Calendar.MINUTE, 0);
        mil.set(Calendar.MILLISECOND, 0);
        mil.set(Calendar.SECOND, 0);

        return mil;
    }

    /**
     * Returns midnight on day 1 of the current Gregorian month in the default time zone; for
     * example, any moment in a month gives 00:00 on the 1st.
     */
    private Calendar getTimeFirstDayOfMonth() {
        Calendar mil = Calendar.getInstance();
        Date now = new Date();
        mil.setTime(now);
        mil.set(Calendar.HOUR_OF_DAY, 0);
        mil.set(Calendar.MINUTE, 0);
        mil.set(Calendar.MILLISECOND, 0);
        mil.set(Calendar.SECOND, 0);
        mil.set(Calendar.DAY_OF_MONTH, 1);
        return mil;
    }

    /**
     * Returns 0 until an Accept in interval mode has assigned a value.
     */
    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
