// Stand-in for MPAndroidChart (com.github.mikephil.charting): a y axis, with labelCount labels
// spread evenly over its range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    int labelCount = 6;

    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** No room is left below the lowest value here. */
    public void setSpaceMin(float percent) {
    }
}
