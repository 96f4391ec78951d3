// Stand-in for com.github.mikephil.charting.components.AxisBase (shrunk names as called): range,
// label count and formatter, grid and axis line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected float axisMaximum = Float.NaN;
    protected float axisMinimum = Float.NaN;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected IAxisValueFormatter valueFormatter;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    /**
     * Defaults to 0 here and takes effect once positive; the library defaults to 1 but applies it
     * only after a granularity is set.
     */
    protected float granularity;
    protected int axisLineColor = Color.GRAY;
    /**
     * The library's default is Color.GRAY.
     */
    protected int gridColor = Color.LTGRAY;
    /** Range the chart worked out last, for getAxisMinimum when none was set. */
    private float shownMin;
    private float shownMax;

    public void setAxisMinimumShown(float min) { shownMin = min; }
    public void setAxisMaximumShown(float max) { shownMax = max; }

    /**
     * The library also caps the count at 25.
     */
    public void setLabelCount(int count, boolean force) { labelCount = Math.max(2, count); forceLabels = force; }
    public int getLabelCount() { return labelCount; }
    public void setValueFormatter(IAxisValueFormatter f) { valueFormatter = f; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }

    public void setAxisMaximum(float max) { axisMaximum = max; }
    public void setAxisMinimum(float min) { axisMinimum = min; }
    public float getAxisMinimum() { return Float.isNaN(axisMinimum) ? shownMin : axisMinimum; }
    public float getAxisMaximum() { return Float.isNaN(axisMaximum) ? shownMax : axisMaximum; }
    public boolean hasMaximum() { return !Float.isNaN(axisMaximum); }
    public boolean hasMinimum() { return !Float.isNaN(axisMinimum); }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public float getGranularity() { return granularity; }
    public int getAxisLineColor() { return axisLineColor; }
    public int getGridColor() { return gridColor; }

    /** setAxisLineColor */
    public void I(int color) { axisLineColor = color; }
    /** setAxisMaximum */
    public void J(float max) { setAxisMaximum(max); }
    /** setAxisMinimum */
    public void K(float min) { setAxisMinimum(min); }
    /** setDrawAxisLine */
    public void L(boolean draw) { drawAxisLine = draw; }
    /** setDrawGridLines */
    public void M(boolean draw) { drawGridLines = draw; }
    /** setGranularity */
    public void N(float g) { granularity = g; }
    /** setGridColor */
    public void O(int color) { gridColor = color; }
    /** getAxisMinimum */
    public float q() { return getAxisMinimum(); }
}
