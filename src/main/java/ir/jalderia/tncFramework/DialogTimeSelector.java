/*
 * Shows a dialog with hour and minute value pickers that start at the current time unless
 * setInitValues supplied both values beforehand. initParam binds the layout and the accept and
 * cancel image buttons. setComponents fills the pickers and sets a two-digit "HH:MM" title.
 * getValue reads the pickers back as an hour and minute pair.
 */
package ir.jalderia.tncFramework;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.basegui.SimpleBaseDialog;
import ir.jalderia.tncFramework.component.HImageView;
import ir.jalderia.tncFramework.component.HValuePicker;

import java.util.Calendar;

/**
 * Dialog for formatted time entry (e.g. 07:30, 19:45, etc.)
 */
public class DialogTimeSelector extends SimpleBaseDialog {
    /**
     * formatting parameter for two digit numbers
     */
    private static final String _2_DIGIT_FORMAT = "%02d";
    /**
     * value picker for hours
     */
    private HValuePicker vpHour;
    /**
     * value picker for minutes
     */
    private HValuePicker vpMinute;
    /**
     * label for hour:minute
     */
    private TextView tvColon;
    /**
     * initial selected hour
     */
    private Integer hour;
    /**
     * initial selected minute
     */
    private Integer minute;
    private View.OnClickListener onclick_cancel;


    /**
     * DialogTimeSelector
     *
     * @param context           Context
     * @param cancelable        boolean
     * @param cancelListener    OnCancelListener
     */
    public DialogTimeSelector(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * DialogTimeSelector
     *
     * @param context Context
     * @param theme   int
     */
    public DialogTimeSelector(Context context, int theme) {
        super(context, theme);
    }

    /**
     * DialogTimeSelector
     *
     * @param context Context
     */
    public DialogTimeSelector(Context context) {
        super(context);
    }

    @Override
    public void initParam() {
        // The layout is set and btn_accept and btn_cancel are looked up before super.initParam, so
        // both are already assigned when the base class's initParam runs.
        setContentView(R.layout.dialog_time_selector);

        btn_accept = (HImageView)MyCurDialog.findViewById(R.id.btn_okTime);
        btn_cancel = (HImageView)MyCurDialog.findViewById(R.id.btn_CancelTime);


        super.initParam();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setComponents() {
        super.setComponents();

        LinearLayout ll = (LinearLayout) MyCurDialog.findViewById(R.id.mainLay);
        GlobalClass.setBackGround(ll, ll.getBackground());

        vpHour = (HValuePicker) MyCurDialog.findViewById(R.id.vpHour);
        vpMinute = (HValuePicker) MyCurDialog.findViewById(R.id.vpMinute);
        tvColon = (TextView) MyCurDialog.findViewById(R.id.tvColon);

        // hour and minute stay null until setInitValues is called; in that case the pickers start
        // at the current 24-hour time, e.g. 19 and 45 when the dialog opens at 19:45.
        if (this.hour == null || this.minute == null) {
            Calendar now = Calendar.getInstance();
            this.hour = now.get(Calendar.HOUR_OF_DAY);
            this.minute = now.get(Calendar.MINUTE);
        }

        // %02d pads to two digits, so hour 7 is shown as "07", while the picker itself receives
        // the plain int.
        GlobalClass.setViewProp(vpHour.getTextView(), String.format(_2_DIGIT_FORMAT, hour), 0, GlobalClass.FontSizeType.fLarge);
        vpHour.setText(hour.intValue());
        GlobalClass.setViewProp(vpMinute.getTextView(), String.format(_2_DIGIT_FORMAT, minute), 0, GlobalClass.FontSizeType.fLarge);
        vpMinute.setText(minute.intValue());
        GlobalClass.setViewProp(tvColon, tvColon.getText().toString(), 0, GlobalClass.FontSizeType.fXlarge);
        // The title shows the initial time, e.g. "07:05" for hour 7 and minute 5; nothing here
        // updates it when the pickers change.
        setAcurDialogTitle(String.format(_2_DIGIT_FORMAT, hour) + ':' + String.format(_2_DIGIT_FORMAT, minute));

        // show OK button
        btn_accept.setVisibility(View.VISIBLE);
    }

    /**
     * set initial values
     *
     * @param hour   int
     * @param minute int
     */
    public void setInitValues(int hour, int minute) {
        // Takes effect only if called before setComponents reads these fields.
        this.hour = hour;
        this.minute = minute;
    }

    public View.OnClickListener getOnclick_cancel() {
        return onclick_cancel;
    }

    public void setOnclick_cancel(View.OnClickListener onclick_cancel) {
        this.onclick_cancel = onclick_cancel;
    }

    /**
     * get selected value
     *
     * @return int[]
     */
    public int[] getValue() {
        // Reads the pickers' current values rather than the initial ones and casts each getText
        // result to Integer; index 0 is the hour and index 1 the minute.
        return new int[]{(Integer) vpHour.getText(), (Integer) vpMinute.getText()};
    }

}
