/*
 * A numeric up/down field for one date part: a day, a month shown as a name, or a year. Up and
 * down drawables above and below the text step the value by one, wrapping within minValue and
 * maxValue. The text is refreshed, and the onCahng callback runs, only when hasTextValue is set.
 * hasTextValue comes from the hasTextValue XML attribute and defaults to true when attributes are
 * given.
 */
package ir.jalderia.tncFramework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.PersianDateConverter;
import ir.jalderia.tncFramework.basegui.HDrawableClickListener;

@SuppressLint("Recycle")
public class HDateUpDownText extends HTextView {

    /**
     * Used only when an AttributeSet is supplied. The context-only constructor leaves hasTextValue
     * false.
     */
    final boolean DEFHASTEXTVALUE=true;

    private boolean hasTextValue;
    public boolean isHasTextValue(){
        return hasTextValue;
    }
    public void setHasTextValue(boolean val){
        this.hasTextValue=val;
    }



    private Runnable onCahng;
    public Runnable getOnCahng() {
        return onCahng;
    }

    public void setOnCahng(Runnable onCahng) {
        this.onCahng = onCahng;
    }

    /**
     * Called only from setTextValue, so the callback does not fire while hasTextValue is false.
     */
    private void changed() {
        if (onCahng!=null) onCahng.run();
    }
    private int value;
    public int getValue()
    {
        return  value;
    }
    /**
     * Stores the value without range checking. Callers must keep it within minValue and maxValue,
     * and in month mode within 1 to the number of month names.
     */
    public void setValue(int value)
    {
        this.value=value;
        if (this.hasTextValue)
            setTextValue();
    }

    private int minValue;
    public int getMinValue(){
        return  minValue;
    }
    public void setMinValue(int val){
        this.minValue=val;
    }

    /**
     * Starts at 0, so it must be set before stepping. Otherwise any step up exceeds it and wraps
     * to minValue.
     */
    private int maxValue;
    public int getMaxValue(){
        return  maxValue;
    }
    public void setMaxValue(int val){
        // In day mode the current value is lowered before the new bound is stored. For example,
        // value 31 with a new max of 30 becomes 30.
        if (textMod==TextMod.aDay && getValue()>val)
            setValue(val);
        this.maxValue=val;
    }

    private Drawable drUp;
    private Drawable drDwon;
    private TextMod textMod;

    public TextMod getTextMod() {
        return textMod;
    }

    public void setTextMod(TextMod textMod) {
        this.textMod = textMod;
        // Month names are loaded the first time month mode is chosen, and kept afterwards.
        if (textMod==TextMod.aMonth && (arrayMonth==null || arrayMonth.length==0))
            arrayMonth= PersianDateConverter.GetMonth();
    }

    /**
     * Pads to width 2 with spaces, not zeros. For example, 5 is shown as " 5".
     */
    private String TextFormat="%2d";
    public HDateUpDownText(Context context) {
        super(context);
        this.context=context;
        initParam();
    }

    public HDateUpDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initialize(attrs);
        initParam();
    }

    public HDateUpDownText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initialize(attrs);
        initParam();
    }

    private void initParam()
    {
        minValue=1;
        // The tag is read during construction, so only a tag already set by the time the
        // constructor runs can pick the "blue" arrow set.
        if (getTag()!=null && getTag().toString().equalsIgnoreCase("blue")) {
            drUp=getResources().getDrawable(R.drawable.up3);
            drDwon=getResources().getDrawable(R.drawable.down3);
        }
        else {
            drUp = getResources().getDrawable(R.drawable.up2);
            drDwon = getResources().getDrawable(R.drawable.down2);
        }
        // The arrows sit above and below the text, matching the top and bottom handlers of the
        // touch listener.
        this.setCompoundDrawablesWithIntrinsicBounds(null, drUp, null, drDwon);
        this.setGravity(Gravity.CENTER);
        this.setOnTouchListener(new HDrawableClickListener(this,2) {
            @Override
            public boolean onLeftDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onRightDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onTopDrawableClick(View v) {
                // A tap on the top arrow increases the value, and a tap on the bottom arrow
                // decreases it.
                changValue(1);
                return false;
            }

            @Override
            public boolean onBottomDrawableClick(View v) {
                changValue(-1);
                return false;
            }
        });
    }

    private Context context;

    private void setTextValue()
    {
        // Month values are 1-based, so value 1 shows arrayMonth[0].
        if (textMod==TextMod.aMonth)
            this.setText(arrayMonth[value-1].toString());
        else
            this.setText(String.format(TextFormat,value));
        changed();
    }

    // Steps the value, wrapping around between minValue and maxValue
    public void changValue(int valChang)
    {
        // Example: with min 1 and max 12, value 12 plus 1 gives 13, which becomes 1. Value 1 minus
        // 1 gives 0, which becomes 12.
        int tempval=value+valChang;
        if (tempval>maxValue) tempval=minValue;
        if (tempval<minValue) tempval=maxValue;
        setValue(tempval);
    }

    public static enum TextMod
    {
        aDay,
        aMonth,
        aYear
    }


    private String[] arrayMonth;

    private void setAttr(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HDateUpDownText);
        setHasTextValue(a.getBoolean(R.styleable.HDateUpDownText_hasTextValue, DEFHASTEXTVALUE));
    }
    
    
    private void initialize(AttributeSet attrs)
    {
        if (attrs!=null) {
            setAttr(attrs);
        }
    }

}
