/*
 * An MPAndroidChart RadarChart subclass with no behaviour of its own, giving the chart a named
 * type for layouts.
 */
package com.jalvidor.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.RadarChart;

/**
 * The radar chart of the skill matrix screen.
 */
public class SkillRadarChart extends RadarChart {
    public SkillRadarChart(Context context) {
        super(context);
    }

    public SkillRadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
