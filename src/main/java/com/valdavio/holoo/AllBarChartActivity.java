package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.models.GroupAccountDetail;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianDateConverter;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

// Income against expense per Persian month (ReportType 3)
public class AllBarChartActivity extends MyActivity {

    private Header header;
    private TextView txt_emptyList;
    private Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.report_view);

        tf = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);
        txt_emptyList.setTypeface(tf);
        txt_emptyList.setTextSize(16);
        txt_emptyList.setText(Persian.reshape(getResources().getString(R.string.EmptyList_Report)));
        header = new Header(CurrentActivity, Persian.reshape(getResources().getString(R.string.BarChart)), true);
        findViewById(R.id.footerLayout).setVisibility(View.GONE);

        Intent intent = getIntent();
        int[] start = intent.getIntArrayExtra("Start");
        int[] end = intent.getIntArrayExtra("End");
        View chart = execute(new DateTime(start[0], start[1], start[2], 1, 0),
                new DateTime(end[0], end[1], end[2], 23, 59));
        if (chart != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(10, 10, 10, 10);
            chart.setBackgroundResource(R.drawable.border);
            ((LinearLayout) findViewById(R.id.reportLayout)).addView(chart, params);
        }
    }

    private View execute(DateTime from, DateTime to) {
        ArrayList<GroupAccountDetail> report = Kernel.Get(IAccountDetailsDataService.class).getReport_All(from, to);
        if (report.size() == 0) {
            txt_emptyList.setVisibility(View.VISIBLE);
            return null;
        }
        double[][] values = new double[2][12];
        int first = 12, last = 1;
        double max = 0;
        for (GroupAccountDetail r : report) {
            DateTime d = DateTime.parse(r.Date, DateTimeFormat.forPattern("yyyy-MM-dd"));
            int m = DateCst.MyConvert(d.getYear(), d.getMonthOfYear() - 1, d.getDayOfMonth())[1];
            values[0][m - 1] = r.Income;
            values[1][m - 1] = r.Expense;
            first = Math.min(first, m);
            last = Math.max(last, m);
            max = Math.max(max, Math.max(r.Income, r.Expense));
        }

        String[] titles = {Persian.reshape(getResources().getString(R.string.IncomeTab)),
                Persian.reshape(getResources().getString(R.string.ExpenseTab))};
        int[] colors = {Color.argb(255, 0, 160, 80), Color.argb(255, 255, 0, 0)};
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        float fontSize = getResources().getDimension(R.dimen.keyboard_font_size);
        for (int i = 0; i < 2; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            for (double v : values[i])
                series.add("", v);
            dataset.addSeries(series.toXYSeries());
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setDisplayChartValues(true);
            seriesRenderer.setChartValuesTextSize(fontSize);
            seriesRenderer.setColor(colors[i]);
            renderer.addSeriesRenderer(seriesRenderer);
        }

        int grey = Color.argb(255, 102, 102, 102);
        renderer.setChartTitle("");
        renderer.setXAxisMin(first - 1);
        renderer.setXAxisMax(last + 1);
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(max);
        renderer.setAxesColor(grey);
        renderer.setLabelsColor(grey);
        renderer.setXLabelsColor(grey);
        renderer.setTextTypeface(tf);
        renderer.setLabelsTextSize(fontSize);
        renderer.setLegendTextSize(fontSize);
        renderer.setAxisTitleTextSize(fontSize);
        renderer.setYLabels(10);
        renderer.setShowGrid(true);
        renderer.setMargins(new int[]{50, 20, 20, 20});
        renderer.clearXTextLabels();
        for (int m = first; m <= last; m++)
            renderer.addXTextLabel(m, PersianDateConverter.month[m - 1]);
        renderer.setXLabels(0);
        renderer.setXLabelsAngle(-45.0f);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(false, false);
        renderer.setBarSpacing(0.5);
        renderer.setShowLegend(true);

        return ChartFactory.getBarChartView(this, dataset, renderer, BarChart.Type.DEFAULT);
    }

    @Override
    protected void onResume() {
        header.RefreshHeader();
        super.onResume();
    }
}
