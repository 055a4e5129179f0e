// Stand-in for the chart library's chart data base: x labels, data sets and how values are written.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends DataSet<?>> {
    private final List<String> xVals;
    private final List<S> dataSets;
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFF333333;
    private Typeface valueTypeface;

    ChartData(List<String> xVals, List<S> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<S>() : dataSets;
    }

    /**
     * Stored once for the whole chart in this stub, whereas the library's ChartData passes the
     * size on to each of its data sets.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTypeface(Typeface typeface) { valueTypeface = typeface; }
    public List<String> getXVals() { return xVals; }
    public List<S> getDataSets() { return dataSets; }
    public float getValueTextSize() { return valueTextSize; }
    public int getValueTextColor() { return valueTextColor; }
    public Typeface getValueTypeface() { return valueTypeface; }
}
