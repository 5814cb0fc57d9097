/*
 * A compound integer picker, inflated from the number_up_down layout, with a text field between a
 * decrease button and an increase button. The buttons step the value by one and wrap at either end
 * of MinValue..MaxValue, going through SetValue, which redraws and runs onChange. A TextWatcher
 * clamps typed numbers to the range and stores them mostly through SetCurValue, which neither
 * redraws nor calls back. RefreshText shows the value in TextFormat, or the ViewList entry at that
 * index when the list is long enough.
 */
package ir.jalderia.tncFramework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

public class HNumberUpDown extends LinearLayout {

    public int MaxValue = 100;
    public int MinValue = 1;
    /**
     * SetValue and SetCurValue do not check the range; only SetMin, SetMax, the buttons and the
     * text watcher keep the value within it.
     */
    int CurrentValue = 1;
    /**
     * Labels indexed by the value itself, not by the value minus MinValue.
     */
    ArrayList<String> ViewList;
    Runnable onChange;
    Integer FontSize = 21;
    String TextFormat = "%2d";
    public TextView txt_value;
    ImageButton btn_decrease;
    ImageButton btn_increase;

    public void SetOnChange(Runnable aRunnable) {
        onChange = aRunnable;
    }

    /**
     * Changes the range without clamping CurrentValue and without running onChange.
     */
    public void Init(int aMin, int aMax) {
        MinValue = aMin;
        MaxValue = aMax;
        RefreshText();
    }

    private void RefreshText() {
        // Example: with value 3 and a ViewList of size 3, index 3 is past the end, so "%2d" gives
        // " 3"; a list of size 4 shows its fourth entry instead.
        txt_value.setText(String.valueOf((ViewList == null || ViewList.size() <= CurrentValue) ? String.format(TextFormat, CurrentValue) : ViewList.get(CurrentValue)));
    }

    public void SetViewList(ArrayList<String> aViewList) {
        ViewList = aViewList;
        RefreshText();
    }

    public HNumberUpDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        readXMLAttributes(attrs);
    }

    public HNumberUpDown(Context context) {
        super(context);

        initialize();
    }

    public void SetMin(int aMin) {
        MinValue = aMin;
        // Raising the minimum above the current value moves the value up through SetValue, so
        // onChange fires.
        if (MinValue > CurrentValue)
            SetValue(MinValue);
        RefreshText();
    }

    public void SetMax(int aMax) {
        MaxValue = aMax;
        if (CurrentValue > MaxValue)
            SetValue(MaxValue);
        RefreshText();
    }

    public int GetValue() {
        return CurrentValue;
    }

    public void SetValue(int aValue) {
        CurrentValue = aValue;

        RefreshText();
        if (onChange != null)
            this.onChange.run();
    }

    /**
     * Stores the value only, without redrawing and without running onChange, so the text watcher
     * can use it without looping.
     */
    public void SetCurValue(int aValue) {
        CurrentValue = aValue;
    }

    protected void initialize() {
        LayoutInflater aInfalater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        aInfalater.inflate(R.layout.number_up_down, this);
        Typeface aSoftwareTypeFace = GlobalClass.aSoftwareTypeFace;
        // The cast requires the layout to declare txt_value as an HEditText.
        txt_value = (HEditText) this.findViewById(R.id.txt_value);
        {
            if (GlobalClass.isHoloo())
                removeBackgroundText();
        }
        txt_value.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Above the maximum, the text is rewritten and the value stored silently.
                    // Below the minimum, SetValue also runs onChange. Padded text such as " 5"
                    // fails Integer.valueOf, and the exception is swallowed, which is why each
                    // branch stores the value itself. Example: with MaxValue 100, typing "150"
                    // becomes "100".
                    if (editable != null && editable.length() > 0 && Integer.valueOf(editable.toString()) > MaxValue) {
                        txt_value.setText(String.format(TextFormat, MaxValue));
                        SetCurValue(MaxValue);
                    } else if (editable != null && editable.length() > 0 && Integer.valueOf(editable.toString()) < MinValue) {
                        SetValue(MinValue);
                        txt_value.setText(String.format(TextFormat, MinValue));
                        SetCurValue(MinValue);
                    } else if (editable != null && editable.length() > 0) {
                        SetCurValue(Integer.valueOf(editable.toString()));
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });


        btn_decrease = (ImageButton) this.findViewById(R.id.btn_decrease);
        btn_increase = (ImageButton) this.findViewById(R.id.btn_increase);
        if (GlobalClass.isReminder()) {
            btn_increase.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        txt_value.setTypeface(aSoftwareTypeFace);
        txt_value.setTextSize(FontSize);
        btn_decrease.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wraps around. With range 1..100, decreasing from 1 gives 100.
                if (CurrentValue <= MinValue) {
                    SetValue(MaxValue);
                } else
                    SetValue(CurrentValue - 1);

            }
        });
        btn_increase.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wraps around. With range 1..100, increasing from 100 gives 1.
                if (CurrentValue >= MaxValue) {
                    SetValue(MinValue);
                } else
                    SetValue(CurrentValue + 1);
            }
        });

    }

    /**
     * Also swaps both button images for their disabled versions.
     */
    public void SetEnable(boolean aEnable) {
        btn_decrease.setEnabled(aEnable);
        btn_increase.setEnabled(aEnable);
        txt_value.setEnabled(aEnable);

        btn_decrease
                .setImageResource(aEnable ? R.drawable.btn_date_dec_indicator
                        : R.drawable.btn_down_disabled);
        btn_increase
                .setImageResource(aEnable ? R.drawable.btn_date_inc_indicator
                        : R.drawable.btn_top_disabled);

    }

    public void setEditable(boolean isEditable) {
        txt_value.setEnabled(isEditable);
    }

    @SuppressLint("Recycle")
    private void readXMLAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HNumberUpDown);
        // The editable attribute defaults to true and affects only the text field; the buttons
        // stay enabled.
        setEditable(a.getBoolean(R.styleable.HNumberUpDown_editable, true));
    }

    /**
     * Making the field unfocusable means that, on this build, the value changes only through the
     * buttons.
     */
    private void removeBackgroundText() {
        txt_value.setBackgroundResource(android.R.color.white);
        txt_value.setFocusable(false);
        txt_value.setCursorVisible(false);
    }


}
