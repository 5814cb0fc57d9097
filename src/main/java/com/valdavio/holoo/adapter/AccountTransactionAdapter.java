/*
 * Lists an account's transaction rows, either all of them or only those between two DateTime
 * bounds, depending on which constructor is used. Each row shows a converted date, an unsigned
 * amount and a type label. The static data service set by the constructor is also what each row's
 * SetModel calls to get the type text, so every instance uses the one fetched last.
 */
package com.valdavio.holoo.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.models.AccountDetails;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AccountTransactionAdapter extends BaseAdapter {


    /**
     * Static so the static ListHolder can call it; each construction replaces it for all
     * instances.
     */
    private static IAccountDetailsDataService transactionDS;
    /**
     * The pattern includes an hour and minute, so SetModel must append a time to the date-only
     * strings it parses.
     */
    private static DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
    public ArrayList<AccountDetails> transactionList;

    public AccountTransactionAdapter(int accountID) {
        transactionDS = Kernel.Get(IAccountDetailsDataService.class);
        transactionList = transactionDS.getByAccountID(accountID);
    }

    public AccountTransactionAdapter(int accountID, DateTime start, DateTime end) {
        transactionDS = Kernel.Get(IAccountDetailsDataService.class);
        transactionList = transactionDS.getByAccountDate(accountID, start, end);
    }

    @Override
    public int getCount() {
        return transactionList.size();
    }

    @Override
    public Object getItem(int position) {
        return transactionList.get(position);
    }

    private View getAccountView(final int position, View convertView, ViewGroup parent) {
        final AccountDetails model = transactionList.get(position);
        ListHolder vh;
        if (convertView == null) {
            convertView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.report_detail_item, parent, false);
            vh = new ListHolder(convertView, this);
            convertView.setTag(vh);
        } else {
            vh = (ListHolder) convertView.getTag();
        }
        // Even positions are white and odd ones light grey (0xf5 in each colour channel), giving
        // striped rows.
        convertView.setBackgroundColor((position % 2 == 0) ? Color.WHITE : Color.argb(0xff, 0xf5, 0xf5, 0xf5));

        vh.SetModel(model);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       return getAccountView(position, convertView, parent);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ListHolder {

        private AccountDetails Model;
        private TextView txt_price;
        private TextView txt_type;
        private String Type = "-";
        private TextView txt_date;
        private View CurrentView;
        
        private ListHolder(View v, final AccountTransactionAdapter Adapter) {

            CurrentView = v;
            Typeface TF = GlobalClass.aSoftwareTypeFace;
            // These are framework ids from android.R, so report_detail_item has to declare its
            // views with them.
            txt_type = (TextView) CurrentView.findViewById(android.R.id.title);
            txt_price = (TextView) CurrentView.findViewById(android.R.id.text2);
            txt_date = (TextView) CurrentView.findViewById(android.R.id.text1);

            txt_type.setTypeface(TF);
            txt_price.setTypeface(TF);
            txt_date.setTypeface(TF);

            txt_type.setTextSize(16);
            txt_price.setTextSize(16);
            txt_date.setTextSize(16);
        }


        private void SetModel(AccountDetails model) {
            Model = model;
            // Model.Date holds only the yyyy-MM-dd part; the fixed " 1:0" completes it so it
            // matches fmt.
            DateTime dateTime = DateTime.parse(Model.Date + " 1:0", fmt);
            // Joda months run from 1 to 12, so one is subtracted to pass a zero-based month to
            // DateCst.MyConvert; the three returned values are printed slash-separated in the
            // order returned.
            int[] date = DateCst.MyConvert(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
            txt_date.setText(date[0] + "/" + date[1] + "/" + date[2]);


            // Only the magnitude is shown: Expense 500 with Income 200 gives 300, and Expense 0
            // with Income 300 gives -300, displayed as 300.
            double total = model.Expense - model.Income;
            txt_price.setText(PriceFormat.Format(Math.abs(total)));
            Type = transactionDS.GetTransactionType(model);
            txt_type.setText(Persian.reshape(Type));


        }
    }
}
