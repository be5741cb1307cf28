// Stand-in for MPAndroidChart (com.github.mikephil.charting): the text of an axis value; the app
// subclasses it.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    /** The label of the value; by default the value without trailing zeros. */
    public String getFormattedValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
