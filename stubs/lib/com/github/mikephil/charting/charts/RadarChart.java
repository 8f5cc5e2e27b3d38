// Stand-in for MPAndroidChart's RadarChart: draws the web, one filled polygon per data set and the
// x-axis labels around it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

public class RadarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    /**
     * Held only so callers can configure it. This stub never draws the legend or the description,
     * while MPAndroidChart draws both by default.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RadarData data;
    private boolean rotationEnabled = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setRotationEnabled(boolean enabled) {
        // Only stored. This stub never turns the chart on touch, while MPAndroidChart lets the
        // user spin it by dragging when this is enabled.
        rotationEnabled = enabled;
    }

    public void setData(RadarData data) {
        this.data = data;
        invalidate();
    }

    public RadarData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub leaves the view blank, while MPAndroidChart shows its no-data
        // text.
        if (data == null || data.getDataSets().isEmpty()) return;
        int spokes = data.getDataSets().get(0).getEntries().size();
        if (spokes == 0) return;
        float largest = 0f;
        for (IRadarDataSet set : data.getDataSets()) {
            for (RadarEntry e : set.getEntries()) largest = Math.max(largest, e.getY());
        }
        float max = yAxis.maximum(largest);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.7f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        // This stub always draws four rings, while MPAndroidChart draws one web ring per y-axis
        // label entry.
        for (int ring = 1; ring <= 4; ring++) canvas.drawPath(polygon(spokes, cx, cy, radius * ring / 4f, null, 0), paint);
        for (int i = 0; i < spokes; i++) {
            canvas.drawLine(cx, cy, x(cx, radius, i, spokes), y(cy, radius, i, spokes), paint);
        }
        // Values are never written beside the points here, even when a data set enables drawing
        // values, unlike MPAndroidChart.
        for (IRadarDataSet set : data.getDataSets()) {
            Path path = polygon(spokes, cx, cy, radius, set, max);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xAxis.getTextSize(), getResources().getDisplayMetrics()));
            for (int i = 0; i < spokes; i++) {
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(i),
                        x(cx, radius * 1.15f, i, spokes), y(cy, radius * 1.15f, i, spokes), paint);
            }
        }
    }

    /** The polygon of a data set's values (or, without one, the ring at that radius). */
    private static Path polygon(int spokes, float cx, float cy, float radius, IRadarDataSet set, float max) {
        Path path = new Path();
        for (int i = 0; i < spokes; i++) {
            float r = set == null ? radius : radius * Math.min(1f, set.getEntries().get(i).getY() / max);
            if (i == 0) path.moveTo(x(cx, r, i, spokes), y(cy, r, i, spokes));
            else path.lineTo(x(cx, r, i, spokes), y(cy, r, i, spokes));
        }
        path.close();
        return path;
    }

    private static float x(float cx, float r, int i, int n) {
        return cx + r * (float) Math.sin(2 * Math.PI * i / n);
    }

    private static float y(float cy, float r, int i, int n) {
        return cy - r * (float) Math.cos(2 * Math.PI * i / n);
    }
}
