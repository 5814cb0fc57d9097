/*
 * A RadioButton drawn in the app's text colour with its text right-aligned, showing the radio
 * image as a right-hand compound drawable instead of the standard button.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

public class HRadioButton extends RadioButton {

	public HRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public HRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public HRadioButton(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		setTextColor(GlobalClass.aColor);
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The empty StateListDrawable hides the default button image, so only btn_radio shows on
		// the right.
		StateListDrawable stateListDrawable = new StateListDrawable();
		setButtonDrawable(stateListDrawable);
		setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.btn_radio), null);

	}

}
