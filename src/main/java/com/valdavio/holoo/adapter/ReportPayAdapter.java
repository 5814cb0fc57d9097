/*
 * Supplies the rows of a payment list. The constructor loads Payment_BankIcon records for a
 * status, a bank and a date range from the payment data service, and getView binds each one into a
 * recycled loan_item row through Holder. Binding fills in the amount, the due date and the
 * category path, shows either a bank icon or the person's name, and sets a direction arrow. Rows
 * whose due date falls before today are tinted. The category service and the date formatter are
 * static fields that each constructor reassigns and the static holder reads.
 */
package com.valdavio.holoo.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.ICategoryDataService;
import com.valdavio.holoo.dataservice.IPaymentDataService;
import com.valdavio.holoo.models.Payment_BankIcon;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.DrawableFactory;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.PriceFormat;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ReportPayAdapter extends BaseAdapter {

    /**
     * Static so that the static Holder can reach it. Each new adapter replaces the instance.
     */
    private static ICategoryDataService categoryDS;

    private static IPaymentDataService payDS;

    /**
     * A 12-hour pattern, matched by the " 01:00" suffix that SetModel adds to due dates.
     */
    private static DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd hh:mm");

    public ArrayList<Payment_BankIcon> list;

    public ReportPayAdapter(int status, int bankId, DateTime from, DateTime to) {

        categoryDS = Kernel.Get(ICategoryDataService.class);

        payDS = Kernel.Get(IPaymentDataService.class);

        // Loaded once, here; nothing in this class queries the service again.
        list = payDS.getAllByDate(status, bankId, from, to);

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
        Holder holder;

        View v = convertView;

        if (v == null) {
            //call for inflater
            LayoutInflater inflater = MyActivity.CurrentActivity.getLayoutInflater();

            v = inflater.inflate(R.layout.loan_item, parent, false);

            // Create ViewHolder
            holder = new Holder(v);

            // Set holder as a tag to view
            v.setTag(holder);
        } else {

            // View was recycled so cast its holder
            holder = (Holder) v.getTag();
        }

        // With an empty list the view is returned without being bound.
        if (list.size() < 1)
            return v;

        Payment_BankIcon item = (Payment_BankIcon) getItem(position);

        // A null entry returns the view as is, so a recycled row keeps the data it showed before.
        if (item == null)
            return v;

        //*** row Style
        v.setBackgroundResource(position == 0 ? R.drawable.border_list : position % 2 != 0 ? R.drawable.border_list_alt : R.drawable.border_list);
        //***
        holder.SetModel(item);

        return v;
    }

    private static class Holder {

        private Payment_BankIcon Model;

        /**
         * Applied to all four text views through setTextSize(float), which takes scaled pixels.
         */
        private int FontSize = 15;

        private View CurrentView;

        private TextView TxtCategory;

        private TextView TxtDate;

        private TextView TxtPrice;

        private TextView TxtPerson;

        /**
         * img_bank and TxtPerson are alternatives: SetModel makes one of them visible and hides
         * the other.
         */
        private ImageView img_bank, img_type;

        private Holder(View v) {

            this.CurrentView = v;

            Typeface tf = GlobalClass.aSoftwareTypeFace;

            TxtPrice = (TextView) v.findViewById(R.id.txt_price);

            TxtCategory = (TextView) v.findViewById(R.id.txt_category);

            TxtDate = (TextView) v.findViewById(R.id.txt_date);

            TxtPerson = (TextView) v.findViewById(R.id.txt_person);

            img_bank = (ImageView) v.findViewById(R.id.img_bank);

            img_type = (ImageView) v.findViewById(R.id.img_type);

            TxtCategory.setTypeface(tf);
            TxtDate.setTypeface(tf);
            TxtPrice.setTypeface(tf);
            TxtPerson.setTypeface(tf);

            TxtCategory.setTextSize(FontSize);
            TxtDate.setTextSize(FontSize);
            TxtPrice.setTextSize(FontSize);
            TxtPerson.setTextSize(FontSize);

        }

        private void SetModel(Payment_BankIcon model) {

            this.Model = model;

            TxtPrice.setText(PriceFormat.Format(Model.Amount));

            // A row with no due date shows a dash, and its background is left as getView set it.
            if (Model.DueDate != null) {
                // DueDate must be yyyy-MM-dd. Adding " 01:00" lets it match fmt and gives 1 a.m.
                // on the due day in the default time zone.
                DateTime date = DateTime.parse(Model.DueDate + " 01:00", fmt);

                // Joda months are 1-based, so one is subtracted before MyConvert. The three
                // results are printed in array order.
                int[] datePersian = DateCst.MyConvert(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());

                TxtDate.setText(datePersian[0] + "/" + datePersian[1] + "/" + datePersian[2]);


                // highlight payments due before the start of today
                long xx = (DateTime.now().getMillis() - DateTime.now().getMillisOfDay());
                // The current time minus millis-of-day is midnight at the start of today. At
                // 14:30, millisOfDay is 52,200,000, so xx is 00:00 today. A payment due yesterday
                // parses to 01:00 yesterday, which is earlier, so it turns pink; one due today
                // parses to 01:00 today and stays white. Either color replaces the striped
                // drawable that getView set.
                if (date.getMillis() < xx) {
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 166, 179));

                } else {
                    CurrentView.setBackgroundColor(Color.argb(255, 255, 255, 255));
                }

            } else {
                TxtDate.setText("-");
            }

            String cat = categoryDS.getAllParentTitle(Model.CategoryID, " - ");

            TxtCategory.setText(Persian.reshape(cat));

            // With no bank icon, the reshaped person name is shown in place of the image.
            if (Model.BankIcon == null || Model.BankIcon.isEmpty()) {

                TxtPerson.setText(PersianReshapeHoloo.reshape(Model.PersonName));

                TxtPerson.setVisibility(View.VISIBLE);

                img_bank.setVisibility(View.GONE);

            } else {

                // A new DrawableFactory is created on each bind to turn the icon string into a
                // drawable.
                img_bank.setImageDrawable(new DrawableFactory().getDrawable(Model.BankIcon));

                img_bank.setVisibility(View.VISIBLE);

                TxtPerson.setVisibility(View.GONE);


            }

            // true shows the upward arrow and false the downward one.
            if (Model.PayType)
                img_type.setImageResource(R.drawable.arrow_top);
            else
                img_type.setImageResource(R.drawable.arrow_bottom);

        }
    }
}
