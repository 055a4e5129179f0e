// Stand-in for the chart library's XAxis: style settings, accepted and ignored (labels are always drawn under the bars).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM }
    public void setPosition(XAxisPosition position) { }
    public void setTypeface(Typeface typeface) { }
    public void setDrawGridLines(boolean draw) { }
    public void setSpaceBetweenLabels(int characters) { }
}
