// Stand-in for MPAndroidChart's DataSet: a series of entries and the colours to draw it with.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet {
    private final List<Entry> entries;
    private int[] colors = {Color.rgb(0x00, 0x9B, 0xFF)};

    protected DataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<Entry>(entries);
    }

    public List<Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * This stub ignores the label, unlike MPAndroidChart, which keeps it to show in the legend.
     */
    public void setLabel(String label) {
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    /** The colour of the index-th entry; the colours repeat when there are fewer than entries. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }
}
