/*
 * Base dialog that shows a filterable table: a search box above a header row and a list whose rows
 * come from a DataSet that subclasses fill in loadIntoDataset. Callers must call setHeaders before
 * the view is created, because the header row and the adapter read mDataSet. They may call
 * setFilter to seed the search text. Each edit to the search box reloads the data set with the new
 * text. Tapping a row stores its values and dismisses the dialog, and the close handler can then
 * read them through getSelectedValue.
 */
package com.valdavio.holoo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.jalderia.tncFramework.DataSet;
import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.component.HSearchEditText;

public abstract class ListDialogFragment extends DialogFragment {

	private DataSet mDataSet;

	private ListAdapter mAdapter;

	
	private Handler mHandler;

	private String filter = null;

	public ListDialogFragment() {
		MyActivity.CurrentActivity.runOnUiThread(new Runnable() {
			public void run() {
				 mHandler = new Handler() {
				        @Override
				        public void dispatchMessage(Message msg) {
							if (msg.what == SHOW_WAITING_VIEW) {
								waitingView.setVisibility(View.VISIBLE);
							} else if (msg.what == HIDE_WAITING_VIEW) {
								waitingView.setVisibility(View.GONE);
							}else if(msg.what==NOTIFY_DATASET_CHANGED){
								mAdapter.notifyDataSetChanged();
							}
				        }
				    };
			}
		});
		// minWidth is a third of the shorter screen side, applied to the search box and the header
		// row. On a 1080 by 1920 pixel display that is 360 pixels.
		minWidth = Math.min(DeviceInfo.getDispHeightInPix(),DeviceInfo.getDispWidthInPix())/3;
		
	}



	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// A progress bar on translucent gray is added first and starts hidden. The content column,
		// with the search box above the list, is added after it.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout vg = new RelativeLayout(getActivity());
		vg.setBackgroundResource(R.drawable.border);

		LinearLayout temp = new LinearLayout(getActivity());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		temp.setLayoutParams(params);
		temp.setGravity(Gravity.CENTER);
		temp.setBackgroundColor(getResources().getColor(R.color.transparentGray));
		temp.setClickable(false);
		temp.addView(new ProgressBar(getActivity()));
		waitingView = temp;
		waitingView.setVisibility(View.GONE);
		vg.addView(waitingView);

		LinearLayout rootView = new LinearLayout(getActivity());
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setBackgroundResource(R.drawable.app_background);
		rootView.setPadding(2, 2, 2, 2);
		vg.addView(rootView);
		addSearchBox(rootView);
		addListView(rootView);
		return vg;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The close handler runs on every dismissal, whether or not a row was picked, so
		// getSelectedValue returns null there if none was tapped.
		if(onCloseHandler!=null)
			onCloseHandler.onClose();
	}

	/**
	 * Field initializers run before the constructor body, so the screen-based width set there
	 * replaces this value.
	 */
	private int minWidth=20;
	
	private void addSearchBox(ViewGroup rootView) {
		HSearchEditText edtSearch = new HSearchEditText(getActivity());
		edtSearch.setText(filter);
		edtSearch.setMinWidth(minWidth);
		// Places the cursor after the seeded filter. This is skipped for null or empty text.
		if(filter!=null && filter.length()>0)
			edtSearch.setSelection(filter.length());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 2);
		edtSearch.setLayoutParams(params);
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Each edit reloads the data set synchronously through the subclass, using the
				// full current text.
				if(s!=null)
					mAdapter.refreshList(s.toString());
			}
		});
		rootView.addView(edtSearch);
	}

	private void addListView(ViewGroup rootView) {
		LinearLayout headerRow = getARowView(mDataSet.getHeaders(),getResources().getColor(R.color.blue));
		headerRow.setMinimumWidth(minWidth);
		rootView.addView(headerRow);

		ListView lst = new ListView(getActivity());
		lst.setBackgroundResource(R.drawable.border);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// The position indexes mDataSet directly, the same way getItem and getItemId do.
				selectedDataSet=mDataSet.get(position);
				dismiss();
			}
		});
		mAdapter = new ListAdapter();
		lst.setAdapter(mAdapter);
		rootView.addView(lst);


		// The first load uses the filter from setFilter, which is null if it was never called, so
		// loadIntoDataset must accept a null filter.
		mAdapter.refreshList(filter);
	}

	/**
	 * Builds one horizontal row with a TextView per column, weighted by the data set's column
	 * weights. values must have at least getColSize entries. It is used for both the blue header
	 * and the black data rows.
	 */
	private LinearLayout getARowView(String[] values, int textColor) {
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		Integer[] weights = mDataSet.geColstWeight();
		int colSize = mDataSet.getColSize();
		for (int i = 0; i < colSize; i++) {
			TextView tv = new TextView(getActivity());
			tv.setText(values[i]);
			tv.setTextColor(textColor);
			tv.setTextSize(23);
			tv.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.weight = weights[i];
			tv.setLayoutParams(params);
			tv.setBackgroundResource(R.drawable.border);
			tv.setPadding(5, 5, 5, 5);
			ll.addView(tv);
		}
		return ll;
	}
	
	public void setFilter(String filter){
		this.filter = filter;
	}

	private class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDataSet.getSize();
		}

		@Override
		public Object getItem(int position) {
			return mDataSet.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			String[] data = mDataSet.get(position);
			// A reused row is taken to be one built by getARowView, so child i is the TextView of
			// column i and only its text is replaced.
			if (convertView == null) {
				convertView = getARowView(data, android.graphics.Color.BLACK);
			} else {
				ViewGroup v = (ViewGroup) convertView;
				for (int i = 0; i < mDataSet.getColSize(); i++) {
					TextView textView = (TextView) v.getChildAt(i);
					textView.setText(data[i]);
				}
			}
			return convertView;
		}

		/**
		 * Shows the overlay, lets the subclass refill mDataSet on the calling thread, refreshes
		 * the list, then hides the overlay again.
		 */
		private void refreshList(String filter) {
			waitingView.setVisibility(View.VISIBLE);
			loadIntoDataset(filter, mDataSet);
			mAdapter.notifyDataSetChanged();
			waitingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the data set. It must be called before the view is created, because addListView
	 * reads the headers and the adapter reads this set.
	 */
	public void setHeaders(DataSet.DataCell... headers) {
		mDataSet = new DataSet(headers);
	}


	private View waitingView;
	
	private String[] selectedDataSet;

	public String[] getSelectedValue() {
		return selectedDataSet;
	}
	
	private IOnCloseDialog onCloseHandler;
	
	public void setOnCloseDialog(IOnCloseDialog onCloseHandler){
		this.onCloseHandler = onCloseHandler;
	}
	public interface IOnCloseDialog{
		public abstract void onClose();
	}
	

	/**
	 * Subclasses fill mDataSet with the rows that match filter. It is called on the UI thread on
	 * first display and after each search edit.
	 */
	public abstract void loadIntoDataset(String filter, DataSet mDataSet);

	private final int SHOW_WAITING_VIEW = 0;
	private final int HIDE_WAITING_VIEW = 1;
	private final int NOTIFY_DATASET_CHANGED = 3;
	
}
