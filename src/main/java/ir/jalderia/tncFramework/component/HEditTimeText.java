/*
 * Time field that shows a time as zero-padded "HH:mm" and opens a DialogTimeSelector when clicked.
 * The dialog starts at the field's current time, or at the present time when the field is empty.
 * Its accept button writes the chosen hour and minute back through setTimeText.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import ir.jalderia.tncFramework.DialogTimeSelector;
import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.TNCDateTime;

public class HEditTimeText extends HTextView{

    /*------------------------------------------------------------------------------------------------------------*/
    public HEditTimeText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        init();
    }

    /*------------------------------------------------------------------------------------------------------------*/
    public HEditTimeText(Context context, AttributeSet attrs) {

        super(context, attrs);

        init();
    }

    /*------------------------------------------------------------------------------------------------------------*/
    public HEditTimeText(Context context) {

        super(context);

        init();
    }

    /*------------------------------------------------------------------------------------------------------------*/
    public void setTimeText(String dateStr) {
        // Null fills in the present time and empty text leaves the field unchanged. "H:M" text is
        // shown only when the hour is 0 to 23 and the minute 0 to 59, so "7:5" shows "07:05" and
        // "25:00" is ignored. Non-numeric parts make Integer.valueOf throw.
        if(dateStr == null){
            int[] ttDate = getCurrentTime();
            setTimeText(ttDate[0], ttDate[1]);
        } else {
            if(dateStr.isEmpty())
                return;

            String[] sDate = dateStr.split(":");
            if(sDate.length == 2) {
                int hh = Integer.valueOf(sDate[0]);
                int mm = Integer.valueOf(sDate[1]);

                if(hh >= 0 && hh <= 23 && mm >= 0 && mm <= 59 ) {
                    setTimeText(hh, mm);
                }
            }
        }
    }

    /*------------------------------------------------------------------------------------------------------------*/
    public void setTimeText(int hour, int minute) {
        super.setText(getFormattedString(hour, minute));
    }

    /*------------------------------------------------------------------------------------------------------------*/
    public int[] getTextAsArray() {
        int[] ar = new int[2];

        String[] sDate = super.getText().toString().split(":");
        ar[0] = Integer.valueOf(sDate[0]);
        ar[1] = Integer.valueOf(sDate[1]);

        return ar;
    }

    /*------------------------------------------------------------------------------------------------------------*/
    private void init() {
        setBackgroundResource(R.drawable.editview_all_border);
        setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME);
        setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.clock), null, null, null);

        GlobalClass.setViewProp(this, (getText() != null ? getText().toString() : ""), 0, GlobalClass.FontSizeType.fNone);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogTimeSelector dts = new DialogTimeSelector(getContext());
                // An empty field seeds the dialog with the present time; otherwise the shown HH:mm
                // text is parsed.
                int[] dateV = (getText() == null || getText().length() <= 0 ? getCurrentTime() : getTextAsArray());
                dts.setInitValues(dateV[0], dateV[1]);

                dts.setOnclick_accept(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Index 0 is taken as the hour and index 1 as the minute.
                        int[] ttV = dts.getValue();
                        setTimeText(ttV[0], ttV[1]);
                    }
                });

                dts.show();
            }
        });

    }

    /*------------------------------------------------------------------------------------------------------------*/
    private int[] getCurrentTime() {
        int[] ret = new int[2];

        // Hour and minute of a new TNCDateTime, returned as {hour, minute}.
        TNCDateTime tDate = new TNCDateTime();
        ret[0] = tDate.getDate().getHours();
        ret[1] = tDate.getDate().getMinutes();
        return ret;
    }

    /*------------------------------------------------------------------------------------------------------------*/
    private static final String _2_DIGIT_FORMAT = "%02d";
    /**
     * Each part is padded to two digits, so 9 and 5 give "09:05".
     */
    private String getFormattedString(int hh, int mm) {
        return String.format(_2_DIGIT_FORMAT, hh) +
                ":" +
                String.format(_2_DIGIT_FORMAT, mm);
    }

}
