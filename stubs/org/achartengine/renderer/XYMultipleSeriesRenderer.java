// Stand-in for the AChartEngine library: axis settings and x text labels of an XY chart.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private double xMin, xMax, yMin, yMax;

    public void setXAxisMin(double v) { xMin = v; }

    public void setXAxisMax(double v) { xMax = v; }

    public void setYAxisMin(double v) { yMin = v; }

    public void setYAxisMax(double v) { yMax = v; }

    public double getXAxisMin() { return xMin; }

    public double getXAxisMax() { return xMax; }

    public double getYAxisMin() { return yMin; }

    public double getYAxisMax() { return yMax; }

    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

    public void clearXTextLabels() { xTextLabels.clear(); }

    public Map<Double, String> getXTextLabels() { return xTextLabels; }

    public void setAxisTitleTextSize(float size) { }

    public void setYLabels(int count) { }

    public void setXLabels(int count) { }

    public void setShowGrid(boolean show) { }

    public void setMargins(int[] margins) { }

    public void setXLabelsAngle(float angle) { }

    public void setXLabelsAlign(Paint.Align align) { }

    public void setYLabelsAlign(Paint.Align align) { }

    public void setXLabelsColor(int color) { }

    public void setYLabelsColor(int scale, int color) { }

    public void setPanEnabled(boolean x, boolean y) { }

    public void setPanLimits(double[] limits) { }

    public void setZoomEnabled(boolean x, boolean y) { }

    public void setZoomLimits(double[] limits) { }

    public void setBarSpacing(double spacing) { }
}
