// Stand-in for the AChartEngine library: only the bar chart type.
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        DEFAULT, STACKED
    }
}
