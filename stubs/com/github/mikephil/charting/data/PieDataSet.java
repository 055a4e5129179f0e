// Stand-in for the chart library's PieDataSet: slice entries with colours (slice spacing and selection shift are ignored).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class PieDataSet extends DataSet<Entry> {
    public PieDataSet(ArrayList<Entry> entries, String label) { super(entries, label); }
    public void setSliceSpace(float degrees) { }
    public void setSelectionShift(float shift) { }
}
