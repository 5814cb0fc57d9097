/*
 * Holds one selected date as a Joda DateTime and shows it on the button as weekday, day, month
 * name and year, taken from the array DateCst.MyConvert returns. Tapping opens a DatePicker dialog
 * seeded with the current value and day flag. Accepting copies the picker's date back, redraws the
 * label and runs the optional change callback. Callers can also set the date from strings, from a
 * DateTime or to now, read it back as arrays or a string, and use it in day arithmetic.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.valdavio.holoo.DatePicker;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateSelector extends Button {

    /**
     * The selected date, set to now at construction; every setter calls setViewText afterwards so
     * the label always matches it.
     */
    private DateTime current;
    /**
     * Run only after the picker is accepted, not after SetDate or SetToday.
     */
    private Runnable OnChange;
    /**
     * Passed to a new picker on every tap, so a change takes effect the next time the dialog
     * opens.
     */
    private boolean dayEnable = true;

    public DateSelector(Context context) {
        super(context);
        Initialize();
    }

    public DateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    public int GetMonthSpace() {
        // The month is passed zero-based, the same way setViewText and GetJDate call MyConvert.
        int[] date = DateCst.MyConvert(current.getYear(), current.getMonthOfYear() - 1, current.getDayOfMonth());
        return DateCst.GetMonthSpace(date[0], date[1]);
    }

    private void Initialize() {
        setBackgroundResource(R.drawable.btn_disabled_indicator);
        current = DateTime.now();
        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A fresh dialog is built on each tap from MyActivity.CurrentActivity, so that
                // field must hold a live activity by then.
                final DatePicker datePicker = new DatePicker(MyActivity.CurrentActivity);
                datePicker.SetJodaDate(current);
                datePicker.SetDayEnable(dayEnable);
                datePicker.setOnAcceptClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        current = datePicker.GetJodaDate();
                        setViewText();
                        if (OnChange != null)
                            OnChange.run();
                    }
                });
                datePicker.getWindow().setBackgroundDrawableResource(R.drawable.shape_dialog);
                datePicker.show();
            }
        });
        // Runs once at construction, so the button shows today's date before any SetDate call.
        setViewText();
    }

    /**
     * Tries four patterns in order: "yyyy-MM-dd"; the same string with " 1:0" appended, read as
     * 1:00, which still parses a day whose local midnight is skipped by a clock change; then
     * GlobalClass.datePattern; then GlobalClass.dateTimePattern. If the last attempt also fails,
     * its exception reaches the caller and current keeps its old value.
     */
    public void SetDate(String sGDate) {
        try {
            final org.joda.time.format.DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            current = fmt.parseDateTime(sGDate);
            setViewText();
        }
        catch (Exception r) {
            try {
                final org.joda.time.format.DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
                current = fmt.parseDateTime(sGDate + " 1:0");
                setViewText();
            }
            catch (Exception r2) {
                try {
                    final org.joda.time.format.DateTimeFormatter fmt = DateTimeFormat.forPattern(GlobalClass.datePattern);
                    current = fmt.parseDateTime(sGDate);
                    setViewText();
                }
                catch (Exception r3) {
                    final org.joda.time.format.DateTimeFormatter fmt2 = DateTimeFormat.forPattern(GlobalClass.dateTimePattern);
                    current = fmt2.parseDateTime(sGDate);
                    setViewText();
                }
            }
        }

    }

    public void SetDate(DateTime dateTime) {
        current = dateTime;
        setViewText();
    }

    /**
     * Joda numbers weekdays 1 (Monday) to 7 (Sunday), so subtracting one gives an index from 0 to
     * 6 into weekdays_g. The code treats date[1] as one-based, so it subtracts one before indexing
     * the month names.
     */
    private void setViewText() {
        int[] date = DateCst.MyConvert(current.getYear(), current.getMonthOfYear() - 1, current.getDayOfMonth());
        int weekday = current.getDayOfWeek() - 1;
        setText(PersianReshapeHoloo.reshape(
                PersianDateConverter.weekdays_g[weekday] + " " + date[2] + " " + PersianDateConverter.month[date[1] - 1] + " " + date[0]));
    }

    /**
     * Unlike MyConvert's input, the month here is one-based, straight from Joda.
     */
    public int[] GetGDate() {
        int[] res = {current.getYear(), current.getMonthOfYear(), current.getDayOfMonth()};
        return res;
    }

    /**
     * Returns MyConvert's array unchanged, read elsewhere as [0] year, [1] month, [2] day.
     */
    public int[] GetJDate() {
        int[] date = DateCst.MyConvert(current.getYear(), current.getMonthOfYear() - 1, current.getDayOfMonth());
        return date;
    }

    public DateTime GetJodaDate() {
        return current;
    }

    public String GetGStringDate() {
        // Uses the first pattern SetDate tries, so this string can be passed back to SetDate.
        return current.toString("yyyy-MM-dd");
    }

    public void SetOnChange(Runnable OnChange) {
        this.OnChange = OnChange;
    }

    public void SetToday() {
        current = DateTime.now();
        setViewText();
    }

    public void SetDayEnable(boolean dayEnable) {
        this.dayEnable = dayEnable;
    }

    /**
     * Counts back timeSpace days, weeks (times 7) or months taken as 30 days, and leaves current
     * itself unchanged. Any other Type uses the date as it stands. Printing as "yyyy-MM-dd" and
     * parsing again drops the time of day: timeSpace 2 with Type 1 gives midnight 14 days earlier.
     */
    public DateTime SetAlarmDate(int timeSpace, int Type) {
        try {
            DateTime min;
            switch (Type) {
                case 0:// Day
                    min = current.minusDays(timeSpace);
                    break;
                case 1:// Week
                    min = current.minusDays(timeSpace * 7);
                    break;
                case 2:// Month
                    min = current.minusDays(timeSpace * 30);
                    break;
                default:
                    min = current;
            }
            return DateTime.parse(min.toString("yyyy-MM-dd"));
        }
        catch (Exception e) {
            // Fallback when midnight cannot be parsed. It reads the day at 1:00 and uses
            // current.minusDays(timeSpace) whatever the Type.
            final DateTimeFormatter fmt2 = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
            return DateTime.parse(current.minusDays(timeSpace).toString("yyyy-MM-dd") + " 1:0", fmt2);
        }
    }

    /**
     * Takes end's calendar day at midnight, or at 1:00 when midnight cannot be built, and counts
     * whole days from it to current. The result is positive when current is later: three days and
     * ten hours later gives 3.
     */
    public int CalcDiffDate(DateTime end) {
        DateTime temp;
        try {
            temp = new DateTime(end.getYear(), end.getMonthOfYear(), end.getDayOfMonth(), 0, 0);
        }
        catch (Exception e) {
            temp = new DateTime(end.getYear(), end.getMonthOfYear(), end.getDayOfMonth(), 1, 0);
        }
        return Days.daysBetween(temp, current).getDays();
    }
}
