// Stand-in for the chart library's PieData: slice labels and one pie data set.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {
    public PieData(ArrayList<String> xVals, PieDataSet dataSet) { super(xVals, Collections.singletonList(dataSet)); }
}
