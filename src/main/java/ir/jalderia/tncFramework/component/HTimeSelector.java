/*
 * A compound view that inflates time_selector and sets up its two HNumberUpDown children. The hour
 * runs from 0 to 23 and the minute from 0 to 59, both in two-digit "%02d" format. Both use the app
 * typeface and a text size of 21 and start at the device's current time.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ir.jalderia.tncFramework.R;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.Calendar;

public class HTimeSelector extends LinearLayout {
	
	public HNumberUpDown hour;
	public HNumberUpDown minute;
	Runnable onChange;
	/**
	 * Field initializers run before the constructor body, so this is already 21 when initialize()
	 * uses it. setTextSize(float) reads the number in sp.
	 */
	Integer FontSize = 21 ;

	// Stores the change callback.
	public void SetOnChange(Runnable onChange)
	{
		this.onChange = onChange;
	}
	public  HTimeSelector(Context context,
			AttributeSet attrs) {

		super(context, attrs);
		initialize();
	}

	public 	HTimeSelector(Context context) {
		super(context);

			initialize();
	}

	protected void initialize() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.time_selector, this);
		
		hour = (HNumberUpDown) this.findViewById(R.id.hour);
		minute = (HNumberUpDown) this.findViewById(R.id.minute);
		Typeface TypeFaceofApplication = GlobalClass.aSoftwareTypeFace;
		// Calendar.getInstance() uses the default time zone, and HOUR_OF_DAY gives 0–23, matching
		// the hour range set below.
		Calendar c = Calendar.getInstance();

		hour.TextFormat="%02d"; //09
		hour.txt_value.setTypeface(TypeFaceofApplication);
		hour.txt_value.setTextSize(FontSize);
		hour.SetMax(23);
		hour.SetMin(0);
		hour.SetValue(c.get(Calendar.HOUR_OF_DAY));
		
		minute.TextFormat = "%02d";
		minute.txt_value.setTypeface(TypeFaceofApplication);
		minute.txt_value.setTextSize(FontSize);
		minute.SetMax(59);
		minute.SetMin(0);
		minute.SetValue(c.get(Calendar.MINUTE));

	}
	
	public void Init(){
		
	}

}
