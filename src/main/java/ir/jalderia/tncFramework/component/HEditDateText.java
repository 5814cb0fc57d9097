/*
 * A read-only date field that shows a TNCDateTime in one of four text styles chosen by
 * calenderShowText, with a calendar icon at its start. Dates come in through setDateValue, which
 * rejects anything after maxDate, then caches Jalali and Gregorian strings and sets the text.
 * Tapping the icon, or releasing a key, opens DialogDateSelector, subject to a veto from
 * onShowLookupActivity. An accepted pick goes back through setDateValue.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import ir.jalderia.tncFramework.DialogDateSelector;
import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.baseclass.PersianDateConverter;
import ir.jalderia.tncFramework.baseclass.TNCDateTime;
import ir.jalderia.tncFramework.basegui.HDrawableClickListener;

import java.util.Date;

public class HEditDateText extends HTextView {

    private boolean isDefaultValue;
    private Date maxDate;
    /**
     * Guard flag that turns nested changeDateValue calls into no-ops while one is already updating
     * the text.
     */
    private boolean allowRunChangeDateValue = true;
    private GlobalClass.CalenderShowText calenderShowText;


    public GlobalClass.CalenderShowText getCalenderShowText() {
        return calenderShowText;
    }

    public void setCalenderShowText(GlobalClass.CalenderShowText calenderShowText) {
        this.calenderShowText = calenderShowText;
    }

    public boolean isDefaultValue() {
        return isDefaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        isDefaultValue = defaultValue;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    private TNCDateTime dateValue;


    public Date getDateValue() {
        if (dateValue!=null)
            return  dateValue.toDate();
        else
            return  null;
    }

    /**
     * With null input, isDefaultValue chooses between today's date and clearing the value.
     * Clearing leaves the text and the cached strings unchanged.
     */
    public void setDateValue(Date dateValue) {
        if (dateValue!=null)
            setDateValue(new TNCDateTime(dateValue));
        else {
            if (isDefaultValue)
                setDateValue(new TNCDateTime());
            else
                this.dateValue =null ;
        }
    }


    public void setDateValue(TNCDateTime dateValue) {
        // A date after maxDate is refused with a long toast, and the previous value and text are
        // kept.
        if (maxDate!=null && dateValue.getDate().compareTo(maxDate)>0) {
            GlobalClass.showMeaasge(R.string.invalideDate, Toast.LENGTH_LONG);
            return ;
        }
        this.dateValue = dateValue ;
        changeDateValue();
    }

    private Context context;

    /**
     * Gregorian short-format text, filled only by changeDateValue, so it stays null until a date
     * is first set.
     */
    private String dateMil;
    public String getDateMil() {

        return dateMil;
    }

    private String dateJalali;
    public String getDateJalali() {

        return dateJalali;
    }

    public HEditDateText(Context context) {
        super(context);
        this.context=context;
        setImage(null);
    }

    public HEditDateText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        setImage(attrs);
    }

    public HEditDateText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setImage(attrs);

    }

    /**
     * Applies only when attributes are given. The context-only constructor leaves isDefaultValue
     * false, so that field starts empty.
     */
    final boolean DEFISDEFAULT=true;
    private void setAttr(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HEditDateText);
        setDefaultValue(a.getBoolean(R.styleable.HEditDateText_isDefaultValue, DEFISDEFAULT));
    }

    private void setImage(AttributeSet attrs) {
        this.setBackgroundResource(R.drawable.editview_all_border);
        // Attributes are read before the default-date check below, so the XML isDefaultValue
        // decides whether today's date is filled in.
        if (attrs != null) {
            setAttr(attrs);
        }
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Opens the picker on key release. Returning false lets the key also reach the
                    // normal handling.
                    showLookupForm(v);
                }
                return false;
            }
        });


        // Set before the initial date is applied, so the first text uses numeric Jalali form.
        this.calenderShowText= GlobalClass.CalenderShowText.aJalaliNum;


        this.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.calendar), null, null, null);
        if (isDefaultValue) setDateValue(new Date());

        this.setOnTouchListener(new HDrawableClickListener(this,2) {
            @Override
            public boolean onLeftDrawableClick(View v) {
                // The calendar icon is the left compound drawable, so tapping it opens the picker.
                showLookupForm(v);
                return false;
            }

            @Override
            public boolean onRightDrawableClick(View v) {return false;}

            @Override
            public boolean onTopDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onBottomDrawableClick(View v) {

                return false;
            }
        });

    }

    /**
     * Requires a non-null dateValue. It refreshes dateJalali and dateMil first so that the getters
     * and getTextDateByMode match the shown text.
     */
    public void changeDateValue() {
        if (allowRunChangeDateValue) {
            allowRunChangeDateValue = false;
            dateJalali = dateValue.getJalaliDateInString();
            dateMil = dateValue.toString(TNCDateTime.shortDateFormat);

            if (this.calenderShowText== GlobalClass.CalenderShowText.aJalaliText) {
                setText(PersianDateConverter.toPersianDateStr(dateValue));
            } else if (this.calenderShowText== GlobalClass.CalenderShowText.aJalaliNum) {
                setText(dateJalali);
            } else if (this.calenderShowText== GlobalClass.CalenderShowText.aGregorianNuum) {
                setText(dateMil);
            } else {
                setText(dateValue.toString());
            }
            allowRunChangeDateValue = true;
        }

    }

    /**
     * The two numeric modes return the cached strings. The text and default modes are computed
     * fresh from dateValue.
     */
    public String getTextDateByMode(GlobalClass.CalenderShowText calenderShowText){

        if (calenderShowText== GlobalClass.CalenderShowText.aJalaliText) {
            return PersianDateConverter.toPersianDateStr(dateValue);
        } else if (calenderShowText== GlobalClass.CalenderShowText.aJalaliNum) {
            return dateJalali;
        } else if (calenderShowText== GlobalClass.CalenderShowText.aGregorianNuum) {
            return dateMil;
        } else {
            return dateValue.toString();
        }

    }

    public void showLookupForm(View view) {
        boolean canActivity =true;
        // The callback can return false to stop the dialog from opening.
        if (onShowLookupActivity!=null)
            canActivity=onShowLookupActivity.onBeforeShowActivity(view,null);

        if (canActivity) {
            final DialogDateSelector dialogDate = new DialogDateSelector(context);
            // The dialog opens on the current date when there is one.
            if (getDateValue()!=null)
                dialogDate.setDateValue(new TNCDateTime(getDateValue()));

            dialogDate.setOnclick_accept(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing through setDateValue applies the maxDate check to picked dates too.
                    setDateValue(dialogDate.getDateValue());
                }
            });
            dialogDate.show();
        }



    }


    private OnShowLookupActivity onShowLookupActivity;

    public OnShowLookupActivity getOnShowLookupActivity() {
        return onShowLookupActivity;
    }

    public void setOnShowLookupActivity(OnShowLookupActivity onShowLookupActivity) {
        this.onShowLookupActivity = onShowLookupActivity;
    }

}
