/*
 * Dialog for picking a date. It shows the date as Persian year, month and day fields plus a text
 * label, while keeping a TNCDateTime as the current value. Every change funnels through
 * setDateValue, which stores the date and calls changeDateValue to refresh the fields, the label
 * and the dateJalali and dateMil strings. Field edits convert the Persian fields back to a
 * Gregorian TNCDateTime, and the step buttons move by 7 or 10 days or by the spinner's week, month
 * or year. The allowRunChangeDateValue flag blocks refreshes before setComponents has found the
 * views and stops them from re-entering while fields are being set.
 */
package ir.jalderia.tncFramework;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import ir.jalderia.tncFramework.baseclass.DateCst;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.PersianDateConverter;
import ir.jalderia.tncFramework.baseclass.TNCDateTime;
import ir.jalderia.tncFramework.basegui.SimpleBaseDialog;
import ir.jalderia.tncFramework.component.HDateUpDownText;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HTextView;

import java.util.ArrayList;
import java.util.List;

public class DialogDateSelector extends SimpleBaseDialog {
    /**
     * Starts false so setDateValue before setComponents only stores the date, since the views it
     * would update are still null.
     */
    private boolean allowRunChangeDateValue = false;
    private TNCDateTime dateValue;
    /**
     * Four-digit year and two-digit month and day, separated by slashes.
     */
    private String dateStrFormat = "%04d/%02d/%02d";
    private String dateMil;

    private String dateJalali;

    //region Designer
    HTextView lbcurDay;
    HDateUpDownText edweekchange;
    HDateUpDownText edtendayhange;
    HDateUpDownText edHDateMonth;
    HDateUpDownText edHDateYear;
    HDateUpDownText edHDateDay;
    Spinner spCondition;
    ImageView btn_curDay;
    ImageView btn_IncDay;
    ImageView btn_DecDay;

    public DialogDateSelector(Context context) {
        super(context);
    }

    public DialogDateSelector(Context context, int theme) {
        super(context, theme);
    }

    public DialogDateSelector(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Refreshes the views only if setComponents has already set the guard flag; otherwise this
        // returns at once.
        changeDateValue();

    }

    public TNCDateTime getDateValue() {
        return dateValue;
    }

    public void setDateValue(TNCDateTime date) {
        this.dateValue = date;
        changeDateValue();
    }

    public String getDateMil() {
        return dateMil;
    }

    public String getDateJalali() {
        return dateJalali;
    }

    @Override
    public void initParam() {
        setContentView(R.layout.activity_dateselector);
        GlobalClass.setBackGround(MyCurDialog.findViewById(R.id.curDateLay), getContext().getResources().getDrawable(R.drawable.header_border));
        GlobalClass.setBackGround(MyCurDialog.findViewById(R.id.SelectorDateLay), getContext().getResources().getDrawable(R.drawable.header_border));
        GlobalClass.setBackGround(MyCurDialog.findViewById(R.id.ConditionDateLay), getContext().getResources().getDrawable(R.drawable.header_border));
        this.setAcurDialogTitle(getContext().getResources().getString(R.string.calender_cap));
        this.setCurIcon(R.drawable.calendar);

        // Accept and cancel views are assigned before super.initParam() so they are in place when
        // the base implementation runs.
        this.btn_accept = (HImageView) MyCurDialog.findViewById(R.id.btn_okDate);
        this.btn_cancel = (HImageView) MyCurDialog.findViewById(R.id.btn_CancelDate);
        super.initParam();
    }

    @Override
    public void setComponents() {
        super.setComponents();

        btn_curDay = (ImageView) this.findViewById(R.id.btn_curDay);
        btn_curDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onbtn_curDayClick(v);
            }
        });

        btn_DecDay = (ImageView) this.findViewById(R.id.btn_DecDay);
        btn_DecDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back by the spinner's period; with no matching position the step is 0.
                setDateValue(dateValue.minusDays(getConditionDay()));
            }
        });

        btn_IncDay = (ImageView) this.findViewById(R.id.btn_IncDay);
        btn_IncDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateValue(dateValue.plusDays(+getConditionDay()));
            }
        });

        lbcurDay = (HTextView) this.findViewById(R.id.lbcurDay);
        GlobalClass.setViewProp(lbcurDay, null, 0, GlobalClass.FontSizeType.fNone);

        spCondition = (Spinner) this.findViewById(R.id.spCondition);
        // Order matters: getConditionDay maps position 0 to week, 1 to month and 2 to year.
        List<String> list = new ArrayList<String>();
        list.add(GlobalClass.getContext().getResources().getString(R.string.Week));
        list.add(GlobalClass.getContext().getResources().getString(R.string.Month));
        list.add(GlobalClass.getContext().getResources().getString(R.string.Year));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(GlobalClass.getContext(), android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCondition.setAdapter(dataAdapter);

        edHDateYear = (HDateUpDownText) this.findViewById(R.id.edHDateYear);
        edHDateYear.setTextMod(HDateUpDownText.TextMod.aYear);
        edHDateYear.setMaxValue(5000);
        GlobalClass.setViewProp(edHDateYear, null, 0, GlobalClass.FontSizeType.fNone);

        edHDateMonth = (HDateUpDownText) this.findViewById(R.id.edHDateMonth);
        edHDateMonth.setTextMod(HDateUpDownText.TextMod.aMonth);
        edHDateMonth.setMaxValue(12);
        GlobalClass.setViewProp(edHDateMonth, null, 0, GlobalClass.FontSizeType.fNone);

        edHDateDay = (HDateUpDownText) this.findViewById(R.id.edHDateDay);
        edHDateDay.setTextMod(HDateUpDownText.TextMod.aDay);
        // The day limit starts at 30; changeDate resets it to the real month length whenever the
        // month or year changes.
        edHDateDay.setMaxValue(30);
        GlobalClass.setViewProp(edHDateDay, null, 0, GlobalClass.FontSizeType.fNone);

        edweekchange = (HDateUpDownText) this.findViewById(R.id.edweekchange);
        edweekchange.setHasTextValue(false);
        GlobalClass.setViewProp(edweekchange, getContext().getResources().getString(R.string.weekchange_cap), 0, GlobalClass.FontSizeType.fNone);

        edweekchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of zero or less moves back a week; anything greater moves forward.
                if (edweekchange.getValue() <= 0) {
                    setDateValue(dateValue.minusDays(7));
                } else {
                    setDateValue(dateValue.plusDays(7));
                }
            }
        });

        edtendayhange = (HDateUpDownText) this.findViewById(R.id.edtendaychange);
        edtendayhange.setHasTextValue(false);
        GlobalClass.setViewProp(edtendayhange, getContext().getResources().getString(R.string.tendaychange_cap), 0, GlobalClass.FontSizeType.fNone);
        edtendayhange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtendayhange.getValue() <= 0) {
                    setDateValue(dateValue.minusDays(10));
                } else {
                    setDateValue(dateValue.plusDays(10));
                }
            }
        });

        // Day edits skip recomputing the day limit; month and year edits recompute it because they
        // can change the month length.
        edHDateDay.setOnCahng(new Runnable() {
            @Override
            public void run() {
                changeDate(true);
            }
        });

        edHDateMonth.setOnCahng(new Runnable() {
            @Override
            public void run() {
                changeDate(false);
            }
        });

        edHDateYear.setOnCahng(new Runnable() {
            @Override
            public void run() {
                changeDate(false);
            }
        });

        allowRunChangeDateValue = true;

    }

    public void changeDate(boolean isDay) {
        if (!isDay) {
            // Sets the day field's maximum to the length of the chosen Persian month before the
            // day is read.
            edHDateDay.setMaxValue(PersianDateConverter.getMonthDay(edHDateYear.getValue(), edHDateMonth.getValue()));
        }
        // Converts the three Persian field values to a Gregorian year, month and day array. It
        // then routes through setDateValue so the fields and strings are refreshed from the
        // converted date.
        int[] date = PersianDateConverter.toGregorianDate(edHDateYear.getValue(), edHDateMonth.getValue(), edHDateDay.getValue());
        setDateValue(new TNCDateTime(date[0], date[1], date[2]));
    }

    private void changeDateValue() {
        if (!allowRunChangeDateValue) return;

        if (dateValue != null) {
            // Cleared while fields are set, so if setting a field fires its change callback, the
            // nested call from changeDate through setDateValue to changeDateValue returns at once
            // instead of looping.
            allowRunChangeDateValue = false;

            // The month is made zero-based for DateCst.MyConvert, and dateMil is formatted from
            // this same array, so its month is getMonthOfYear() minus one.
            int[] dmil = new int[]{dateValue.getYear(), dateValue.getMonthOfYear() - 1, dateValue.getDayOfMonth()};
            int[] ddate = DateCst.MyConvert(dmil[0], dmil[1], dmil[2]);

            // Null checks let this run even if only some fields were found.
            if (edHDateYear != null) edHDateYear.setValue(ddate[0]);
            if (edHDateMonth != null) edHDateMonth.setValue(ddate[1]);
            if (edHDateDay != null) edHDateDay.setValue(ddate[2]);

            dateJalali = String.format(dateStrFormat, ddate[0], ddate[1], ddate[2]);
            dateMil = String.format(dateStrFormat, dmil[0], dmil[1], dmil[2]);

            lbcurDay.setText(PersianDateConverter.toPersianDateStr(dateValue));
        } else {
            // With no date yet, this calls setDateValue with a new TNCDateTime. Its nested
            // changeDateValue runs fully because the flag is still true here, and it sets the
            // fields from that date.
            onbtn_curDayClick(btn_curDay);
        }

        allowRunChangeDateValue = true;
    }

    public String getlblText() {
        // Requires setComponents to have run, because lbcurDay is null before then.
        return lbcurDay.getText().toString();
    }

    private int getConditionDay() {
        int retval = 0;
        // Position 0 gives 7 days and 1 gives the length of the Persian month now in the fields.
        // Position 2 gives 366 when jLeap returns 1 for the field's year and 365 otherwise; any
        // other position leaves 0.
        switch (spCondition.getSelectedItemPosition()) {
            case 0:
                retval = 7;
                break;
            case 1:
                retval = PersianDateConverter.getMonthDay(edHDateYear.getValue(), edHDateMonth.getValue());
                break;
            case 2:
                retval = ((PersianDateConverter.jLeap(edHDateYear.getValue()) == 1) ? 366 : 365);
                break;
        }
        return retval;
    }
    //endregion

    private View.OnClickListener onclick_cancel;

    @Override
    public View.OnClickListener getOnclick_cancel() {
        // Overrides the base accessor with a field held in this class.
        return onclick_cancel;
    }

    @Override
    public void setOnclick_cancel(View.OnClickListener onclick_cancel) {
        this.onclick_cancel = onclick_cancel;
    }

    public void onbtn_curDayClick(View view) {
        // Goes through setDateValue so the fields and label refresh to the new value.
        setDateValue(new TNCDateTime());
    }
}
