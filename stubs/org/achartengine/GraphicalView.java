// Stand-in for the AChartEngine library: a View keeping the dataset/series it shows and drawing plain bars or pie slices.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final BarChart.Type type;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, CategorySeries series,
                  DefaultRenderer renderer, BarChart.Type type) {
        super(context);
        this.dataset = dataset;
        this.series = series;
        this.renderer = renderer;
        this.type = type;
    }

    public XYMultipleSeriesDataset getDataset() { return dataset; }

    public CategorySeries getSeries() { return series; }

    public DefaultRenderer getRenderer() { return renderer; }

    public BarChart.Type getType() { return type; }

    private int color(int i) {
        int n = renderer.getSeriesRendererCount();
        return n == 0 ? 0xFF666666 : renderer.getSeriesRendererAt(i % n).getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float w = getWidth(), h = getHeight();
        if (series != null) {
            double sum = 0;
            for (int i = 0; i < series.getItemCount(); i++) sum += series.getValue(i);
            float size = Math.min(w, h), start = 0;
            RectF oval = new RectF((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
            for (int i = 0; sum > 0 && i < series.getItemCount(); i++) {
                float sweep = (float) (360 * series.getValue(i) / sum);
                p.setColor(color(i));
                canvas.drawArc(oval, start, sweep, true, p);
                start += sweep;
            }
            return;
        }
        int n = dataset.getSeriesCount(), items = 0;
        double max = 0;
        for (int s = 0; s < n; s++) {
            XYSeries xy = dataset.getSeriesAt(s);
            items = Math.max(items, xy.getItemCount());
            for (int i = 0; i < xy.getItemCount(); i++) max = Math.max(max, xy.getY(i));
        }
        if (items == 0 || max <= 0) return;
        float slot = w / items, bar = slot / (n + 1);
        for (int s = 0; s < n; s++) {
            XYSeries xy = dataset.getSeriesAt(s);
            p.setColor(color(s));
            for (int i = 0; i < xy.getItemCount(); i++) {
                float left = i * slot + bar / 2 + s * bar;
                canvas.drawRect(left, (float) (h - h * xy.getY(i) / max), left + bar, h, p);
            }
        }
    }
}
