// Stand-in for the chart library's chart base: a View holding chart data, drawn at once on a white
// background (animations, descriptions and legends are accepted and ignored).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;
import java.util.Locale;

/**
 * Draws the whole chart at once on each onDraw, with no animation. With no data it paints only
 * white, where the library shows a no-data message, and the description and legend are never
 * drawn.
 */
public abstract class Chart<D extends ChartData<?>> extends View {
    static final int TEXT_COLOR = 0xFF333333;

    D data;
    private final Legend legend = new Legend();

    Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) { }
    public Legend getLegend() { return legend; }
    public void animateY(int durationMillis) { }
    public void animateY(int durationMillis, Easing.EasingOption easing) { }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFFFFFFF);
        if (data != null && getWidth() > 0 && getHeight() > 0) { drawData(canvas, getWidth(), getHeight()); }
    }

    abstract void drawData(Canvas canvas, int w, int h);

    float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    /** A centred text paint in the given colour and size (in dp). */
    Paint textPaint(int color, float sizeDp) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(dp(sizeDp));
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    Paint valuePaint() {
        Paint p = textPaint(data.getValueTextColor(), data.getValueTextSize());
        if (data.getValueTypeface() != null) { p.setTypeface(data.getValueTypeface()); }
        return p;
    }

    String label(int xIndex) {
        List<String> xs = data.getXVals();
        return xIndex >= 0 && xIndex < xs.size() ? xs.get(xIndex) : "";
    }

    static String format(float v) { return String.format(Locale.US, "%.1f", v); }
}
