/*
 * A Spinner whose items come from a string list or a string-array resource. It wraps them in a
 * private adapter that right-aligns and vertically centres each row's text and styles it through
 * GlobalClass.setViewProp at the large font size. Drop-down rows also get right padding and,
 * unless the colour is -1, the background colour held by the spinner. The adapter is built on
 * GlobalClass.getContext() rather than on this view's own context.
 */
package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.List;

public class HSpinner extends Spinner {
	public HSpinner(Context context) {
		super(context);
		initialize();
	}

	public HSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public HSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/**
	 * Each call replaces the adapter. The closed view uses simple_spinner_item and the open list
	 * uses simple_spinner_dropdown_item, and the adapter finds the text in both through
	 * android.R.id.text1.
	 */
	public void setSpinnerItem(List<String> items) {
		ArrayAdapter<String> adapter = new HSpinnerAdapter(GlobalClass.getContext(),
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.setAdapter(adapter);
	}

	public void setSpinnerItem(int resId) {
		ArrayAdapter<String> adapter = new HSpinnerAdapter(GlobalClass.getContext(),
				android.R.layout.simple_spinner_item, this.getResources().getStringArray(resId));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.setAdapter(adapter);
	}

	private void initialize() {

	}

	/**
	 * As a non-static inner class it reads spinnerMenuBgColor when each drop-down row is built, so
	 * a colour set after setSpinnerItem still applies to rows built afterwards.
	 */
	private class HSpinnerAdapter extends ArrayAdapter<String> {
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			if (v != null) {
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				GlobalClass.setViewProp(tv, tv.getText().toString(), 0, GlobalClass.FontSizeType.fLarge);
			}

			return v;
		}

		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View v = super.getDropDownView(position, convertView, parent);
			if (v != null) {
				CheckedTextView tv = (CheckedTextView) v.findViewById(android.R.id.text1);
				tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				tv.setPadding(0, 0, 10, 0);
				GlobalClass.setViewProp(tv, tv.getText().toString(), 0, GlobalClass.FontSizeType.fLarge);
				
				// A value of -1 leaves the layout's own background. As an int, Color.WHITE is
				// 0xFFFFFFFF, which is -1, so the default and an explicit white both skip
				// setBackgroundColor.
				if(spinnerMenuBgColor!=-1)
					tv.setBackgroundColor(spinnerMenuBgColor);
			}

			return v;
		}

		private HSpinnerAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		private HSpinnerAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		private HSpinnerAdapter(Context context, int resource, int textViewResourceId) {
			super(context, resource, textViewResourceId);
		}

		private HSpinnerAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

		private HSpinnerAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
		}

		private HSpinnerAdapter(Context context, int resource) {
			super(context, resource);
		}
	}

	private int spinnerMenuBgColor = Color.WHITE;
	
	/**
	 * Takes a packed ARGB colour int, the form that setBackgroundColor expects.
	 */
	public void setSpinnerItemBgColor(int color)
	{
		spinnerMenuBgColor = color;
	}
}
