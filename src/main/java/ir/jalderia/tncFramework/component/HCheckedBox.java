/*
 * A checkbox styled with the shared typeface and text colour from GlobalClass, with its text
 * right-aligned and vertically centred. The standard check button is replaced by an empty
 * StateListDrawable, and the btn_check drawable is drawn as a right-hand compound drawable
 * instead.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

public class HCheckedBox extends CheckBox {
    public HCheckedBox(Context context) {
        super(context);
        initialize();
    }

    public HCheckedBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();

    }

    public HCheckedBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize()
    {
        this.setTypeface(GlobalClass.aSoftwareTypeFace);
        this.setTextColor(GlobalClass.aColor);
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // An empty StateListDrawable has no images, so the built-in check box image is not drawn.
        this.setButtonDrawable(new StateListDrawable());

         this.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.btn_check)   , null);

    }
}
