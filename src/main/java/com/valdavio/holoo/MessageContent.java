/*
 * Shows one feed message passed in through intent extras: title, category, description, HTML
 * content, publication time and link. Every label and value gets the same Arabic typeface and size
 * and is reshaped for Persian text, the description, content and link sections are shown only when
 * Tools.CheckEmpty accepts their value, and the footer is hidden.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.valdavio.holoo.models.RssItem;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.PersianReshapeHoloo;
import com.valdavio.holoo.utils.Tools;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class MessageContent extends MyActivity {
    private Footer footer;
    /**
     * One size applied to every label and value below.
     */
    private int FontSize = 16;
    private TextView lb_title;
    private TextView lb_category;
    private TextView lb_desc;
    private TextView lb_content;

    private TextView txt_title;
    private TextView txt_category;
    private TextView txt_desc;
    private TextView txt_date;
    private TextView txt_content;
    private TextView txt_time;
    private TextView txt_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.message_content);

        Typeface tfn = Typeface.createFromAsset(CurrentActivity.getAssets(),
                "AdobeArabic-Bold.ttf");

        RssItem item = new RssItem();
        Intent intent = getIntent();
        item.Title = intent.getStringExtra("ItemTitle");
        item.CategoryTitle = intent.getStringExtra("ItemCategory");
        item.Description = intent.getStringExtra("ItemDescription");
        // A missing ItemDate extra gives 0, which the date code below reads as midnight UTC at the
        // start of the epoch.
        item.PubDate = intent.getLongExtra("ItemDate", 0);
        item.Url = intent.getStringExtra("ItemLink");
        item.Content = intent.getStringExtra("ItemContent");

        lb_title = (TextView) findViewById(R.id.lb_title);
        lb_category = (TextView) findViewById(R.id.lb_category);
        lb_desc = (TextView) findViewById(R.id.lb_desc);
        lb_content = (TextView) findViewById(R.id.lb_content);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_category = (TextView) findViewById(R.id.txt_category);
        txt_desc = (TextView) findViewById(R.id.txt_desc);
        txt_date = (TextView) findViewById(R.id.txt_pay_date);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_link = (TextView) findViewById(R.id.txt_link);

        lb_title.setTypeface(tfn);
        lb_category.setTypeface(tfn);
        lb_desc.setTypeface(tfn);
        lb_content.setTypeface(tfn);

        txt_title.setTypeface(tfn);
        txt_category.setTypeface(tfn);
        txt_desc.setTypeface(tfn);
        txt_content.setTypeface(tfn);
        txt_date.setTypeface(tfn);
        txt_time.setTypeface(tfn);
        txt_link.setTypeface(tfn);

        lb_title.setTextSize(FontSize);
        lb_category.setTextSize(FontSize);
        lb_desc.setTextSize(FontSize);
        lb_content.setTextSize(FontSize);

        txt_title.setTextSize(FontSize);
        txt_category.setTextSize(FontSize);
        txt_desc.setTextSize(FontSize);
        txt_content.setTextSize(FontSize);
        txt_date.setTextSize(FontSize);
        txt_time.setTextSize(FontSize);
        txt_link.setTextSize(FontSize);

        // The category label gets " :" appended before reshaping; the other labels use their
        // string resources as they are.
        lb_title.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources()
                .getString(R.string.MessageTitle)));
        lb_category.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources()
                .getString(R.string.txt_category) + " :"));
        lb_desc.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources()
                .getString(R.string.MessageDesc)));
        lb_content.setText(PersianReshapeHoloo.reshape(CurrentActivity.getResources()
                .getString(R.string.Message)));

        txt_title.setText(PersianReshapeHoloo.reshape(item.Title));
        txt_category.setText(PersianReshapeHoloo.reshape(item.CategoryTitle));
        // Description and content are reshaped first and then parsed as HTML, so their markup is
        // rendered rather than shown as text.
        txt_desc.setText(Html.fromHtml(PersianReshapeHoloo.reshape(item.Description)));
        txt_content.setText(Html.fromHtml(PersianReshapeHoloo.reshape(item.Content)));
        // Each section is visible only when Tools.CheckEmpty returns true for its value and is
        // removed from the layout otherwise.
        findViewById(R.id.linkLayout).setVisibility(Tools.CheckEmpty(item.Url) ? View.VISIBLE : View.GONE);
        findViewById(R.id.contentLayout).setVisibility(Tools.CheckEmpty(item.Content) ? View.VISIBLE : View.GONE);
        findViewById(R.id.descLayout).setVisibility(Tools.CheckEmpty(item.Description) ? View.VISIBLE : View.GONE);
        try {
            // The timestamp is read as UTC and its UTC wall-clock fields are used, not the
            // device's time zone.
            LocalDateTime ldt = new DateTime(item.PubDate, DateTimeZone.UTC).toLocalDateTime();
            txt_date.setText(PersianReshapeHoloo.reshape(DateCst.ToPersianDays(ldt)));
            // Hours and minutes are not zero-padded, so 09:05 shows as "9:5".
            String time = ldt.getHourOfDay() + ":" + ldt.getMinuteOfHour();
            txt_time.setText(time);
        } catch (Exception ex) {
        }
        // The URL is wrapped in an anchor with a reshaped label, and LinkMovementMethod makes the
        // anchor open the link when tapped.
        txt_link.setText(Html.fromHtml("<a href=\"" + item.Url + "\">"
                + PersianReshapeHoloo.reshape(CurrentActivity.getResources()
                .getString(R.string.MessageLink)) + "</a>"));
        txt_link.setClickable(true);
        txt_link.setMovementMethod(LinkMovementMethod.getInstance());

        // The footer is built only so it can be hidden, along with its text.
        footer = new Footer(CurrentActivity, false);
        footer.GoneFooter();
        footer.SetTextVisibility(false);

    }
}
