/*
 * A numeric edit text with an up arrow on the left and a down arrow on the right. Through
 * HDrawableClickListener, a tap on the left drawable adds 1 to the value and a tap on the right
 * subtracts 1. The text starts as "0", and typed characters are limited to signed decimals.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.basegui.HDrawableClickListener;

public class HUpDownEditText extends HEditText {
    Drawable drLeft;
    Drawable drRight;

    public HUpDownEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initParam();
    }

    public HUpDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParam();
    }

    public HUpDownEditText(Context context) {
        super(context);
        initParam();
    }

    private void initParam() {
        setText("0");
        setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // getInstance(true, true) allows a sign and a decimal point as well as digits.
        setKeyListener(DigitsKeyListener.getInstance(true, true));
        drLeft = getResources().getDrawable(R.drawable.arrow_up_blue);
        drRight = getResources().getDrawable(R.drawable.arrow_down_blue);

        // setCompoundDrawables draws each drawable at its own bounds, so bounds must be set first.
        // With an intrinsic width of 32, the left arrow spans -5 to 22 and the right arrow spans 5
        // to 32.
        drLeft.setBounds(-5, 0, drLeft.getIntrinsicWidth() - 10, drLeft
                .getIntrinsicHeight());
        drLeft.setState(new int[]{android.R.attr.state_focused,
                android.R.attr.state_pressed});

        drRight.setBounds(5, 0, drRight.getIntrinsicWidth(), drRight
                .getIntrinsicHeight());
        // The right arrow copies the left arrow's focused and pressed state.
        drRight.setState(drLeft.getState());

        setCompoundDrawables(drLeft, null, drRight, null);

        setOnTouchListener(new HDrawableClickListener(this, 2) {
            @Override
            public boolean onLeftDrawableClick(View v) {
                UpDownValue(true);
                return false;
            }

            @Override
            public boolean onRightDrawableClick(View v) {
                UpDownValue(false);
                return false;
            }

            @Override
            public boolean onBottomDrawableClick(View v) {
                return false;
            }

            @Override
            public boolean onTopDrawableClick(View v) {
                return false;
            }
        });
    }

    /**
     * Parses the text as a float, adds or subtracts 1, and writes it back with String.valueOf, so
     * "0" becomes "1.0" after one up tap. Empty text is left unchanged. Text that Float.valueOf
     * cannot parse, such as a lone "-", throws NumberFormatException.
     */
    private void UpDownValue(boolean up) {
        if (getText() != null && getText().toString() != null
                && getText().toString().length() > 0) {
            float value = Float.valueOf(getText().toString());
            if (up)
                value += 1;
            else
                value -= 1;

            setText(String.valueOf(value));
        }
    }
}
