// Stand-in for the chart library's BarChart: one bar per entry, heights scaled to the largest value,
// in the set's colours, with its x label under each bar and its value above.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws only a baseline, the x labels and the bars, never the axes' lines, labels or grid. Nothing
 * reads the objects from getXAxis, getAxisLeft or getAxisRight, and the shadow, value-position,
 * pinch-zoom and grid-background setters do nothing. Negative values draw as bars of no height.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setDrawBarShadow(boolean draw) { }
    public void setDrawValueAboveBar(boolean above) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDrawGridBackground(boolean draw) { }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    @Override
    void drawData(Canvas canvas, int w, int h) {
        List<BarDataSet> sets = data.getDataSets();
        int slots = data.getXVals().size();
        float max = 0;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                max = Math.max(max, e.getVal());
                slots = Math.max(slots, e.getXIndex() + 1);
            }
        }
        if (slots == 0 || sets.isEmpty()) { return; }
        Paint values = valuePaint();
        Paint labels = textPaint(TEXT_COLOR, 11);
        float left = dp(8), right = w - dp(8);
        float top = dp(8) + values.getTextSize() * 1.5f;
        float bottom = h - dp(8) - labels.getTextSize() * 1.5f;
        float slot = (right - left) / slots;
        Paint line = new Paint();
        line.setColor(0xFF999999);
        canvas.drawLine(left, bottom, right, bottom, line);
        for (int i = 0; i < slots; i++) {
            canvas.drawText(label(i), left + slot * (i + 0.5f), bottom + labels.getTextSize() * 1.2f, labels);
        }
        Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            float space = slot * set.getBarSpacePercent() / 100f;
            float width = (slot - space) / sets.size();
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float x = left + e.getXIndex() * slot + space / 2 + s * width;
                float y = max > 0 ? bottom - Math.max(e.getVal(), 0) / max * (bottom - top) : bottom;
                bar.setColor(set.getColor(i));
                canvas.drawRect(x, y, x + width, bottom, bar);
                canvas.drawText(format(e.getVal()), x + width / 2, y - dp(4), values);
            }
        }
    }
}
