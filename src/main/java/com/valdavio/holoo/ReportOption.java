/*
 * Builds the options screen for one of seven report kinds, chosen by the integer ReportType from
 * the launching intent, then starts the matching report activity with a date range and filters.
 * onCreate shows or hides the category, account, type and date rows for that report kind and fills
 * the type spinner. SetMax sets the bounds of the end-value picker from the start date, and it
 * runs again whenever the start date changes. The report button turns the start date and end value
 * into Gregorian start and end dates. It passes these, with the selected ids, as extras. A
 * one-time tour overlay is shown until its button is pressed.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdavio.holoo.controls.AccountSelector;
import com.valdavio.holoo.controls.CategorySelector;
import com.valdavio.holoo.controls.DateSelector;
import com.valdavio.holoo.models.settings.GlobalSetting;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.component.HNumberUpDown;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Values arrive through the intent extras DetailType, ReportType and CheckType; each missing extra
 * defaults to 0. The same fields are saved and restored with the instance state.
 */
public class ReportOption extends MyActivity {
    private RelativeLayout category_layout;
    private RelativeLayout accountLayout;
    private RelativeLayout typeLayout;
    private TextView txt_category;
    private TextView txt_account;
    private TextView txt_type;
    private TextView txt_start_date;
    private TextView txt_end_date;
    private TextView txt_until;
    private TextView txt_current;
    private RelativeLayout startDateLayout;
    private RelativeLayout endDateLayout;
    private CategorySelector edt_category;
    private DateSelector edt_start_date;
    private HNumberUpDown edt_end_date;
    private AccountSelector edt_account;
    private Button btn_report;

    private Spinner drop_type;
    private Button btn_tour;
    private RelativeLayout tour_layout;
    /**
     * ReportType selects the layout and the target activity, and runs 0 to 6 in the switches
     * below. CheckType only picks the title for type 5 and is forwarded with it. DetailType is
     * passed to the category selector and forwarded to every report.
     */
    private int DetailType, ReportType, CheckType;
    /**
     * Text size applied to all the labels, selectors and buttons set up in onCreate.
     */
    private Integer FontSize = 16;
    private String pageTitle;
    /**
     * until and current hold the raw strings for the labels on either side of the end-value
     * picker; txt_current is later overwritten with a month name for types 0 and 5.
     */
    private String until;
    private String current;
    /**
     * Created at the end of onCreate and refreshed in onResume, so onResume relies on onCreate
     * having run first.
     */
    private Header header;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        super.setContentView(R.layout.report_option_category);

        // A single typeface is loaded from the app assets and shared by every label and control
        // below.
        Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(),"AdobeArabic-Bold.ttf");
        category_layout = (RelativeLayout)findViewById(R.id.categoryLayout);
        accountLayout = (RelativeLayout)findViewById(R.id.accountLayout);
        typeLayout = (RelativeLayout)findViewById(R.id.typeLayout);
        startDateLayout = (RelativeLayout) findViewById(R.id.startDateLayout);
        endDateLayout = (RelativeLayout)findViewById(R.id.endDateLayout);

        Intent intent = CurrentActivity.getIntent();
        // These reads come before the switch below and before SetMax, both of which branch on
        // ReportType.
        DetailType = intent.getIntExtra("DetailType",0);
        ReportType = intent.getIntExtra("ReportType",0);
        CheckType = intent.getIntExtra("CheckType", 0);
        txt_category = (TextView) findViewById(R.id.txt_category);
        txt_account = (TextView) findViewById(R.id.txt_account);
        txt_start_date = (TextView) findViewById(R.id.txt_start_date);
        txt_end_date = (TextView) findViewById(R.id.txt_end_date);
        txt_until = (TextView) findViewById(R.id.txt_until);
        txt_current = (TextView) findViewById(R.id.txt_current);
        txt_type = (TextView) findViewById(R.id.txt_type);
        edt_category = (CategorySelector) findViewById(R.id.edt_category);
        edt_start_date = (DateSelector) findViewById(R.id.edt_start_date);
        edt_end_date = (HNumberUpDown) findViewById(R.id.edt_end_date);
        edt_account = (AccountSelector) findViewById(R.id.edt_account);
        // The selector gets the same DetailType that is later forwarded as an extra, so the
        // category list matches the report detail type.
        edt_category.DetailType=DetailType;
        btn_report = (Button) findViewById(R.id.btn_report);
        drop_type = (Spinner) findViewById(R.id.drop_type);
        final Button edt_category_reset = (Button) findViewById(R.id.edt_category_reset);
        txt_category.setTypeface(tf);
        txt_account.setTypeface(tf);
        txt_start_date.setTypeface(tf);
        txt_end_date.setTypeface(tf);
        txt_type.setTypeface(tf);
        edt_category.setTypeface(tf);
        edt_account.setTypeface(tf);
        edt_start_date.setTypeface(tf);
        txt_until.setTypeface(tf);
        txt_current.setTypeface(tf);
        btn_report.setTypeface(tf);
        edt_category_reset.setTypeface(tf);

        txt_category.setTextSize(FontSize);
        txt_account.setTextSize(FontSize);
        txt_start_date.setTextSize(FontSize);
        txt_end_date.setTextSize(FontSize);
        txt_type.setTextSize(FontSize);
        edt_category.setTextSize(FontSize);
        edt_account.setTextSize(FontSize);
        edt_start_date.setTextSize(FontSize);
        txt_until.setTextSize(FontSize);
        txt_current.setTextSize(FontSize);
        btn_report.setTextSize(FontSize);
        edt_category_reset.setTextSize(FontSize);

        // Set before any selection is made, so only leaf categories can be picked.
        edt_category.CantSelectParent = true;

        txt_category.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_category)));
        txt_start_date.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_start_date)));
        txt_end_date.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_end_date)));
        txt_account.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_account)));
        btn_report.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.Report)));
        // Types 2 and up hide the category row here; type 6 turns it back on in the switch below.
        if(ReportType>=2)
            category_layout.setVisibility(View.GONE);

        String all = PersianReshapeHoloo.reshape(getResources().getString(R.string.All));
        final String txt_all_cat = PersianReshapeHoloo.reshape(getResources().getString(R.string.AllCategory));
        // txt_until gets its text here, before the switch; the switch later replaces until for
        // type 0, but it does not set txt_until again.
        until = CurrentActivity.getResources().getString(R.string.until_month);
        current = CurrentActivity.getResources().getString(R.string.Month);
        txt_until.setText(Persian.reshape(until));
        txt_current.setText(Persian.reshape(current));
        List<String> spinner_array = new ArrayList<String>();

        // Each case sets the page title and the rows that type needs. Types 5 and 6 fill the
        // spinner, and other types leave it empty.
        switch (ReportType)
        {
            case 0:
                pageTitle = CurrentActivity.getResources().getString(R.string.report_day);
                until = CurrentActivity.getResources().getString(R.string.until_day);
                break;
            case 1:
                pageTitle = CurrentActivity.getResources().getString(R.string.report_month);
                break;
            case 2:
                pageTitle = CurrentActivity.getResources().getString(R.string.report_date);
                startDateLayout.setBackgroundResource(R.drawable.border);
                startDateLayout.setPadding(10,10,10,10);
                break;
            case 3:
                pageTitle=CurrentActivity.getResources().getString(R.string.report_combination);
                startDateLayout.setBackgroundResource(R.drawable.border);
                startDateLayout.setPadding(10,10,10,10);
                break;
            // Only the credit report shows the account selector; its choice is checked when the
            // button is pressed.
            case 4:
                pageTitle=CurrentActivity.getResources().getString(R.string.Report_Credit);
                accountLayout.setVisibility(View.VISIBLE);
                break;
            // The spinner position is sent as CheckStatusID, so position 0 is the AllCheckType
            // entry and positions 1 to 4 follow the order of the adds.
            case 5:
                txt_type.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.CheckType)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AllCheckType)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.IsPass)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.NotPass)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.ReturnedCheck)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.ToAccount_Check)));

                // CheckType 0 uses the payed-check title; any other value uses the received-check
                // title.
                if(CheckType==0)
                    pageTitle = CurrentActivity.getResources().getString(R.string.Report_PayedCheck);
                else
                    pageTitle = CurrentActivity.getResources().getString(R.string.Report_RecievedCheck);

                typeLayout.setVisibility(View.VISIBLE);
                typeLayout.setBackgroundResource(R.drawable.border);
                typeLayout.setPadding(10,10,10,10);
                break;
            // The loan report hides both date rows, yet the button still computes a range from the
            // start selector's current date and the picker value.
            case 6:
                pageTitle = CurrentActivity.getResources().getString(R.string.Report_Loan);
                txt_type.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.txt_refund)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.AllPaytype)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Daily)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Weekly)));
                spinner_array.add(PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Monthly)));
                startDateLayout.setVisibility(View.GONE);
                endDateLayout.setVisibility(View.GONE);
                typeLayout.setVisibility(View.VISIBLE);
                category_layout.setVisibility(View.VISIBLE);
                break;
        }
        // The adapter is set for every type, including those whose spinner list stays empty.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CurrentActivity, android.R.layout.simple_spinner_item, spinner_array);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_type.setAdapter(adapter);

        // Changing the start date re-runs SetMax, so the picker bounds and the first-of-month snap
        // always follow the current start date.
        edt_start_date.SetOnChange(new Runnable() {
            @Override
            public void run() {
                SetMax();
            }
        });

        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 0, 1 and 5 keep the default bar chart; 2, 3, 4 and 6 each replace it with
                // their own activity through the chained conditionals.
                Class<?> intent_activity = BarChartActivity.class;
                intent_activity=ReportOption.this.ReportType==2?PieChartActivity.class:intent_activity;
                intent_activity=ReportOption.this.ReportType==3?AllBarChartActivity.class:intent_activity;
                intent_activity=ReportOption.this.ReportType==4?AccountTransactions.class:intent_activity;
                intent_activity=ReportOption.this.ReportType==6?PaymentsReport.class:intent_activity;
                Intent btn_click_intent = new Intent(ReportOption.this,intent_activity);
                btn_click_intent.putExtra("DetailType",ReportOption.this.DetailType);
                btn_click_intent.putExtra("ReportType",ReportOption.this.ReportType);
                btn_click_intent.putExtra("categoryID",ReportOption.this.edt_category.CategoryID);
                // The Gregorian array builds the start DateTime, while the Persian array supplies
                // the day of month used in the end calculations below.
                int[] date_gstart = ReportOption.this.edt_start_date.GetGDate();
                int[] date_jstart = ReportOption.this.edt_start_date.GetJDate();
                // Time is fixed at 01:00; only year, month and day are passed on to the report.
                DateTime start = new DateTime(date_gstart[0], date_gstart[1], date_gstart[2], 1, 0);
                DateTime end=null;
                switch (ReportType) {
                    // Day reports treat the picker value as an end day within the same month.
                    // Example: the start is day 10 and the picker reads 25, so end = start plus 15
                    // days.
                    case 0:
                        end =start.plusDays(ReportOption.this.edt_end_date.GetValue()-date_jstart[2]);
                        break;
                    // Month-range types copy the start's Persian year and replace the month with
                    // the picker value. They set the day to that month's length from
                    // DateCst.GetMonthSpace, so end is the last day of the chosen month, converted
                    // to Gregorian.
                    case 1:
                        int[] date_jend1 = ReportOption.this.edt_start_date.GetJDate();
                        date_jend1[1] = ReportOption.this.edt_end_date.GetValue();
                        date_jend1[2] = DateCst.GetMonthSpace(date_jend1[0], date_jend1[1]);
                        int[] date_gend1 = PersianDateConverter.toGregorianDate(date_jend1[0], date_jend1[1], date_jend1[2]);
                        end = new DateTime(date_gend1[0], date_gend1[1], date_gend1[2], 1, 0);
                        // Moves start back to day 1 of its month. Day 5 gives minusDays(4), and
                        // day 1 gives minusDays(0). SetToFirstOfMonth normally leaves the day at 1
                        // already.
                        start = start.minusDays(date_jstart[2]>1?date_jstart[2]-1:0);
                        break;
                    case 2:
                        int[] date_jend2 = ReportOption.this.edt_start_date.GetJDate();
                        date_jend2[1] = ReportOption.this.edt_end_date.GetValue();
                        date_jend2[2] = DateCst.GetMonthSpace(date_jend2[0], date_jend2[1]);
                        int[] date_gend2 = PersianDateConverter.toGregorianDate(date_jend2[0], date_jend2[1], date_jend2[2]);
                        end = new DateTime(date_gend2[0], date_gend2[1], date_gend2[2], 1, 0);
                        start = start.minusDays(date_jstart[2]>1?date_jstart[2]-1:0);
                        break;
                    case 3:
                        int[] date_jend3 = ReportOption.this.edt_start_date.GetJDate();
                        date_jend3[1] = ReportOption.this.edt_end_date.GetValue();
                        date_jend3[2] = DateCst.GetMonthSpace(date_jend3[0], date_jend3[1]);
                        int[] date_gend3 = PersianDateConverter.toGregorianDate(date_jend3[0], date_jend3[1], date_jend3[2]);
                        end = new DateTime(date_gend3[0], date_gend3[1], date_gend3[2], 1, 0);
                        start = start.minusDays(date_jstart[2]>1?date_jstart[2]-1:0);
                        break;
                    case 4:
                        int[] date_jend4 = ReportOption.this.edt_start_date.GetJDate();
                        date_jend4[1] = ReportOption.this.edt_end_date.GetValue();
                        date_jend4[2] = DateCst.GetMonthSpace(date_jend4[0], date_jend4[1]);
                        int[] date_gend4 = PersianDateConverter.toGregorianDate(date_jend4[0], date_jend4[1], date_jend4[2]);
                        end = new DateTime(date_gend4[0], date_gend4[1], date_gend4[2], 1, 0);
                        start = start.minusDays(date_jstart[2]>1?date_jstart[2]-1:0);
                        // An invalid account selection ends the click here, before startActivity,
                        // so no report opens. The account extras are only added after a valid
                        // selection.
                        if(!ReportOption.this.edt_account.Validate(null)) {
                            return;
                        }
                        btn_click_intent.putExtra("AccountID",ReportOption.this.edt_account.AccountID);
                        btn_click_intent.putExtra("AccountTitle",ReportOption.this.edt_account.AccountTitle);
                        break;
                    case 5:
                    // Same day arithmetic as type 0; the end day is taken as a day in the start's
                    // month.
                    end=start.plusDays(ReportOption.this.edt_end_date.GetValue() - date_jstart[2]);
                    btn_click_intent.putExtra("CheckType",ReportOption.this.CheckType);
                    // The spinner position is sent as-is, as in the type 6 LoanType extra below.
                    btn_click_intent.putExtra("CheckStatusID",ReportOption.this.drop_type.getSelectedItemPosition());
                    break;
                    case 6:
                        int[] date_jend5 = ReportOption.this.edt_start_date.GetJDate();
                        date_jend5[1] = ReportOption.this.edt_end_date.GetValue();
                        date_jend5[2] = DateCst.GetMonthSpace(date_jend5[0], date_jend5[1]);
                        int[] date_gend5 = PersianDateConverter.toGregorianDate(date_jend5[0], date_jend5[1], date_jend5[2]);
                        end = new DateTime(date_gend5[0], date_gend5[1], date_gend5[2], 1, 0);
                        start = start.minusDays(date_jstart[2]>1?date_jstart[2]-1:0);
                        // Position 0 is the AllPaytype entry, and 1 to 3 follow the order of the
                        // adds in onCreate.
                        btn_click_intent.putExtra("LoanType",ReportOption.this.drop_type.getSelectedItemPosition());
                        break;
                }
                // Both dates are sent as three-element arrays of year, month and day. The switch
                // covers every ReportType from 0 to 6, and each case sets end.
                btn_click_intent.putExtra("Start",new int[]{start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()});
                btn_click_intent.putExtra("End",new int[]{end.getYear(), end.getMonthOfYear(), end.getDayOfMonth()});
                CurrentActivity.startActivity(btn_click_intent);
            }
        });
        edt_category_reset.setText(all);
        edt_category.setText(txt_all_cat);
        // Resetting brings back the "all categories" text and category id 0, the same state the
        // screen starts in.
        edt_category_reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                edt_category.setText(txt_all_cat);
                edt_category.CategoryID = 0;
            }
        });
        // Runs once at startup so the picker has bounds before the first start-date change.
        SetMax();

        // pageTitle comes from the switch, so a ReportType outside 0 to 6 reaches this call with a
        // null title.
        header = new Header(CurrentActivity,pageTitle,true);
        //--------------------------------- Start Tour ----------------------------------------
        final Animation animOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);

        tour_layout = (RelativeLayout)findViewById(R.id.tour_layout);
        btn_tour = (Button)findViewById(R.id.btn_tour);
        // Returning true while the overlay is visible consumes touches, so the controls underneath
        // do not respond until the tour is dismissed.
        tour_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return v.getVisibility()== View.VISIBLE;
            }
        });


        Typeface tourfont=Typeface.createFromAsset(getAssets(),"DastNevis.ttf");

        // The overlay stays up only while both tour flags are 0; otherwise it is hidden right away
        // in the else branch.
        if(setting.TourEnable==0 && setting.TourLogo==0){
            btn_tour.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.Tour_Continue)));
            btn_tour.setTypeface(tourfont);
            btn_tour.setTextSize(20);
            TextView txt_tour= (TextView)findViewById(R.id.txt_tour);
            txt_tour.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.Tour_LogoClick)));
            txt_tour.setTypeface(tourfont);
            txt_tour.setTextSize(23);
            btn_tour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is hidden and the flag saved only when the fade-out finishes, so
                    // the overlay keeps blocking touches during the animation.
                    animOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tour_layout.setVisibility(View.GONE);
                            btn_tour.setVisibility(View.GONE);
                            // Reads the settings again instead of reusing the earlier copy, then
                            // sets TourLogo to 1 so the overlay is not shown next time.
                            GlobalSetting setting = Kernel.GetSetting(GlobalSetting.class);
                            setting.TourLogo=1;
                            Kernel.SetSetting(setting);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    tour_layout.startAnimation(animOut);

                }
            });
        }else {
            tour_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Snaps the start selector to day 1 of its current month and turns off day selection, for the
     * month-range report types.
     */
    private void SetToFirstOfMonth(){
        edt_start_date.SetDayEnable(false);
        DateTime d = edt_start_date.GetJodaDate();
        // DateCst.MyConvert is given the Joda month minus one, and its result is treated as a
        // Persian date: the day is forced to 1 and the date converted back to Gregorian.
        int[] selected = DateCst.MyConvert(d.getYear(),d.getMonthOfYear()-1,d.getDayOfMonth());
        selected[2]=1;
        selected = PersianDateConverter.toGregorianDate(selected[0],selected[1],selected[2]);
        edt_start_date.SetDate(new DateTime(selected[0], selected[1], selected[2], 1, 0));
    }
    /**
     * Sets the end picker from the start date. Types 0 and 5 choose an end day from the start day
     * up to the month length. All the others choose an end month from the start month up to 12. In
     * both cases the value is set to the maximum.
     */
    private void SetMax(){
        int[] date = edt_start_date.GetJDate();

        switch (ReportType) {
            case 0:
                edt_end_date.SetViewList(null);
                // Example: the start is day 10 of a 31-day month, so the picker runs 10 to 31 and
                // starts at 31, and the report covers the rest of that month.
                edt_end_date.SetMin(date[2]);
                edt_end_date.SetMax(edt_start_date.GetMonthSpace());
                edt_end_date.SetValue(edt_end_date.MaxValue);
                // txt_current gets the name of the start's month, read from month[date[1] - 1] for
                // the one-based month number.
                date =  edt_start_date.GetJDate();
                txt_current.setText(Persian.reshape(PersianDateConverter.month[date[1] - 1]));
                break;
            // Types 1 to 4 and 6 share this block. The picker shows month names and runs from the
            // start month to 12. Example: start month 4 gives the range 4 to 12, with the value
            // set to 12.
            case 1:
                SetListText();
                edt_end_date.SetMin(date[1]);
                edt_end_date.SetMax(12);
                edt_end_date.SetValue(edt_end_date.MaxValue);
                // Runs after the bounds are set, and it changes the start selector's date, which
                // may fire its change callback and run SetMax again.
                SetToFirstOfMonth();
                break;
            case 2:
                SetListText();
                edt_end_date.SetMin(date[1]);
                edt_end_date.SetMax(12);
                edt_end_date.SetValue(edt_end_date.MaxValue);
                SetToFirstOfMonth();
                break;
            case 3:
                SetListText();
                edt_end_date.SetMin(date[1]);
                edt_end_date.SetMax(12);
                edt_end_date.SetValue(edt_end_date.MaxValue);
                SetToFirstOfMonth();
                break;
            case 4:
                SetListText();
                edt_end_date.SetMin(date[1]);
                edt_end_date.SetMax(12);
                edt_end_date.SetValue(edt_end_date.MaxValue);
                SetToFirstOfMonth();
                break;
            case 5:
                edt_end_date.SetViewList(null);
                edt_end_date.SetMin(date[2]);
                edt_end_date.SetMax(edt_start_date.GetMonthSpace());
                edt_end_date.SetValue(edt_end_date.MaxValue);
                date =  edt_start_date.GetJDate();
                txt_current.setText(Persian.reshape(PersianDateConverter.month[date[1] - 1]));
                break;
            case 6:
                SetListText();
                edt_end_date.SetMin(date[1]);
                edt_end_date.SetMax(12);
                edt_end_date.SetValue(edt_end_date.MaxValue);
                SetToFirstOfMonth();
                break;
        }
    }
    /**
     * Index 0 holds a "-" placeholder, so the name of month m sits at index m and lines up with
     * the one-based month values used as the picker's range.
     */
    private void SetListText(){
        ArrayList<String> l = new ArrayList<>();
        l.add("-");
        for (String s : PersianDateConverter.month){
            l.add(PersianReshapeHoloo.reshape(s));
        }
        edt_end_date.SetViewList(l);
    }
    @Override
    protected void onResume() {
        // Refreshes the header built in onCreate before handing over to the base class.
        header.RefreshHeader();
        super.onResume();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the start date as epoch milliseconds, along with the displayed texts, the selected
        // ids and the picker value, so that onRestoreInstanceState can rebuild the selections.
        outState.putLong("edt_start_date", edt_start_date.GetJodaDate().getMillis());
        outState.putString("edt_category", edt_category.getText().toString());
        outState.putString("edt_account", edt_account.getText().toString());
        outState.putString("edt_account.AccountTitle", edt_account.AccountTitle);
        outState.putInt("edt_account.AccountID", edt_account.AccountID);
        outState.putInt("edt_category.CategoryID", edt_category.CategoryID);
        outState.putString("txt_current", txt_current.getText().toString());
        // Saved separately because the restore path runs SetMax, which resets the picker to its
        // maximum.
        outState.putInt("edt_end_date", edt_end_date.GetValue());
        outState.putInt("ReportType", ReportType);
        outState.putInt("DetailType", DetailType);
        outState.putInt("CheckType", CheckType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each read falls back to the control's current value, so a missing key leaves that
        // control unchanged.
        edt_start_date.SetDate(new DateTime(savedInstanceState.getLong("edt_start_date", edt_start_date.GetJodaDate().getMillis())));
        edt_category.setText(savedInstanceState.getString("edt_category", edt_category.getText().toString()));
        edt_account.setText(savedInstanceState.getString("edt_account", edt_account.getText().toString()));
        edt_account.AccountID = savedInstanceState.getInt("edt_account.AccountID", edt_account.AccountID);
        edt_account.AccountTitle = savedInstanceState.getString("edt_account.AccountTitle", edt_account.AccountTitle);
        edt_category.CategoryID = savedInstanceState.getInt("edt_category.CategoryID", edt_category.CategoryID);
        txt_current.setText(savedInstanceState.getString("txt_current", txt_current.getText().toString()));
        DetailType = savedInstanceState.getInt("DetailType", DetailType);
        ReportType = savedInstanceState.getInt("ReportType", ReportType);
        CheckType = savedInstanceState.getInt("CheckType", CheckType);
        // SetMax has to run after the start date and ReportType are restored so the bounds match
        // them. It resets the picker value, and that is why the saved value is applied on the next
        // line.
        SetMax();
        // Restores the user's picker choice on top of the bounds SetMax just set.
        edt_end_date.SetValue(savedInstanceState.getInt("edt_end_date", edt_end_date.GetValue()));
    }

}
