/*
 * Dialog for picking a day in the Persian calendar with three up/down controls for day, month and
 * year, while the chosen moment is kept in the Joda DateTime current. Every change runs Changing,
 * which converts the Persian values to Gregorian, rebuilds current, updates the weekday label and
 * calls the optional changed callback. The spinner sets how far the step buttons jump, and SetDate
 * pushes the moved date back into the controls. A date given to SetJodaDate before the dialog is
 * first shown becomes the starting value.
 */
package com.valdavio.holoo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.component.HNumberUpDown;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DatePicker extends Dialog {
    private HNumberUpDown ctrl_day;
    private HNumberUpDown ctrl_month;
    private HNumberUpDown ctrl_year;
    private Button btn_accept;
    private Button btn_cancel;
    private int gregorianYear = 0;
    private int gregorianMonth = 0;
    private int gregorianDay = 0;
    private Spinner drop_Time;
    private TextView lb_datepicker;
    private TextView txt_today;
    private View.OnClickListener temp_onclick_accept;
    private View.OnClickListener temp_onclick_cancel;
    private Runnable changed;
    private ImageButton btn_refresh;
    private ImageButton btn_inc;
    private ImageButton btn_dec;
    private DateTime current;
    /**
     * Persian year, month and day triple. It holds current's date while the controls are set up,
     * then the real today for the refresh button.
     */
    private int[] tempdate;
    private Integer FontSize = 16;

    public DatePicker(Context context) {
        super(context);
    }

    public DatePicker(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog shows no title bar. It has to be
        // requested before setContentView.
        requestWindowFeature(1);
        this.setContentView(R.layout.datepicker);


        android.graphics.Typeface myfont = Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);
        btn_accept = (Button) findViewById(R.id.btn_accept);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_accept.setTypeface(myfont);
        btn_cancel.setTypeface(myfont);

        btn_accept.setTextSize(FontSize);
        btn_cancel.setTextSize(FontSize);

        btn_accept.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_accept)));
        btn_cancel.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.btn_cancel)));

        btn_inc = (ImageButton) findViewById(R.id.btn_incWeek);
        btn_dec = (ImageButton) findViewById(R.id.btn_decWeek);

        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.this.dismiss();
                if (temp_onclick_accept != null) {
                    temp_onclick_accept.onClick(v);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker.this.dismiss();
                if (temp_onclick_cancel != null) {
                    temp_onclick_cancel.onClick(v);
                }

            }
        });

        drop_Time = (Spinner) findViewById(R.id.drop_Time);
        List list = new ArrayList();
        list.add(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_week)));
        list.add(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_tenDays)));
        list.add(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_month)));
        list.add(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.txt_year)));


        ArrayAdapter dataAdapter = new ArrayAdapter(MyActivity.CurrentActivity,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        drop_Time.setAdapter(dataAdapter);

        lb_datepicker = (TextView) findViewById(R.id.lb_datepicker);
        txt_today = (TextView) findViewById(R.id.txt_today);

        lb_datepicker.setTypeface(myfont);
        txt_today.setTypeface(myfont);

        lb_datepicker.setTextSize(FontSize);
        txt_today.setTextSize(FontSize);

        ctrl_day = (HNumberUpDown) findViewById(R.id.ctrl_day);
        ctrl_month = (HNumberUpDown) findViewById(R.id.ctrl_month);
        ctrl_year = (HNumberUpDown) findViewById(R.id.ctrl_year);

        // Keeps a date given through SetJodaDate. The picker starts at now only when none was set.
        if (current == null) {
            current = DateTime.now();
        }

        gregorianDay = current.getDayOfMonth();
        gregorianMonth = current.getMonthOfYear();
        gregorianYear = current.getYear();

        // DateCst.MyConvert takes a zero-based month, hence the minus one: March, month 3, is
        // passed as 2.
        tempdate = DateCst.MyConvert(gregorianYear, gregorianMonth - 1, gregorianDay);

        setDate();

        lb_datepicker.setText(PersianReshapeHoloo.reshape(MyActivity.CurrentActivity.getResources().getString(R.string.lb_datepicker)));

        // Month and year changes can alter the month's length, so the day control's maximum is
        // recomputed before the date is rebuilt.
        Runnable refresh = new Runnable() {
            @Override
            public void run() {
                ctrl_day.SetMax(GetMonthSpace());
                Changing();
            }
        };

        ctrl_day.SetOnChange(new Runnable() {
            @Override
            public void run() {
                Changing();
            }
        });
        ctrl_month.SetOnChange(refresh);
        ctrl_year.SetOnChange(refresh);

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetToday();
            }
        });

        btn_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = current.plusDays(getSkipDay());
                SetDate();
            }
        });
        btn_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current = current.minusDays(getSkipDay());
                SetDate();
            }
        });

        DateTime today = DateTime.now();
        // The controls were seeded from current, and tempdate now switches to today's date. The
        // refresh button therefore jumps to today, not to the starting date.
        tempdate = DateCst.MyConvert(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());

        // Sets the day limit for the initial month and runs Changing once, so current and the
        // label match the controls.
        ctrl_day.SetMax(GetMonthSpace());
        Changing();
    }


    /**
     * Length of the selected Persian month: months 1 to 6 have 31 days and months 7 to 11 have 30.
     * Month 12 has 30 in a year jLeap reports as leap, and 29 otherwise.
     */
    private int GetMonthSpace() {
        int month = ctrl_month.GetValue();
        if (month == 12) {
            if (PersianDateConverter.jLeap(ctrl_year.GetValue()) == 1) {
                return 30;
            } else {
                return 29;
            }
        }
        if (month <= 6) {
            return 31;
        } else {
            return 30;
        }
    }

    /**
     * Days that one increment or decrement step moves. The month and year choices use the month
     * and year now on the controls, e.g. month 3 gives 31 and a leap year gives 366. A position
     * outside 0 to 3 leaves 0, so the buttons do not move the date.
     */
    private int getSkipDay() {
        int SkipDay = 0;
        switch (drop_Time.getSelectedItemPosition()) {
            case 0:
                SkipDay = 7;
                break;
            case 1:
                SkipDay = 10;
                break;
            case 2:
                SkipDay = GetMonthSpace();
                break;
            case 3:
                if (PersianDateConverter.jLeap(ctrl_year.GetValue()) == 1) {
                    SkipDay = 366;
                } else {
                    SkipDay = 365;
                }
                break;
        }

        return SkipDay;
    }

    public void setOnAcceptClick(View.OnClickListener temp_onclick_accept) {
        this.temp_onclick_accept = temp_onclick_accept;
    }

    public void setOnCancelClick(View.OnClickListener temp_onclick_cancel) {
        this.temp_onclick_cancel = temp_onclick_cancel;
    }

    public void setOnChanged(Runnable changed) {
        this.changed = changed;
    }

    /**
     * While SetDate writes the three controls one by one, IsWorking turns this into a no-op.
     * Otherwise current would be rebuilt from a half-updated mix of day, month and year.
     */
    private void Changing() {
        if (IsWorking) {
            return;
        }
        int res[] = PersianDateConverter.toGregorianDate(ctrl_year.GetValue(), ctrl_month.GetValue(), ctrl_day.GetValue());
        // res holds the Gregorian year, month and day in that order. Current is built at 01:00 on
        // that date.
        current = new DateTime(res[0], res[1], res[2], 1, 0);

        // Joda numbers weekdays from 1 (Monday) to 7 (Sunday), so weekday - 1 indexes weekdays_g
        // from 0. Month names are indexed the same way from the 1-based month.
        int weekday = current.getDayOfWeek();

        txt_today.setText(
                PersianReshapeHoloo.reshape(PersianDateConverter.weekdays_g[weekday - 1]) + " " +
                        ctrl_day.GetValue() + " " +
                        PersianReshapeHoloo.reshape(PersianDateConverter.month[ctrl_month.GetValue() - 1]) + " " +
                        ctrl_year.GetValue());

        if (changed != null) {
            changed.run();
        }
    }

    public void SetDayEnable(boolean Enbale) {
        if (ctrl_day != null) {
            ctrl_day.SetEnable(Enbale);
        }
    }

    private void SetToday() {
        ctrl_day.SetValue(tempdate[2]);
        ctrl_month.SetValue(tempdate[1]);
        ctrl_year.SetValue(tempdate[0]);
    }

    /**
     * Copies current into the controls after a step jump, then runs Changing once with all three
     * values in place.
     */
    private void SetDate() {
        IsWorking = true;
        int[] date = DateCst.MyConvert(current.getYear(), current.getMonthOfYear() - 1, current.getDayOfMonth());
        ctrl_day.SetValue(date[2]);
        ctrl_month.SetValue(date[1]);
        ctrl_year.SetValue(date[0]);
        IsWorking = false;

        Changing();
    }

    private boolean IsWorking = false;

    private void setDate() {
        // Years run from 1350 to ten years past the starting Persian year. Days start at 1 to 31
        // and are narrowed later by GetMonthSpace.
        ctrl_day.Init(1, 31);
        ctrl_month.Init(1, 12);
        ctrl_year.Init(1350, tempdate[0] + 10);
        SetToday();

        // A "-" placeholder comes first, so each month name sits at the position equal to its
        // 1-based month number.
        ArrayList<String> months = new ArrayList<String>();
        months.add("-");
        for (String m : PersianDateConverter.month) {
            months.add(PersianReshapeHoloo.reshape(m));
        }

        ctrl_month.SetViewList(months);
    }

    /**
     * Returns the date last built by Changing or moved by the step buttons. If the dialog was
     * never created, it returns the value given to SetJodaDate.
     */
    public DateTime GetJodaDate() {
        return current;
    }

    public void SetJodaDate(DateTime _date) {
        current = _date;
    }
}
