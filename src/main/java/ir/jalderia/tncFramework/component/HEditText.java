/*
 * Text input that adds required-field validation and an optional numeric mode. checkRequired
 * paints an error border when an enabled, required field is empty, and a text watcher attached
 * once restores the normal border on the next non-empty edit. Numeric mode is switched on by the
 * useNumericFormat attribute or by setFloatingPointSize. It limits the keys, rolls back any edit
 * that breaks the decimal pattern, shows grouped text while unfocused and strips the commas while
 * focused. setMaxNumericValue adds an input filter that rejects edits reaching a ceiling, and the
 * typed getters parse the text after removing commas, falling back to zero.
 */
package ir.jalderia.tncFramework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 *  <p><b>شکل فصاد برای کار با ورودی های نوشتاری</b><br><br>
 *
 *      برای تعیین اینکه هر ویرایشگر الزاما می بایست پر شود از صفت های isRequired و fieldName در xml استفاده کنید.
 *      <p>این شی از نوع android.widget.EditText می باشد</p>
 *  <br>
 */
@SuppressLint("Recycle")
public class HEditText extends EditText {
    /**
     * Default for the isRequired XML attribute when it is absent.
     */
    final boolean DEFISREQUIRED = false;
    private Context context;
    private boolean isRequired;

    private String fieldName;

    private boolean inTransformation = false;

    /**
     * Base DecimalFormat pattern with thousands grouping; setFormatterString appends a fraction
     * part to this field, so fpSize 2 turns it into ",###.##".
     */
    private String numericPattern = ",###";
    /**
     * Non-null only once numeric mode is on; onFocusChanged, setText and setTextWithoutFocusChange
     * use this as their numeric-mode test.
     */
    private DecimalFormat numericFormatter = null;

    /**
     * Fraction digits chosen for numeric mode: 0 or more makes formatNumericValue round through
     * the formatter, while -1 keeps the typed fraction and only trims its trailing zeros.
     */
    private int _FPSize;
    /**
     * Compiled in useNumericFormat, so it stays null outside numeric mode; callers check
     * numericFormatter before reading it.
     */
    private Pattern correctDecimalPattern;

    /**
     * Created and attached on the first failed checkRequired only, so repeated checks do not stack
     * watchers.
     */
    private TextWatcher resetRedBorderOnChange = null;
    private boolean inErrorState = false;

    /**
     * Ceiling read by the max-value filter on each edit; null also means that filter has not been
     * installed yet.
     */
    private Double maxValue = null;

    private KeyImeChange keyImeChangeListener;

    public HEditText(Context context) {
        super(context);
        this.context = context;
        initialize(null);
    }

    public HEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize(attrs);
    }

    public HEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize(attrs);
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    private void setAttr(AttributeSet attrs) {
        // Reads isRequired, defaulting to false, and fieldName from the view's XML attributes.
        TypedArray tt = context.obtainStyledAttributes(attrs, R.styleable.HEditText);
        setRequired(tt.getBoolean(R.styleable.HEditText_isRequired, DEFISREQUIRED));
        setFieldName(tt.getString(R.styleable.HEditText_fieldName));
    }

    /*----------------------------------------------------------------------------------------------------------------*/
    private void initialize(AttributeSet attrs) {
        // Typeface and XML flags are applied before the default border, text color and minimum
        // height.
        setTypeface(GlobalClass.aSoftwareTypeFace);
        if (attrs != null) {
            setAttr(attrs);
        }

        setBackgroundResource(R.drawable.editview_all_border);
        setTextColor(GlobalClass.aColor);
        setMinHeight(45);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HEditText);

        // -2 marks the attribute as absent, -1 enables numeric mode with a free fraction part, and
        // 0 or more fixes the number of fraction digits.
        int fpSize = attributes.getInt(R.styleable.HEditText_useNumericFormat, -2);
        if (fpSize != -2) {
            useNumericFormat(fpSize);
        }

        String maxVal = attributes.getString(R.styleable.HEditText_maxNumericValue);
        if (maxVal != null) {
            // Every non-digit is removed, including sign, grouping commas and decimal point, so
            // "1,000" is read as 1000; a value with no digits left is ignored.
            maxVal = maxVal.replaceAll("\\D+","");

            if (maxVal.length() > 0)
                setMaxNumericValue(Double.valueOf(maxVal));
        }
    }

    /*----------------------------------------------------------------------------------------------------------------*/

    /**
     * بررسی پر بودن ویرایشگر
     *
     * @param textViewTitle عنوان ویرایشگر که در صورت خالی بودن آن نمایش داده خواهد شد.
     * @return
     * در صورت پر بودن مقدار true و در صورت خالی بودن false بر می گرداند.
     */
    public boolean checkRequired(String textViewTitle) {
        boolean result = true;

        // An empty title falls back to the hint text for the message.
        if (textViewTitle.length() <= 0)
            textViewTitle = getHint().toString();

        String msg = String.format(
                getContext().getResources().getString(R.string.msgContain),
                textViewTitle);
        // Only an enabled, required and empty field fails; a disabled field always passes.
        if (isEnabled() && isRequired && getText().length() < 1) {
            GlobalClass.showMeaasge(msg, 1);
            GlobalClass.setBackGround(this, getResources().getDrawable(
                    R.drawable.editview_error_border));

            inErrorState = true;
            if (resetRedBorderOnChange == null) {
                resetRedBorderOnChange = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Clears the error border on the first edit that leaves text in the field;
                        // the watcher stays attached afterward and does nothing while inErrorState
                        // is false.
                        if (editable.length() > 0 && inErrorState) {
                            setBackgroundResource(R.drawable.editview_all_border);
                            inErrorState = false;
                        }
                    }
                };

                addTextChangedListener(resetRedBorderOnChange);
            }

            result = false;
        } else {
            // A passing check also resets the border, undoing an earlier error state.
            setBackgroundResource(R.drawable.editview_all_border);
        }

        return result;
    }

    private void useNumericFormat(int fpSize) {
        // Values below -1 leave the view unchanged, matching the -2 sentinel used for an absent
        // attribute.
        if (fpSize < -1)
            return;

        setFormatterString(fpSize);

        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Keys are limited to digits, sign, point and comma; the pattern check below rejects bad
        // combinations of them.
        setKeyListener(DigitsKeyListener.getInstance("0123456789.,-+"));

        // Accepts an optional sign, then either plain digits or one to three digits followed by
        // comma groups of exactly three, then an optional fraction: "1,234.5" and "1234." match,
        // "12,34" does not.
        correctDecimalPattern = Pattern.compile("[+-]?(\\d*|\\d{0,3}(,\\d{3})*)(\\.\\d*)?");
        addTextChangedListener(new TextWatcher() {
            String oldText;
            // Guards against re-entry, because clearing and appending inside afterTextChanged
            // fires this watcher again.
            boolean applyChanges = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                oldText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0 && !applyChanges) {
                    applyChanges = true;
                    // A non-matching edit is undone by putting back the text captured in
                    // beforeTextChanged; an edit that empties the field is never checked.
                    if (!correctDecimalPattern.matcher(editable.toString()).matches()) {
                        String oldValue = oldText;
                        editable.clear();
                        editable.append(oldValue);
                    }
                    applyChanges = false;
                }
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Only numeric mode switches between grouped and plain text on focus changes.
        if (numericFormatter != null) {
            this.reformatText(focused);
        }
    }

    /**
     * Gaining focus removes commas so the raw number can be edited, and losing focus formats it
     * back, so "1234567" becomes "1,234,567"; empty text is left alone.
     */
    private void reformatText(boolean foc) {
        Editable edit = getText();
        if (edit == null || edit.length() <= 0) {
            return;
        }

        String newText;
        if (foc) {
            newText = edit.toString().replace(",", "");
        } else {
            newText = formatNumericValue(edit.toString());
        }

        edit.clear();
        edit.append(newText);
    }

    private void setFormatterString(int fpSize) {
        if (fpSize > 0) {
            // One '#' per fraction digit, so the formatter shows at most fpSize decimals and drops
            // trailing zeros.
            numericPattern += ".";
            for (int i = 0; i < fpSize; i++)
                numericPattern += "#";
        }

        // Locale.ENGLISH fixes '.' as the decimal point and ',' as the grouping sign, which the
        // comma stripping elsewhere relies on.
        numericFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        numericFormatter.applyPattern(numericPattern);

        _FPSize = fpSize;
    }

    /**
     * Null or empty input yields null instead of formatted text.
     */
    private String formatNumericValue(CharSequence s) {
        if (s != null && s.length() > 0) {
            return formatNumericValue(s.toString());
        } else {
            return null;
        }
    }

    private String formatNumericValue(String s){
        try {
            s = s.replace(",", "");

            int fIdx = s.lastIndexOf('.');
            if (_FPSize >= 0) {
                // In fixed-digit mode the formatter rounds, so with fpSize 2 "1234.567" becomes
                // "1,234.57".
                return numericFormatter.format(Double.parseDouble(s));
            } else {
                String fPart = "";
                String iPart = s;

                if (fIdx >= 0) {
                    fPart = s.substring(fIdx);
                    iPart = s.substring(0, fIdx);
                }

                // Trailing zeros are trimmed, but index 0, the point itself, is kept: ".500"
                // becomes ".5" and ".000" becomes ".".
                if (fPart.length() > 1) {
                    StringBuilder fPShaped = new StringBuilder(fPart);
                    int delZPos = fPShaped.length() - 1;
                    while (delZPos > 0 && fPShaped.charAt(delZPos) == '0') {
                        fPShaped.deleteCharAt(delZPos);
                        delZPos--;
                    }

                    fPart = fPShaped.toString();
                }

                // The integer part is grouped through Long parsing and the fraction is appended as
                // typed, so "1234567.50" gives "1,234,567.5"; an empty integer part, as in ".5",
                // fails to parse and the method returns null.
                return numericFormatter.format(Long.parseLong(iPart)) + fPart;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Parses the text without commas; empty text returns 0.0, and unparsable text shows an error
     * message and also returns 0.0.
     */
    public Double getDouble() {
        Editable edit = getText();
        if (edit != null && edit.length() > 0) {
            try {
                return Double.parseDouble(edit.toString().replace(",", ""));
            } catch (Exception ex) {
                GlobalClass.showMeaasge(R.string.erWhileReadingInputNumber);
            }
        }

        return 0.0;
    }

    /**
     * Works like getDouble but returns 0 silently on empty or unparsable text, including text with
     * a fraction part.
     */
    public int getInt() {
        Editable edit = getText();
        if (edit != null && edit.length() > 0) {
            try {
                return Integer.parseInt(edit.toString().replace(",", ""));
            } catch (Exception ex) {
            }
        }

        return 0;
    }

    public float getFloat() {
        Editable edit = getText();
        if (edit != null && edit.length() > 0) {
            try {
                return Float.parseFloat(edit.toString().replace(",", ""));
            } catch (Exception ex) {
            }
        }

        return 0.0f;
    }

    public long getLong() {
        Editable edit = getText();
        if (edit != null && edit.length() > 0) {
            try {
                return Long.parseLong(edit.toString().replace(",", ""));
            } catch (Exception ex) {
            }
        }

        return 0;
    }

    /**
     * Turns on numeric mode at run time; each call runs useNumericFormat again, which adds another
     * text watcher and appends to numericPattern.
     */
    public void setFloatingPointSize(int fSize) {
        useNumericFormat(fSize);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // In numeric mode all text passed through setText is formatted, and text that fails to
        // parse becomes null.
        if (numericFormatter != null && text != null) {
            text = formatNumericValue(text);
        }

        super.setText(text, type);
    }

    /**
     * افزودن مسدود ساز به تغییرات ورودی
     *
     * @param filter اداره کننده مسدود ساز
     */
    public void addInputFilter(InputFilter filter) {
        // Keeps the existing filters and appends the new one last, so the earlier filters run
        // first.
        InputFilter[] oldFilters = getFilters();
        InputFilter[] mustInFilters;

        if (oldFilters == null || oldFilters.length == 0) {
            mustInFilters = new InputFilter[1];
        } else {
            mustInFilters = new InputFilter[oldFilters.length + 1];
            System.arraycopy(oldFilters, 0, mustInFilters, 0, oldFilters.length);
        }

        mustInFilters[mustInFilters.length - 1] = filter;

        setFilters(mustInFilters);
    }

    /**
     * استخراج متن موجود در ویرایشگر
     *
     * @param syncNumberWithLanguage اگر مقدار صحیح دهید آنگاه زبان اعداد موجود در متن برابر با زبان برنامه خواهد بود
     * @return متن ترکیب شده با ارقام هم زبان با برنامه
     */
    public String getText(boolean syncNumberWithLanguage) {
        Editable edit = super.getText();
        if (edit == null || edit.length() == 0)
            return "";
        else {
            if(syncNumberWithLanguage) {
                String tmp = Utils.normalizeFaster(edit.toString());
                return tmp != null ? tmp : edit.toString();
            } else {
                return edit.toString();
            }
        }
    }

    /**
     * Writes into the Editable directly rather than through the formatting setText override. A
     * numeric value is formatted only when it matches the decimal pattern and has no commas yet,
     * and numericFormatter is tested first so the pattern is never read outside numeric mode.
     */
    public void setTextWithoutFocusChange(String text) {
        Editable edit = getText();
        edit.clear();
        if(text != null){
            if(numericFormatter != null && correctDecimalPattern.matcher(text).matches() && !text.contains(",")){
                text = formatNumericValue(text.replace(",",""));
            }
            edit.append(text);
        }
    }

    /**
     * The filter is installed only on the first call; later calls just replace maxValue, which the
     * filter reads on each edit.
     */
    public void setMaxNumericValue(double max) {
        if (maxValue == null) {
            addInputFilter(new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.length() > 0) {
                        // Builds the text as it would be after the edit by splicing the source
                        // into the current content.
                        StringBuilder ttVal = new StringBuilder(dest);
                        ttVal.replace(dstart, dend, source.toString());
                        String newVal = ttVal.toString();

                        double nV;
                        // Non-digits are dropped before parsing, so a point is ignored: "12.5" is
                        // checked as 125.
                        newVal = newVal.replaceAll("\\D+", "");
                        // An edit that leaves no digits is rejected by returning an empty
                        // replacement.
                        if (newVal.trim().length() == 0)
                            return "";

                        try {
                            nV = Double.valueOf(newVal);
                        }
                        catch (NumberFormatException ex) {
                            GlobalClass.showMeaasge(R.string.erWhileReadingInputNumber);
                            return "";
                        }

                        // Reaching the ceiling rejects the edit, so with a max of 100 typing "99"
                        // is kept but "100" is refused.
                        if (Double.compare(nV, maxValue) >= 0)
                            return "";
                    }

                    // Null keeps the edit as is; deletions, whose source is empty, always pass.
                    return null;
                }
            });
        }

        maxValue = max;
    }

    /**
     * Callback for key events seen before the input method handles them.
     */
    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }

        // Returning false leaves the event to normal handling, so the listener only observes it.
        return false;
    }
}
