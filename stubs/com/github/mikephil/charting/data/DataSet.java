// Stand-in for the chart library's data set base: entries plus the colours they cycle through.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> entries;
    private final List<Integer> colors = new ArrayList<>();

    DataSet(List<E> entries, String label) {
        this.entries = entries == null ? new ArrayList<E>() : entries;
        colors.add(0xFF8AB4F8);
    }

    public void setColors(int[] colors) {
        this.colors.clear();
        for (int c : colors) { this.colors.add(c); }
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public List<E> getEntries() { return entries; }

    /** The colour of the i-th entry, cycling through the set's colours. */
    public int getColor(int i) { return colors.isEmpty() ? 0xFF8AB4F8 : colors.get(i % colors.size()); }
}
