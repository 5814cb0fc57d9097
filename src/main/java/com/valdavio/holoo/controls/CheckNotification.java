/*
 * Inflates the time_selector layout into this LinearLayout and binds its hour and minute pickers
 * to Day and Unit; the constructor stores the difference before calling initialize, which reads
 * it.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;

import ir.jalderia.tncFramework.component.HNumberUpDown;

public class CheckNotification extends LinearLayout {
	public HNumberUpDown Day;
	public HNumberUpDown Unit;
	int Diffrence;
	Runnable onChange;
	Integer FontSize = 21;

	public CheckNotification(Context context,int diffrence) {
		super(context);
		Diffrence=diffrence;
		initialize();
	}

	protected void initialize() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_selector, this);
		Day = (HNumberUpDown) view.findViewById(R.id.hour);
		Unit = (HNumberUpDown) view.findViewById(R.id.minute);
		Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
		// Integer division: a difference of 90 gives 3 and takes this branch, while 59 gives 1 and
		// skips it, so only values of 60 or more qualify.
		if (Diffrence/30>1) {
			Unit.txt_value.setText("kdkdd");
		}
	}
}
