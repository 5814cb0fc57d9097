/*
 * A TextView that applies the app-wide typeface from GlobalClass at construction and reads a
 * hasStyle flag from XML. Every non-empty text change is passed through Utils.normalizeFaster, and
 * the result is written back as the text. HSelectFileDialog inherits this behaviour.
 */
package ir.jalderia.tncFramework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

@SuppressLint("Recycle")
public class HTextView extends TextView {

    /**
     * Kept so setAttr can call obtainStyledAttributes after construction.
     */
    private Context context;

    public HTextView(Context context) {
        super(context);
        this.context = context;
        initialize(null);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize(attrs);
    }

    public HTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize(attrs);
    }

    final boolean DEFHASSTYLE = false;
    /**
     * Read from the hasStyle XML attribute, defaulting to DEFHASSTYLE (false), or set through
     * setHasStyle.
     */
    private boolean hasStyle;

    public boolean isHasStyle() {
        return hasStyle;
    }

    public void setHasStyle(boolean hasStyle) {
        this.hasStyle = hasStyle;
    }

    private void setAttr(AttributeSet attrs) {
        TypedArray styleAttr = context.obtainStyledAttributes(attrs, R.styleable.HTextView);
        setHasStyle(styleAttr.getBoolean(R.styleable.HTextView_hasStyle, DEFHASSTYLE));
    }

    private void initialize(AttributeSet attrs) {
        // The typeface is read once here, so a later change to GlobalClass.aSoftwareTypeFace does
        // not reach views that already exist.
        Typeface TypeFaceofApplication = GlobalClass.aSoftwareTypeFace;
        this.setTypeface(TypeFaceofApplication);
        if (attrs != null) {
            setAttr(attrs);
        }

    }

    private boolean textChangeLock = false;

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // the lock keeps the setText below from re-entering this method
        if(!textChangeLock)
            if (text != null && text.length() > 0) {
                textChangeLock = true;
                // TextView calls onTextChanged synchronously from setText, so the nested call sees
                // the lock and only reaches super.onTextChanged. The lock is released afterwards
                // so the next edit is normalized again.
                String newText = Utils.normalizeFaster(text.toString());

                // A null result leaves the text as it was.
                if (newText != null) {
                    setText(newText);
                }

                textChangeLock = false;
            }

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
