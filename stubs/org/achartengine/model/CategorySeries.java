// Stand-in for the AChartEngine library: a titled list of (category, value) pairs.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    public void set(int index, String category, double value) {
        categories.set(index, category);
        values.set(index, value);
    }

    public int getItemCount() { return values.size(); }

    public String getCategory(int index) { return categories.get(index); }

    public double getValue(int index) { return values.get(index); }

    public XYSeries toXYSeries() {
        XYSeries xy = new XYSeries(title);
        for (int k = 0; k < values.size(); k++) xy.add(k + 1, values.get(k));
        return xy;
    }
}
