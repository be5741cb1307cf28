// Stand-in for MPAndroidChart (com.github.mikephil.charting): a part of a chart that can be turned
// off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    boolean enabled = true;
    int textColor = 0xFF666666;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
