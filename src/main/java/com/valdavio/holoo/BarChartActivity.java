/*
 * Draws a single-series bar chart of daily or monthly totals for a date range and filter passed in
 * the starting Intent, using AChartEngine for drawing and Joda-Time for date arithmetic. onCreate
 * reads the extras and calls execute for account reports or execute_Check for check reports. Each
 * of those fetches grouped rows from a service obtained through Kernel, spreads them into fixed
 * day or month slots, and configures a renderer through buildBarRenderer, setChartSettings and
 * SetMonthName. The chart view is wrapped in a bordered layout; when no rows come back, an
 * empty-list message appears and the details button is disabled instead. The details button opens
 * ReportDetailActivity with the same filter values.
 */
package com.valdavio.holoo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.holoo.dataservice.IAccountDetailsDataService;
import com.valdavio.holoo.dataservice.ICheckDataService;
import com.valdavio.holoo.models.GroupAccountDetail;
import com.valdavio.holoo.utils.DateCst;
import com.valdavio.holoo.utils.Kernel;
import com.valdavio.holoo.utils.Persian;
import com.valdavio.holoo.utils.PersianDateConverter;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BarChartActivity extends MyActivity {

    private View chart;
    private LinearLayout reportLayout;
    /**
     * Filter id passed to the account report service and forwarded to the details screen.
     */
    private int CategoryID;
    /**
     * X-axis title: execute or execute_Check sets it to the localized Day or Month string before
     * setChartSettings reads it.
     */
    private String TimeFormatReport;
    /**
     * In execute, 0 selects the daily report and 1 the monthly one.
     */
    private int ReportType;
    /**
     * A value of 1 picks the Income column and green bars; any other value picks Expense and red
     * bars. For check reports onCreate replaces it with CheckType.
     */
    private int DetailType;
    /**
     * Stays -1 when the Intent has no CheckType extra, which routes onCreate to the account
     * report; 0 or more selects the check report.
     */
    private int CheckType;
    private int CheckStatusID;
    /**
     * Year, month and day, in the order the DateTime constructor takes them.
     */
    private int[] StartDate;
    private int[] EndDate;
    private String pageTitle;
    private TextView txt_emptyList;
    private Header header;
    private Button detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.report_view);

        // One typeface instance is shared by the empty-list text and the details button.
        Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(),
                "AdobeArabic-Bold.ttf");
        txt_emptyList = (TextView) findViewById(R.id.txt_emptyList);
        txt_emptyList.setTypeface(tf);
        txt_emptyList.setTextSize(16);
        txt_emptyList.setText(Persian
                .reshape(CurrentActivity.getResources().getString(
                        R.string.EmptyList_Report)));

        pageTitle = Persian.reshape(CurrentActivity.getResources().getString(
                R.string.BarChart));

        header = new Header(CurrentActivity, pageTitle, true);
        detail = (Button) findViewById(R.id.btn_report_detail);
        detail.setTypeface(tf);
        detail.setTextSize(21);
        detail.setText(Persian.reshape(CurrentActivity.getResources()
                .getString(R.string.ReportDetails)));

        Intent intent = getIntent();
        boolean isIncome = false;

        CategoryID = intent.getIntExtra("categoryID", 0);
        DetailType = intent.getIntExtra("DetailType", 0);

        ReportType = intent.getIntExtra("ReportType", 0);

        CheckType = intent.getIntExtra("CheckType", -1);
        CheckStatusID = intent.getIntExtra("CheckStatusID", 0);

        reportLayout = (LinearLayout) findViewById(R.id.reportLayout);
        StartDate = intent.getIntArrayExtra("Start");
        EndDate = intent.getIntArrayExtra("End");
        DetailType = intent.getIntExtra("DetailType", 0);


        // isIncome is always false here, so the flag passed is simply whether the type equals 1.
        // The range runs from 1:00 on the start day to 23:59 on the end day, so the whole end day
        // is covered.
        if (CheckType >= 0) {
            // Copied so the bar colour and the details screen both see the check type.
            DetailType = CheckType;
            // CheckStatusID travels in execute_Check's CategoryID parameter and is passed to the
            // check service as the filter.
            chart = execute_Check(
                    new DateTime(StartDate[0], StartDate[1], StartDate[2], 1, 0),
                    new DateTime(EndDate[0], EndDate[1], EndDate[2], 23, 59),
                    CheckStatusID, CheckType == 1 ? true : isIncome);
        } else {
            chart = execute(
                    new DateTime(StartDate[0], StartDate[1], StartDate[2], 1, 0),
                    new DateTime(EndDate[0], EndDate[1], EndDate[2], 23, 59),
                    CategoryID,
                    DetailType == 1 ? true : isIncome);
        }

        // A null chart means execute or execute_Check already showed the empty-list message, so no
        // chart container is added.
        if (chart != null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            LinearLayout l = new LinearLayout(this);
            l.setOrientation(LinearLayout.VERTICAL);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.setMargins(10, 10, 10, 10);

            // The border drawable is set on the chart itself, inside the 10-pixel margins of its
            // wrapper.
            chart.setBackgroundResource(R.drawable.border);

            l.addView(chart, params);
            reportLayout.addView(l, layoutParams);

        }


        // The extras are read when the button is tapped, so they carry DetailType as changed above
        // for check reports.
        detail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(BarChartActivity.this, ReportDetailActivity.class);
                i.putExtra("categoryID", CategoryID);
                i.putExtra("DetailType", DetailType);
                i.putExtra("ReportType", ReportType);
                i.putExtra("Start", StartDate);
                i.putExtra("End", EndDate);
                i.putExtra("CheckStatus", CheckStatusID);
                i.putExtra("CheckType", CheckType);
                startActivity(i);
            }
        });

    }

    /**
     * Builds the chart view for account data, or returns null after showing the empty message. It
     * also sets TimeFormatReport, which the following setChartSettings call reads.
     */
    private View execute(DateTime StartDate, DateTime EndDate, int CategoryID, boolean IsIncome) {

        String[] titles = new String[]{""};
        List<double[]> values = new ArrayList<double[]>();


        IAccountDetailsDataService service = Kernel.Get(IAccountDetailsDataService.class);
        ArrayList<GroupAccountDetail> report = null;
        // Local copy of the report mode. It chooses day-of-month slots (0) or month slots (1) in
        // the rest of the method.
        int reportType = 0;

        switch (ReportType) {
            case 0:
                // روزانه

                report = service.getReport_Day(StartDate, EndDate, CategoryID, IsIncome);

                TimeFormatReport = PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Day));

                reportType = 0;
                break;
            case 1:
                // ماهانه
                report = service.getReport_Month(StartDate, EndDate, CategoryID, IsIncome);

                TimeFormatReport = PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Month));

                reportType = 1;

                break;
            default:
                break;
        }


        // Pattern for dates with an hour and minute. Rows whose Date has no time part are parsed
        // by appending " 1:0".
        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
        if (report.size() > 0) {
            DateTime DateStart = null;
            DateTime DateEnd = null;
            // The first and last rows give the chart range, so rows must come back ordered by
            // date.
            try {
                DateStart = DateTime.parse(report.get(0).Date, dtfOut);
                DateEnd = DateTime.parse(report.get(report.size() - 1).Date, dtfOut);

            } catch (Exception ex) {
                // dates stored without a time part
                dtfOut = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
                DateStart = DateTime.parse(report.get(0).Date + " 1:0", dtfOut);
                DateEnd = DateTime.parse(report.get(report.size() - 1).Date + " 1:0", dtfOut);
            }


            // Joda months are 1-based, so one is subtracted before conversion. Element 1 of the
            // result is then used as the month and element 2 as the day.
            int[] PersianStartDate = DateCst.MyConvert(DateStart.getYear(), DateStart.getMonthOfYear() - 1, DateStart.getDayOfMonth());
            int[] PersianEndDate = DateCst.MyConvert(DateEnd.getYear(), DateEnd.getMonthOfYear() - 1, DateEnd.getDayOfMonth());

            float d1, d2;
            // d1 and d2 are the first and last day numbers in daily mode, or month numbers in
            // monthly mode.
            d1 = PersianStartDate[(reportType == 0) ? 2 : 1];
            d2 = PersianEndDate[(reportType == 0) ? 2 : 1];

            // One slot per possible day of a month (31) or per month (12). Slots not written keep
            // Java's default 0.
            double[] tempValue = new double[(reportType == 0) ? 31 : 12];

            DateTime DateStartOld = null;
            // Slot index is day or month minus one. For example, a first row on day 5 starts
            // writing at slot 4.
            int cnt = (int) d1 - 1;
            double max = 0;
            for (GroupAccountDetail r : report) {

                DateTime tmpDateTime = DateTime.parse(r.Date + " 1:0", dtfOut);

                // fill the gap since the previous entry with zeros
                if (DateStartOld != null) {
                    if (reportType == 0) {

                        // Days between consecutive rows minus one are zero-filled. Rows on day 5
                        // then day 8 give 3 days, so slots 5 and 6 get zero and day 8 lands in
                        // slot 7.
                        int tmp1 = Days.daysBetween(DateStartOld, tmpDateTime).getDays();
                        for (int ii = 1; ii < tmp1; ii++) {
                            tempValue[cnt++] = 0;
                        }
                    } else {
                        int[] tmpOldDate = DateCst.MyConvert(DateStartOld.getYear(), DateStartOld.getMonthOfYear() - 1, DateStartOld.getDayOfMonth()),
                                tmpNowDate = DateCst.MyConvert(tmpDateTime.getYear(), tmpDateTime.getMonthOfYear() - 1, tmpDateTime.getDayOfMonth());
                        // The same gap logic uses the difference of the converted month numbers.
                        // Months 2 and 5 give 3, so months 3 and 4 get zero slots.
                        int tmp1 = tmpNowDate[1] - tmpOldDate[1];
                        for (int ii = 1; ii < tmp1; ii++) {
                            tempValue[cnt++] = 0;
                        }
                    }
                }

                double tmpValue = 0;

                tmpValue += IsIncome ? r.Income : r.Expense;
                tempValue[cnt++] = tmpValue;

                // max becomes the Y-axis top, so the tallest bar reaches the top of the plot.
                if (max < tmpValue)
                    max = tmpValue;

                DateStartOld = tmpDateTime;
            }


            values.add(tempValue);

            // Single colour, because the chart has exactly one series.
            XYMultipleSeriesRenderer renderer = buildBarRenderer(new int[]{DetailType == 1 ? Color.argb(255, 0, 160, 80) : Color.argb(255, 255, 0, 0)});

            // X spans d1-1 to d2+1 unless that covers more than 15 slots. Then only 15 are visible
            // and the rest are reached by panning. For example, d1=3 and d2=25 give a span of 23,
            // so xMax becomes 18.
            setChartSettings(renderer, "", TimeFormatReport, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Price)),
                    d1 - 1, (d2 + 1 - d1 > 15) ? d1 + 15 : d2 + 1, 0, max, Color.argb(255, 102, 102, 102), Color.argb(255, 102, 102, 102));

            // Values must be configured after setChartSettings, because that call replaces the
            // text sizes set in buildBarRenderer.
            renderer.getSeriesRendererAt(0).setChartValuesSpacing((float) 1);
            renderer.setYLabels(10);
            renderer.setShowGrid(true);
            renderer.setMargins(new int[]{50, 20, 20, 20});
            // Text labels replace numeric ones. setXLabels(0) below hides the numeric X labels, so
            // only the added text labels appear.
            renderer.clearXTextLabels();

            if (reportType != 0) {
                renderer.setXLabelsAngle(-45.0f);
                SetMonthName(renderer, (int) d1, (int) d2);
                renderer.setXLabels(0);
            } else {
                // Daily labels are the plain day numbers from d1 to d2, placed at x equal to the
                // day, which is where each slot's bar sits.
                for (int ii = (int) d1; ii <= d2; ii++) {
                    renderer.addXTextLabel(ii, "" + ii);
                }
                renderer.setXLabels(0);
            }
            renderer.setXLabelsAlign(Paint.Align.CENTER);
            renderer.setYLabelsAlign(Paint.Align.LEFT);
            renderer.setPanEnabled(true, false);
            // Panning is horizontal only and stops at x = d2+1; zooming is disabled in both
            // directions.
            renderer.setPanLimits(new double[]{0, d2 + 1, 0, 200000});
            renderer.setZoomEnabled(false, false);

            renderer.setZoomLimits(new double[]{1, 1, 1, 1});
            renderer.setZoomRate(1.0f);
            renderer.setBarSpacing(0.5);
            renderer.setShowLegend(false);

            // Every slot of the 31- or 12-slot array becomes a bar value, including zero-filled
            // and unused slots.
            return ChartFactory.getBarChartView(this, buildBarDataset(titles, values), renderer, BarChart.Type.DEFAULT);
        } else {
            // With no rows, the details button is disabled as well, since there is nothing to
            // break down.
            txt_emptyList.setVisibility(View.VISIBLE);
            detail.setEnabled(false);


            return null;

        }
    }

    /**
     * Check variant of execute. It always uses monthly slots and month-name labels, queries
     * ICheckDataService, and treats CategoryID as the check status filter.
     */
    private View execute_Check(DateTime StartDate, DateTime EndDate, int CategoryID, boolean IsIncome) {

        String[] titles = new String[]{""};
        List<double[]> values = new ArrayList<double[]>();


        ICheckDataService service = Kernel.Get(ICheckDataService.class);
        ArrayList<GroupAccountDetail> report = null;

        report = service.getReport_Month(StartDate, EndDate, CategoryID, IsIncome);

        // Axis title is always Month, because check reports are grouped by month only.
        TimeFormatReport = PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Month));

        DateTimeFormatter dtfOut = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
        if (report.size() > 0) {
            DateTime DateStart = null;
            DateTime DateEnd = null;

            try {
                DateStart = DateTime.parse(report.get(0).Date, dtfOut);
                DateEnd = DateTime.parse(report.get(report.size() - 1).Date, dtfOut);

            } catch (Exception ex) {
                // dates stored without a time part
                dtfOut = DateTimeFormat.forPattern("yyyy-MM-dd h:m");
                DateStart = DateTime.parse(report.get(0).Date + " 1:0", dtfOut);
                DateEnd = DateTime.parse(report.get(report.size() - 1).Date + " 1:0", dtfOut);
            }


            int[] PersianStartDate = DateCst.MyConvert(DateStart.getYear(), DateStart.getMonthOfYear() - 1, DateStart.getDayOfMonth());
            int[] PersianEndDate = DateCst.MyConvert(DateEnd.getYear(), DateEnd.getMonthOfYear() - 1, DateEnd.getDayOfMonth());

            float d1, d2;
            d1 = PersianStartDate[1];
            d2 = PersianEndDate[1];

            double[] tempValue = new double[12];

            DateTime DateStartOld = null;
            int cnt = (int) d1 - 1;
            double max = 0;
            for (GroupAccountDetail r : report) {

                DateTime tmpDateTime = DateTime.parse(r.Date + " 1:0", dtfOut);

                // fill the months since the previous entry with zeros
                if (DateStartOld != null) {

                    int[] tmpOldDate = DateCst.MyConvert(DateStartOld.getYear(), DateStartOld.getMonthOfYear() - 1, DateStartOld.getDayOfMonth()),
                            tmpNowDate = DateCst.MyConvert(tmpDateTime.getYear(), tmpDateTime.getMonthOfYear() - 1, tmpDateTime.getDayOfMonth());
                    // Month gap filling works as in execute: the difference of converted month
                    // numbers minus one gives the zero slots.
                    int tmp1 = tmpNowDate[1] - tmpOldDate[1];
                    for (int ii = 1; ii < tmp1; ii++) {
                        tempValue[cnt++] = 0;
                    }

                }

                double tmpValue = 0;

                // Check totals always come from Income, whatever IsIncome says; IsIncome only
                // affects the service query.
                tmpValue += r.Income;
                tempValue[cnt++] = tmpValue;

                if (max < tmpValue)
                    max = tmpValue;

                DateStartOld = tmpDateTime;
            }


            values.add(tempValue);

            // DetailType equals CheckType here, so a check type of 1 draws green bars.
            XYMultipleSeriesRenderer renderer = buildBarRenderer(new int[]{DetailType == 1 ? Color.argb(255, 0, 160, 80) : Color.argb(255, 255, 0, 0)});

            setChartSettings(renderer, "", TimeFormatReport, PersianReshapeHoloo.reshape(CurrentActivity.getResources().getString(R.string.Price)),
                    d1 - 1, (d2 + 1 - d1 > 15) ? d1 + 15 : d2 + 1, 0, max, Color.argb(255, 102, 102, 102), Color.argb(255, 102, 102, 102));

            renderer.getSeriesRendererAt(0).setChartValuesSpacing((float) 1);
            renderer.setYLabels(10);
            renderer.setShowGrid(true);
            renderer.setMargins(new int[]{50, 20, 20, 20});
            renderer.clearXTextLabels();

            renderer.setXLabelsAngle(-45.0f);
            SetMonthName(renderer, (int) d1, (int) d2);
            renderer.setXLabels(0);
            renderer.setXLabelsAlign(Paint.Align.CENTER);
            renderer.setYLabelsAlign(Paint.Align.LEFT);
            renderer.setPanEnabled(true, false);
            renderer.setPanLimits(new double[]{0, d2 + 1, 0, 200000});
            renderer.setZoomEnabled(false, false);

            renderer.setZoomLimits(new double[]{1, 1, 1, 1});
            renderer.setZoomRate(1.0f);
            renderer.setBarSpacing(0.5);
            renderer.setShowLegend(false);

            return ChartFactory.getBarChartView(this, buildBarDataset(titles, values), renderer, BarChart.Type.DEFAULT);
        } else {
            txt_emptyList.setVisibility(View.VISIBLE);
            detail.setEnabled(false);


            return null;

        }
    }


    /**
     * Adds month-name labels at x = 1..12. Both bounds are clamped to 1..12 and the end raised to
     * the start. For example, (0, 14) labels all twelve months, and (5, 3) labels only month 5.
     */
    private void SetMonthName(XYMultipleSeriesRenderer r, int MonStart, int MonEnd) {
        if (MonStart < 1)
            MonStart = 1;
        else if (MonStart > 12)
            MonStart = 12;

        if (MonEnd < 1)
            MonEnd = 1;
        else if (MonEnd > 12)
            MonEnd = 12;

        if (MonEnd < MonStart)
            MonEnd = MonStart;
        for (int i = MonStart; i <= MonEnd; i++) {
            // Label index i-1 because the month name array is 0-based while month numbers start at
            // 1.
            r.addXTextLabel(i, PersianDateConverter.month[i - 1]);
        }
    }

    /**
     * Makes one series per title from the matching array in values, so values needs at least as
     * many entries as titles. Every point gets an empty category name.
     */
    private XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            double[] v = values.get(i);
            int seriesLength = v.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add("", v[k]);
            }
            // toXYSeries gives the k-th value x = k+1, so slot day-1 sits at x = day, matching the
            // text labels.
            dataset.addSeries(series.toXYSeries());
        }
        return dataset;
    }

    /**
     * Makes one series renderer per colour, with value captions drawn at the keyboard_font_size
     * dimension.
     */
    private XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {


        float fontSize = getResources().getDimension(R.dimen.keyboard_font_size);


        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // These sizes are replaced by setChartSettings, which both chart builders call right after
        // this method.
        renderer.setAxisTitleTextSize(11);
        renderer.setChartTitleTextSize(15);
        renderer.setLabelsTextSize(10);
        renderer.setLegendTextSize(10);

        int length = colors.length;
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setDisplayChartValues(true);
            seriesRenderer.setChartValuesTextSize(fontSize);

            seriesRenderer.setColor(colors[i]);
            renderer.addSeriesRenderer(seriesRenderer);
        }

        return renderer;
    }

    /**
     * Applies axis ranges, colours, typeface and a single text size to the renderer. It runs after
     * buildBarRenderer, so its sizes win.
     */
    private void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin,
                                  double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        // Y labels for scale 0 use a faint, partly transparent grey, unlike the opaque X labels.
        renderer.setYLabelsColor(0, Color.argb(65, 100, 100, 100));

        renderer.setXLabelsColor(labelsColor);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);

        Typeface tf = Typeface.createFromAsset(CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        renderer.setTextTypeface(tf);

        // getDimension returns pixels, so all chart text scales with the device density set for
        // that dimension.
        float fontSize = getResources().getDimension(R.dimen.keyboard_font_size);
        renderer.setLabelsTextSize(fontSize);
        renderer.setLegendTextSize(fontSize);
        renderer.setAxisTitleTextSize(fontSize);
        renderer.setChartTitleTextSize(fontSize);


    }

    /**
     * The header is refreshed before the superclass resume each time the screen returns to the
     * foreground; onCreate must have created it first.
     */
    @Override
    protected void onResume() {
        header.RefreshHeader();
        super.onResume();
    }


}
