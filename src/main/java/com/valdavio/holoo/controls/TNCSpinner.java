/*
 * A Spinner filled from a string-array resource or a list, through an inner ArrayAdapter that
 * right-aligns each label and styles it with GlobalClass.setViewProp in the large font size. Both
 * setSpinnerItem overloads use the platform's simple_spinner_item layout for the closed view and
 * simple_spinner_dropdown_item for the open list, with GlobalClass's context. Drawing a row also
 * sets the background of its parent.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdavio.holoo.R;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.List;

public class TNCSpinner extends Spinner {

	public TNCSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TNCSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TNCSpinner(Context context) {
		super(context);
	}

	/**
	 * The id must name a string array, or getStringArray throws Resources.NotFoundException.
	 */
	public void setSpinnerItem(int resourceID) {
		HSpinnerAdapter adapter = new HSpinnerAdapter(GlobalClass.getContext(),
				android.R.layout.simple_spinner_item,
				getResources().getStringArray(resourceID));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.setAdapter(adapter);
	}
	
	/**
	 * ArrayAdapter keeps this list as its backing store, so later changes to it show once the
	 * adapter is notified.
	 */
	public void setSpinnerItem(List<String> items) {
		HSpinnerAdapter adapter = new HSpinnerAdapter(GlobalClass.getContext(),
				android.R.layout.simple_spinner_item,
				items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.setAdapter(adapter);
	}

	/**
	 * Both setSpinnerItem overloads build it with the (context, layout, items) constructors.
	 */
	private class HSpinnerAdapter extends ArrayAdapter<String> {

		private HSpinnerAdapter(Context context, int resource, int textViewResourceId,
				List<String> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		private HSpinnerAdapter(Context context, int resource, int textViewResourceId,
				String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		private HSpinnerAdapter(Context context, int textViewResourceId,
				int textViewResourceid2) {
			super(context, textViewResourceId, textViewResourceid2);
		}

		private HSpinnerAdapter(Context context, int textViewResourceId, List<String> items) {
			super(context, textViewResourceId, items);
		}

		private HSpinnerAdapter(Context context, int textViewResourceId, String[] items) {
			super(context, textViewResourceId, items);
		}
		
		private HSpinnerAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The parent here holds the closed spinner view, so its background is set again each
			// time the selected item is drawn.
			View root = super.getView(position, convertView, parent);
			parent.setBackgroundResource(R.drawable.spinner_indicator);
			if (root != null) {
				// The platform layouts name their label android.R.id.text1, which is why the cast
				// and lookup work.
				TextView textView = (TextView) root.findViewById(android.R.id.text1);
				textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				// Passes the label's own text back in, so the styling leaves the text unchanged.
				GlobalClass.setViewProp(textView, textView.getText().toString(),
						0, GlobalClass.FontSizeType.fLarge);
			}
			return root;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// The parent here is the open list, so the list and each row get app_background.
			View root = super.getDropDownView(position, convertView, parent);
			parent.setBackgroundResource(R.drawable.app_background);
			if (root != null) {
				// The root of simple_spinner_dropdown_item is a CheckedTextView, so this cast
				// matches that layout.
				CheckedTextView textView = (CheckedTextView) root.findViewById(android.R.id.text1);
				textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				// setPadding takes pixels; the 10 on the right keeps right-aligned text off the
				// edge.
				textView.setPadding(0, 0, 10, 0);
				GlobalClass.setViewProp(textView, textView.getText().toString(),
						0, GlobalClass.FontSizeType.fLarge);
				textView.setBackgroundResource(R.drawable.app_background);
			}
			return root;
		}
	}
}
