// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's caption (none is drawn
// here).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
