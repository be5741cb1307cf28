// Stand-in for MPAndroidChart (com.github.mikephil.charting): the bars of a bar chart, each
// barWidth x-units wide.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        for (BarDataSet dataSet : dataSets) {
            addDataSet(dataSet);
        }
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
