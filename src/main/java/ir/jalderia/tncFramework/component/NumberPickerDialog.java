/*
 * Builds a modal number picker whose content is built when show() is called, from values the
 * chained setters stored earlier. The layout, top to bottom, holds a title, a divider, a wheel
 * showing three rows, a second divider and an OK image. Min, max and primary must all be set
 * before show(), because createView unboxes them. Tapping OK passes getValue() to the accept
 * listener, if there is one, and then dismisses the dialog. getValue() only works after show(),
 * since the wheel is created there.
 */
package ir.jalderia.tncFramework.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.wheel.WheelVerticalView;
import ir.jalderia.tncFramework.component.wheel.adapters.NumericWheelAdapter;

/**
 * Shows a dialog that enables to pick a number in given boundaries
 */
public class NumberPickerDialog extends AlertDialog {
	private WheelVerticalView wheel;
	/**
	 * These are boxed, so an unset value stays null, and createView throws NullPointerException
	 * when it unboxes it.
	 */
	private Integer mMinValue = null,mMaxValue = null,mPrimaryValue = null;
	private String title = null;
	private IListener<Void, Integer> onAcceptListener = null;

	public NumberPickerDialog(Context context) {
		super(context ,android.R.style.Theme_Holo_Dialog);
	}

	public NumberPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public NumberPickerDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private View createView(){
		// A transparent window background lets only the layout's own shape_header background show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Context context = getContext();
		LinearLayout.LayoutParams divideParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		divideParam.setMargins(5, 7, 5, 7);
		LinearLayout.LayoutParams wheelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		wheelParam.setMargins(10, 3, 10, 3);
		LinearLayout lay = new LinearLayout(context);
		lay.setGravity(Gravity.CENTER_HORIZONTAL);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setPadding(5, 3, 5, 3);
		lay.setBackgroundResource(R.drawable.shape_header);
		
		HTextView th = new HTextView(context);
		GlobalClass.setViewProp(th ,title, 0, GlobalClass.FontSizeType.fXlarge);
		th.setGravity(Gravity.CENTER);
		lay.addView(th);
		
		ImageView div = new ImageView(context);
		div.setLayoutParams(divideParam);
		div.setImageResource(R.drawable.horizontal_divider);
		div.setScaleType(ImageView.ScaleType.FIT_XY);
		lay.addView(div);
		
		wheel = new WheelVerticalView(context);
		wheel.setVisibleItems(3);
		// The zero-padding width comes from the number of digits in max: with min 5 and max 120
		// the format is "%03d", so 5 shows as "005".
		int strLen = mMaxValue.toString().length();
		MyWheelAdapter wAdapter = new MyWheelAdapter(context, mMinValue, mMaxValue ,"%0"+strLen+"d");
		wheel.setViewAdapter(wAdapter);
		// A wheel index is an offset from min: with min 5 and primary 7, item 2 is selected.
		wheel.setCurrentItem(mPrimaryValue - mMinValue);
		wheel.setLayoutParams(wheelParam);
		lay.addView(wheel);
		
		ImageView div2 = new ImageView(context);
		div2.setLayoutParams(divideParam);
		div2.setImageResource(R.drawable.horizontal_divider);
		div2.setScaleType(ImageView.ScaleType.FIT_XY);
		lay.addView(div2);
		
		ImageView ok = new ImageView(context);
		ok.setImageResource(R.drawable.ok);
		ok.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// setBackground only exists from API 16, so older versions use setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= 16)
			ok.setBackground(context.getResources().getDrawable(R.drawable.button_3d_selector));
		else
			ok.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_3d_selector));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the value while the wheel still exists, before the dialog
				// dismisses.
				if(onAcceptListener != null)
					onAcceptListener.execute(getValue());
				dismiss();
			}
		});
		lay.addView(ok);
		return lay;
	}
	/**
	 * Sets dialog's title
	 * @param title
	 * @return
	 */
	public NumberPickerDialog setTitle(String title) {
		this.title = title;
		return this;
	}
	/**
	 * Sets picker's min value (boundaries are included)
	 * @param min
	 * @return
	 */
	public NumberPickerDialog setMinValue(int min) {
		mMinValue = min;
		return this;
	}
	/**
	 * Sets picker's max value (boundaries are included)
	 * @param max
	 * @return
	 */
	public NumberPickerDialog setMaxValue(int max) {
		mMaxValue = max;
		return this;
	}
	/**
	 * Sets picker's primary value, in other words defaul value
	 * @param primary
	 * @return
	 */
	public NumberPickerDialog setPrimaryValue(int primary) {
		mPrimaryValue = primary;
		return this;
	}
	/**
	 * Gets selected value
	 * @return
	 */
	public int getValue(){
		// This reverses the index offset used in createView: index 2 with min 5 gives 7.
		return wheel.getCurrentItem() + mMinValue;
	}
	@Override
	public void show() {
		// The view is rebuilt on every show, so setter changes since the last show take effect and
		// the new wheel starts again at the primary value.
		setView(createView());
		super.show();
	}
	/**
	 * Sets listener when dialog accept event happened
	 * @param onAccept
	 * @return
	 */
	public NumberPickerDialog setOnAcceptListener(IListener<Void, Integer> onAccept){
		this.onAcceptListener = onAccept;
		return this;
	}
	/**
	 * Renders each wheel row from the wheel_item layout, with its text taken from the superclass's
	 * getItemText.
	 */
	private class MyWheelAdapter extends NumericWheelAdapter{
		public MyWheelAdapter(Context context, int minValue, int maxValue,
				String format) {
			super(context, minValue, maxValue, format);
		}
		public MyWheelAdapter(Context context, int minValue, int maxValue) {
			super(context, minValue, maxValue);
		}
		public MyWheelAdapter(Context context) {
			super(context);
		}
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
        	HTextView textView;
        	// setEms is applied only when a row is inflated; a recycled row keeps it and only gets
        	// new text.
        	if (cachedView == null) 
        	{
        		cachedView=LayoutInflater.from(NumberPickerDialog.this.getContext()).inflate(R.layout.wheel_item ,null);
        		textView = (HTextView) cachedView.findViewById(R.id.text);
        		textView.setEms(5);
            }
        	else
        		textView = (HTextView) cachedView.findViewById(R.id.text);
        	textView.setText(getItemText(index));
        	return cachedView;
		}
	}
}
