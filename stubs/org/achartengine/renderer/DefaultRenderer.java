// Stand-in for the AChartEngine library: chart-wide settings and the series renderers.
package org.achartengine.renderer;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private String chartTitle = "";
    private boolean showLegend = true;
    private Typeface textTypeface;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) { renderers.add(renderer); }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    public int getSeriesRendererCount() { return renderers.size(); }

    public void setChartTitle(String title) { chartTitle = title; }

    public String getChartTitle() { return chartTitle; }

    public void setShowLegend(boolean show) { showLegend = show; }

    public boolean isShowLegend() { return showLegend; }

    public void setTextTypeface(Typeface typeface) { textTypeface = typeface; }

    public Typeface getTextTypeface() { return textTypeface; }

    public void setAxesColor(int color) { }

    public void setLabelsColor(int color) { }

    public void setLabelsTextSize(float size) { }

    public void setLegendTextSize(float size) { }

    public void setChartTitleTextSize(float size) { }

    public void setZoomRate(float rate) { }
}
