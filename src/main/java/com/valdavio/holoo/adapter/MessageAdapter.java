/*
 * Shows news items from RssNews as list rows. The constructor fills MessageList with a direct
 * call, then RefreshDB hands MyActivity.CurrentActivity.BeginLoad a loader that fetches the same
 * list again and a callback that redraws the rows or warns about the network. getView reuses row
 * views through the Holder kept in each view's tag. Holder binds one RssItem to the text views,
 * and a row tap opens MessageContent with that item's fields as intent extras.
 */
package com.valdavio.holoo.adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.MessageContent;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;
import com.valdavio.holoo.models.RssItem;
import com.valdavio.holoo.repositories.RssNews;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.NetSupports;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class MessageAdapter extends BaseAdapter {
    /**
     * Backs getCount, getItem and getView, and is replaced as a whole by each reload. It is never
     * null once the constructor's first call returns a list.
     */
    private ArrayList<RssItem> MessageList;

    public MessageAdapter() {
        super();
        // Loading here, before RefreshDB starts, gives getCount a list as soon as the adapter is
        // built, even before the reload's callback runs.
        MessageList = RssNews.GetTopNews(0, 20);
        RefreshDB();
    }

    public void RefreshDB() {
        ILoader<Boolean> loadComp= new ILoader<Boolean>() {
            @Override
            public Boolean OnStart() {
                // Replaces the list that getView reads, so rows drawn after this line show the new
                // items.
                MessageList = RssNews.GetTopNews(0, 20);
                return true;
            }
        };
        IRunnable<Boolean> runnable= new IRunnable<Boolean>() {
            @Override
            public void run(Boolean finished) {
                // The else belongs to the size check, so a false flag does nothing. A true flag
                // with an empty list gives only the network message, and only when no connection
                // is found. A true flag with a non-empty list redraws the rows.
                if (finished)
                    if (MessageList.size() == 0) {
                        if (!NetSupports.isInternetAvailable(MyActivity.CurrentActivity))
                            NetSupports.netMessage(true);
                    } else {
                        notifyDataSetChanged();
                    }
            }
        };
        MyActivity.CurrentActivity.BeginLoad(loadComp,runnable);
    }

    @Override
    public int getCount() {
        return this.MessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.MessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        Holder holder;
        // A null view means no row can be recycled, so a new one is inflated and its Holder is
        // stored in the tag. Otherwise the Holder from the earlier inflate is read back from the
        // tag.
        if (itemView == null) {
            itemView = MyActivity.CurrentActivity.getLayoutInflater().inflate(R.layout.message_item, null);
            holder = new Holder(itemView);
            itemView.setTag(holder);
        } else
            holder = (Holder) itemView.getTag();

        holder.SetModel(this.MessageList.get(position));

        // Alternates row borders: rows 0, 2 and 4 get border_list, and rows 1, 3 and 5 get
        // border_list_alt.
        itemView.setBackgroundResource(position == 0 || position % 2 == 0 ? R.drawable.border_list : R.drawable.border_list_alt);
        return itemView;
    }

    private static class Holder {
        private TextView itemCategory;
        private TextView itemTitle;
        private TextView itemDate;
        private TextView itemTime;
        private TextView itemDescr;
        private RssItem Model;
        /**
         * Each new Holder loads this font from the assets, so the font is loaded once per inflated
         * row, not once per bind.
         */
        private Typeface mTypeFace = Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");

        private Holder(View itemView) {
            this.itemTitle = (TextView) itemView.findViewById(R.id.txt_title);
            this.itemCategory = (TextView) itemView.findViewById(R.id.txt_category);
            this.itemDate = (TextView) itemView.findViewById(R.id.txt_pay_date);
            this.itemTime = (TextView) itemView.findViewById(R.id.txt_time);
            this.itemDescr = (TextView) itemView.findViewById(R.id.txt_content);

            this.itemTitle.setTypeface(mTypeFace);
            this.itemCategory.setTypeface(mTypeFace);
            this.itemDate.setTypeface(mTypeFace);
            this.itemTime.setTypeface(mTypeFace);
            this.itemDescr.setTypeface(mTypeFace);
            this.itemTitle.setTextSize(14F);
            this.itemCategory.setTextSize(14F);
            this.itemDate.setTextSize(14F);
            this.itemTime.setTextSize(14F);
            this.itemDescr.setTextSize(14F);


            // The listener reads Model when the row is tapped, not when it is built. A recycled
            // row therefore opens whichever item SetModel bound to it last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyActivity.CurrentActivity, MessageContent.class);
                    intent.putExtra("ItemTitle", Model.Title);
                    intent.putExtra("ItemCategory", Model.CategoryTitle);
                    intent.putExtra("ItemContent", Model.Content);
                    intent.putExtra("ItemDate", Model.PubDate);
                    intent.putExtra("ItemDescription", Model.Description);
                    intent.putExtra("ItemLink", Model.Url);
                    MyActivity.CurrentActivity.startActivity(intent);
                }
            });
        }

        private void SetModel(RssItem newVal) {
            this.Model = newVal;

            this.itemTitle.setText(PersianReshapeHoloo.reshape(Model.Title));
            this.itemCategory.setText(PersianReshapeHoloo.reshape(Model.CategoryTitle));
            this.itemDescr.setText(PersianReshapeHoloo.reshape(Model.Description));

            // Parses PubDate in UTC and turns it into a zone-less local time. Any exception is
            // caught with no action, so a row whose date fails to parse keeps the date and time
            // text that was already in those views.
            try {
                DateTimeZone JWT_TIME_ZONE = DateTimeZone.UTC;
                LocalDateTime dateTime = new DateTime(Model.PubDate, JWT_TIME_ZONE).toLocalDateTime();
                this.itemDate.setText(PersianReshapeHoloo.reshape(DateCst.ToPersianDays(dateTime)));
                // Hours and minutes are not zero-padded, so 9:05 shows as "9:5".
                String time = dateTime.getHourOfDay() + ":" + dateTime.getMinuteOfHour();
                this.itemTime.setText(time);
            } catch (Exception ex) {

            }
        }
    }
}
