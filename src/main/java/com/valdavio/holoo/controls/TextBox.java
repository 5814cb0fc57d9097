/*
 * An EditText whose numeric mode is decided by the signed or decimal number flags of its input
 * type. In that mode, gaining focus strips commas and selects all, and losing focus reformats the
 * value with Utils.formatNumber. Validate checks for non-empty text and swaps the background to
 * show an error. getDouble parses the text with commas removed and falls back to 0.0.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.valdavio.holoo.R;

import ir.jalderia.tncFramework.Utils;

public class TextBox extends EditText {

    /**
     * Computed once after the super constructor has applied the XML input type; a later
     * setInputType does not update it, and setNoNumericFormatting clears it.
     */
    private boolean isNumerical = false;

    public TextBox(Context context) {
        super(context);
        Initialize(null);
    }

    public TextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize(attrs);
    }

    public TextBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Initialize(attrs);
    }

    private void Initialize(AttributeSet attrs) {
        setBackgroundResource(R.drawable.textbox_indicator);
        isNumerical = checkIsNumerical();

        // add seperator support
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The flag is read on every focus change, so clearing it later still stops
                // formatting. A caller's own setOnFocusChangeListener replaces this listener and
                // with it the separator handling.
                if (isNumerical) {
                    enableSeparator(hasFocus);
                }
            }
        });

        obtainAttributes(attrs);

    }

    private boolean checkIsNumerical() {
        // A plain number input type without the signed or decimal flag is not treated as numeric.
        int inputType = getInputType();
        return (((inputType & InputType.TYPE_NUMBER_FLAG_DECIMAL) > 0) ||
                ((inputType & InputType.TYPE_NUMBER_FLAG_SIGNED) > 0));
    }

    private void enableSeparator(boolean hasFocus) {
        Editable et = getText();
        // Empty text is left as it is in both directions.
        if (et == null || et.length() <= 0) {
            return;
        }

        // has focus
        if (hasFocus) {
            setText(et.toString().replace(",", "")); //remove comma
            // Selecting all lets the next keystroke replace the whole value.
            selectAll();
        }
        else {
            // Text is normalized and stripped of commas before parsing; if it is still not a
            // number, Double.valueOf throws NumberFormatException inside the focus listener.
            setText(Utils.formatNumber(Double.valueOf(Utils.normalizeText(et.toString()).replace(",", "")).doubleValue())); //add comma
        }
    }

    /**
     * Only checks for at least one character. On success it sets the textbox drawable, not the
     * textbox_indicator set at construction.
     */
    public boolean Validate() {
        if (getText().length() < 1) {
            setBackgroundResource(R.drawable.textbox_error);
            setFocusableInTouchMode(true);
            requestFocus();
            return false;
        }
        else {
            setBackgroundResource(R.drawable.textbox);
            return true;
        }
    }

    public void setNoNumericFormatting() {
        isNumerical = false;
    }

    public int getOrginalInputType() {
        return getInputType();
    }

    public void setValueNumber(String str) {
        this.setText(str.replace(",", ""));
    }

    /**
     * Empty or unparseable text gives 0.0. Unlike the blur path, it does not call
     * Utils.normalizeText first.
     */
    public Double getDouble() {
        Editable et = this.getText();
        if (et != null && et.length() > 0) {
            try {
                return Double.parseDouble(et.toString().replace(",", "")); //remove comma
            }
            catch (Exception e) {
                return 0.0;
            }
        }

        return 0.0;
    }

    private void obtainAttributes(AttributeSet attrs) {
        // Null when built from code without attributes.
        if (null == attrs) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextBox);
        // DO NOTHING for now
        typedArray.recycle();
    }
}
