// Stand-in for MPAndroidChart's AxisBase: an axis' labels, label count and range.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter valueFormatter = new ValueFormatter() {
    };
    protected boolean drawLabels = true;
    protected int labelCount = 6;
    protected Float axisMaximum;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setLabelCount(int count, boolean force) {
        // Force is ignored and the count is not clamped, while MPAndroidChart clamps it to 2–25
        // and honours force.
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }
}
