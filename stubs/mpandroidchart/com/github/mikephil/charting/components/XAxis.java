// Stand-in for MPAndroidChart (com.github.mikephil.charting): the x axis, labelled at each whole x.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    /** The axis is always at the bottom here. */
    public void setPosition(XAxisPosition position) {
    }
}
