package ir.jalderia.quickguide;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

import java.util.ArrayList;
import java.util.List;

/** Rows of guides; a row is checked while its guide is still shown (not "don't show"). */
public class Adapter_Guide extends BaseAdapter {

	public static class ViewHolder {
		public CheckedTextView checkedTextView;
	}

	private final FragmentActivity mActivity;
	private final List<GuideEntityBase> mItems;

	public Adapter_Guide(FragmentActivity activity, ArrayList<GuideEntityBase> items) {
		mActivity = activity;
		mItems = items != null ? items : new ArrayList<GuideEntityBase>();
	}

	public void add(GuideEntityBase item) {
		mItems.add(item);
		notifyDataSetChanged();
	}

	public List<GuideEntityBase> getItems() {
		return mItems;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_quickquide, parent, false);
			holder = new ViewHolder();
			holder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checkedText);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		GuideEntityBase guide = mItems.get(position);
		GlobalClass.setViewProp(holder.checkedTextView, guide.getTitle(), 0, GlobalClass.FontSizeType.fNone);
		holder.checkedTextView.setChecked(!guide.isDontShow(mActivity));
		return convertView;
	}
}
