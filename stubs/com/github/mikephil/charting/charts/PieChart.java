// Stand-in for the chart library's PieChart: one slice per entry, sweep proportional to its value, in
// the set's colours, with a hole and centre text; all-zero data draws an empty grey ring.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Slices start at the rotation angle and never move, as touch rotation and spin do nothing.
 * setUsePercentValues is ignored, so slices show their raw values, not percentages. The hole is
 * always opaque white whatever setHoleColorTransparent says, and no transparent circle is drawn
 * around it.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private boolean drawCenterText = true;
    private String centerText;
    private float rotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColorTransparent(boolean transparent) { }
    public void setTransparentCircleColor(int color) { }
    public void setTransparentCircleAlpha(int alpha) { }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { }
    public void setDrawCenterText(boolean draw) { drawCenterText = draw; }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setRotationAngle(float degrees) { rotationAngle = degrees; }
    public void setRotationEnabled(boolean enabled) { }
    public void setUsePercentValues(boolean percent) { }
    public void spin(int durationMillis, float fromAngle, float toAngle, Easing.EasingOption easing) { }

    @Override
    void drawData(Canvas canvas, int w, int h) {
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 2f - dp(8);
        if (r <= 0) { return; }
        float hole = drawHole ? r * holeRadius / 100f : 0;
        List<PieDataSet> sets = data.getDataSets();
        PieDataSet set = sets.isEmpty() ? null : sets.get(0);
        float total = 0;
        if (set != null) {
            for (Entry e : set.getEntries()) { total += Math.max(e.getVal(), 0); }
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (total <= 0) {
            p.setStyle(Paint.Style.STROKE);
            p.setColor(0xFFCCCCCC);
            p.setStrokeWidth(Math.max(r - hole, dp(2)) / 4);
            canvas.drawCircle(cx, cy, r - p.getStrokeWidth() / 2, p);
        } else {
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            Paint values = valuePaint();
            float labelRadius = hole > 0 ? (r + hole) / 2 : r * 0.65f;
            float angle = rotationAngle;
            List<Entry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float sweep = Math.max(e.getVal(), 0) / total * 360f;
                p.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, p);
                angle += sweep;
            }
            if (hole > 0) {
                p.setColor(0xFFFFFFFF);
                canvas.drawCircle(cx, cy, hole, p);
            }
            angle = rotationAngle;
            for (Entry e : entries) {
                float sweep = Math.max(e.getVal(), 0) / total * 360f;
                if (sweep > 0) {
                    double mid = Math.toRadians(angle + sweep / 2);
                    float x = cx + (float) Math.cos(mid) * labelRadius;
                    float y = cy + (float) Math.sin(mid) * labelRadius;
                    canvas.drawText(label(e.getXIndex()), x, y, values);
                    canvas.drawText(format(e.getVal()), x, y + values.getTextSize() * 1.1f, values);
                }
                angle += sweep;
            }
        }
        if (drawCenterText && centerText != null) {
            Paint t = textPaint(TEXT_COLOR, 13);
            canvas.drawText(centerText, cx, cy - (t.ascent() + t.descent()) / 2, t);
        }
    }
}
