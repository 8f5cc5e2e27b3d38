// Stand-in for MPAndroidChart's YAxis: on a radar chart, the value scale from the centre outwards.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    protected boolean startAtZero;
    protected boolean drawTopYLabelEntry = true;

    public void setStartAtZero(boolean startAtZero) {
        // Only stored here, while MPAndroidChart sets the axis minimum to 0 or resets it.
        this.startAtZero = startAtZero;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        drawTopYLabelEntry = enabled;
    }

    /** The value at the outer ring: the set maximum, else the largest value shown. */
    public float maximum(float largestValue) {
        return axisMaximum != null ? axisMaximum : Math.max(largestValue, 1f);
    }
}
