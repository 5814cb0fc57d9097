/*
 * Draws a pie chart of income or expense per category over a date range taken from the launching
 * Intent, or shows an empty message when no category has entries. onCreate styles that message,
 * hides the footer, turns the Start and End arrays into a range covering whole days, and calls
 * execute with isIncome set when DetailType is 1. execute queries the per-category groups and an
 * overall total, labels each slice with its percentage, corrects the rounding on the first slice,
 * and returns the chart view that onCreate adds to reportLayout.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.models.CategoryGroupAccountDetail;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PriceFormat;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.joda.time.DateTime;

public class PieChartActivity extends MyActivity {
    private Header header;
    private RelativeLayout footer;
    private String pageTitle;
    private Integer FontSize = 16;
    private int DetailType;
    private Typeface mTypeFace;
    private TextView txt_emptyList;
    private LinearLayout reportLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.report_view);

        mTypeFace = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);
        txt_emptyList.setTypeface(mTypeFace);
        txt_emptyList.setTextSize(FontSize);
        txt_emptyList.setText(Persian.reshape(CurrentActivity.getResources().getString(R.string.EmptyList_Report)));
        pageTitle = Persian.reshape(CurrentActivity.getResources().getString(R.string.PieChart));
        header = new Header(CurrentActivity, pageTitle, true);
        footer = (RelativeLayout) findViewById(R.id.footerLayout);
        footer.setVisibility(View.GONE);

        Intent i = getIntent();
        DetailType = i.getIntExtra("DetailType", 0);
        reportLayout = (LinearLayout) findViewById(R.id.reportLayout);
        int[] Start = i.getIntArrayExtra("Start");
        int[] End = i.getIntArrayExtra("End");
        DetailType = i.getIntExtra("DetailType", 0);
        // Start and End are {year, month, day} arrays indexed without a null check, so callers
        // must send both; the range runs from 00:00 on the first day to 23:59 on the last.
        View v = execute(new DateTime(Start[0], Start[1], Start[2], 0, 0)
                , new DateTime(End[0], End[1], End[2], 23, 59), DetailType == 1);
        // execute returns null when there is no data, having already made txt_emptyList visible,
        // so nothing is added in that case.
        if (v != null) {
            reportLayout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns a pie chart view, or null after showing the empty message; the total used for
     * percentages comes from ds.sum with the DetailType field, not from isIncome.
     */
    private View execute(DateTime FromDate, DateTime ToDate, boolean isIncome) {
        IAccountDetailsDataService ds = Kernel.Get(IAccountDetailsDataService.class);
        ArrayList<CategoryGroupAccountDetail> groups = ds.getReport_Category(FromDate, ToDate, isIncome);
        if (groups.size() == 0) {
            txt_emptyList.setVisibility(View.VISIBLE);
            return null;
        }
        DefaultRenderer renderer = new DefaultRenderer();
        String Title = "";
        int Axis = Color.argb(255, 102, 102, 102), Label = Color.argb(255, 102, 102, 102);
        setChartSettings(renderer, Title, Axis, Label);
        CategorySeries series = new CategorySeries(Title);
        int[] colors = new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.YELLOW,
                Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.MAGENTA};
        int index = 0;
        // Each slice's percentage is its amount divided by this total; for example, 250 out of
        // 1000 gives 25.00.
        double sum = ds.sum(DetailType, FromDate, ToDate);
        double sumPercent = 0;
        double amount;
        String percent;
        for (CategoryGroupAccountDetail group : groups) {
            amount = isIncome ? group.Income : group.Expense;
            // The percentage is formatted with precision 2, and that formatted text is parsed back
            // and summed, so the remainder corrected below is measured against the values shown.
            percent = PriceFormat.Format(100 * amount / sum, 2);
            sumPercent += Double.parseDouble(percent);
            series.add(group.CategoryTitle + " (" + percent + "%)", amount);
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            // The ten colours are used in order and then reused, so an eleventh category wraps
            // back to red.
            r.setColor(colors[index++]);
            if (index >= colors.length) index = 0;
            r.setDisplayChartValues(true);
            renderer.addSeriesRenderer(r);
        }
        // Give the rounding remainder to the first slice so the percentages add up to 100
        if (sumPercent > 0) {
            CategoryGroupAccountDetail group = groups.get(0);
            amount = isIncome ? group.Income : group.Expense;
            // With three equal slices each shown as 33.33, sumPercent is 99.99 and the first label
            // becomes 33.33 + 0.01 = 33.34; only the label changes, and the slice's amount stays
            // the same.
            percent = PriceFormat.Format(Double.parseDouble(PriceFormat.Format(100 * amount / sum, 2)) + (100 - sumPercent), 2);
            series.set(0, group.CategoryTitle + " (" + percent + "%)", amount);
        }
        renderer.setZoomRate(1.f);
        // With the legend hidden, the slice labels are the only place where category names and
        // percentages appear.
        renderer.setShowLegend(false);
        return ChartFactory.getPieChartView(this, series, renderer);
    }

    /**
     * Sets the chart title, axis and label colours, the typeface loaded again from assets, and a
     * text size of 16 for labels and legend on the given renderer.
     */
    private void setChartSettings(DefaultRenderer renderer, String title, int Axis, int Label) {
        renderer.setChartTitle(title);
        renderer.setAxesColor(Axis);
        renderer.setLabelsColor(Label);
        renderer.setTextTypeface(Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf"));
        renderer.setLabelsTextSize(16f);
        renderer.setLegendTextSize(16.f);
    }

    @Override
    protected void onResume() {
        // Refreshes the header built in onCreate each time the screen returns to the foreground.
        header.RefreshHeader();
        super.onResume();
    }
}
