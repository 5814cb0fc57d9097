/*
 * Extends SimpleAdapter to highlight one row. When SelectedPosition is 0 or more, the row at that
 * position gets a light green background and every other row white. At -1 the backgrounds set by
 * the row layout are left untouched.
 */
package com.valdavio.holoo.lamerman;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class SimpleAdapterEx extends SimpleAdapter {

	/**
	 * -1 means no row is highlighted. A change shows only on rows built after it, such as after
	 * the list is redrawn.
	 */
	public int SelectedPosition = -1;

	public SimpleAdapterEx(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowview = super.getView(position, convertView, parent);

		if (SelectedPosition >= 0) {
			if (position == SelectedPosition) {
				rowview.setBackgroundColor(Color.argb(0xFF, 0xA3, 0xDF, 0xA5));
			} else {
				// Rows are reset to white because a recycled convertView would otherwise keep the
				// green from the position it showed before.
				rowview.setBackgroundColor(Color.WHITE);
			}
		}

		return rowview;
	}

}
