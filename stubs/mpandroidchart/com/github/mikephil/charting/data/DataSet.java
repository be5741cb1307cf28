// Stand-in for MPAndroidChart (com.github.mikephil.charting): the points of one line or one row of
// bars, with its label and colour.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    final List<T> entries;
    final String label;
    int color = 0xFF8CEAFF;
    boolean highlightEnabled = true;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The largest y, or -Float.MAX_VALUE without points. */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : entries) {
            max = Math.max(max, entry.getY());
        }
        return max;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    /** The values are never written beside the points here. */
    public void setValueTextSize(float size) {
    }

    /** The values are never written beside the points here. */
    public void setValueTextColor(int color) {
    }
}
