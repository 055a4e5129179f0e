// Stand-in for the chart library's YAxis: style settings, accepted and ignored (bars always start at zero).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class YAxis {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }
    public void setDrawGridLines(boolean draw) { }
    public void setTypeface(Typeface typeface) { }
    public void setDrawTopYLabelEntry(boolean draw) { }
    public void setDrawAxisLine(boolean draw) { }
    public void setPosition(YAxisLabelPosition position) { }
    public void setSpaceTop(float percent) { }
    public void setAxisMinValue(float min) { }
}
