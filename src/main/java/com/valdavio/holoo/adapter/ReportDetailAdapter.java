/*
 * Supplies the rows of a report breakdown. The constructor pulls GroupAccountDetail records from
 * the account-details data service, using the daily or the monthly query depending on period.
 * getView then binds each record into a recycled row through DetailHolder, which shows the summed
 * amount, a converted date and the category's parent path. categoryDS and fmt are static, so every
 * holder reads the category service set by the most recently constructed adapter.
 */
package com.valdavio.holoo.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.models.GroupAccountDetail;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReportDetailAdapter extends BaseAdapter {

    /**
     * Static and reassigned by every constructor. DetailHolder is a static nested class, so this
     * field is its only way to reach the category service.
     */
    private static ICategoryDataService categoryDS;

    /**
     * hh is the 12-hour field; the fixed " 01:00" that SetModel appends to date-only strings fits
     * it.
     */
    private static DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd hh:mm");

    public ArrayList<GroupAccountDetail> list;

    /**
     * from, to, categoryId and type go straight to the query. period selects it: 0 runs the daily
     * query and 1 the monthly one, and no other value assigns list.
     */
    public ReportDetailAdapter(DateTime from, DateTime to, int categoryId, boolean type, int period) {

        categoryDS = Kernel.Get(ICategoryDataService.class);

        IAccountDetailsDataService accDetailDs = Kernel.Get(IAccountDetailsDataService.class);

        switch (period) {

            case 0: // daily
                list = accDetailDs.getReport_Day_Detail(from, to, categoryId, type);
                break;

            case 1: // monthly
                list = accDetailDs.getReport_Month_Detail(from, to, categoryId, type);
                break;

        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        DetailHolder holder;

        View v = convertView;

        if (v == null) {
            //call for inflater
            LayoutInflater inflater = MyActivity.CurrentActivity.getLayoutInflater();

            v = inflater.inflate(R.layout.report_detail_item, parent, false);

            // Create ViewHolder
            holder = new DetailHolder(v);

            // Set holder as a tag to view
            v.setTag(holder);
        } else {

            // View was recycled so cast its holder
            holder = (DetailHolder) v.getTag();
        }

        // Binds on every call, because a recycled view still shows the data of the row it last
        // held.
        holder.SetModel(list.get(position));

        // Even positions are white and odd ones light gray; for example, position 3 gets
        // 245,245,245. It is set on each call so a recycled view takes the shade of its new
        // position.
        v.setBackgroundColor(position % 2 == 0 ? Color.WHITE : Color.argb(255, 245, 245, 245));

        return v;
    }

    static class DetailHolder {

        View CurrentView;
        GroupAccountDetail Model;
        TextView Date;
        TextView Title;
        TextView Price;

        /**
         * Finds the three text views by the platform ids text1, text2 and title, which
         * report_detail_item must contain. The typeface and size are set once per inflated view,
         * not on every bind.
         */
        DetailHolder(View v) {
            this.CurrentView = v;
            Typeface tf = GlobalClass.aSoftwareTypeFace;
            Price = (TextView) this.CurrentView.findViewById(android.R.id.text2);
            Date = (TextView) this.CurrentView.findViewById(android.R.id.text1);
            Title = (TextView) this.CurrentView.findViewById(android.R.id.title);
            Price.setTypeface(tf);
            Date.setTypeface(tf);
            Title.setTypeface(tf);
            Price.setTextSize(14);
            Date.setTextSize(14);
            Title.setTextSize(14);

        }

        void SetModel(GroupAccountDetail model) {

            this.Model = model;

            // The shown amount is the sum of both fields, so a record with only income or only
            // expense shows that single value.
            Price.setText(PriceFormat.Format(Model.Income + Model.Expense));

            // Model.Date must be a yyyy-MM-dd string, and the fixed time completes it to match
            // fmt. Joda months run 1 to 12, so one is subtracted before MyConvert, and the three
            // returned values are joined with slashes in array order.
            DateTime date = DateTime.parse(Model.Date + " 01:00", fmt);
            int[] datePersian = DateCst.MyConvert(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());

            Date.setText(datePersian[0] + "/" + datePersian[1] + "/" + datePersian[2]);

            // Builds the category title together with its parents' titles, joined by " - ", then
            // reshapes it for display.
            String categoryPath = categoryDS.getAllParentTitle(Model.CategoryID, " - ");

            Title.setText(Persian.reshape(categoryPath));

        }
    }
}
