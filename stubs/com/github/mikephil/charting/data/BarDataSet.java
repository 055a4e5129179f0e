// Stand-in for the chart library's BarDataSet: bar entries with colours and the gap between bars.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarDataSet extends DataSet<BarEntry> {
    private float barSpacePercent = 15f;

    public BarDataSet(ArrayList<BarEntry> entries, String label) { super(entries, label); }
    public void setBarSpacePercent(float percent) { barSpacePercent = percent; }
    public float getBarSpacePercent() { return barSpacePercent; }
}
