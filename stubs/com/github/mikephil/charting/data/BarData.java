// Stand-in for the chart library's BarData: x labels and the bar data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class BarData extends ChartData<BarDataSet> {
    public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) { super(xVals, dataSets); }
}
