// Stand-in for com.github.mikephil.charting.data.LineDataSet (with the shrunk setter names its
// callers use): the points of one line and how it is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> values;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    /**
     * The library defaults to 2.5 dp.
     */
    private float lineWidth = 1f;
    /**
     * The library defaults to 8 dp and ignores radii below 1 passed to its setter; here any value
     * is kept.
     */
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int highlightColor = Color.rgb(255, 187, 115);
    private int color = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private boolean drawHorizontalHighlight = true;
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values != null ? values : new ArrayList<Entry>();
        this.label = label;
    }

    public void setMode(Mode mode) { this.mode = mode; }
    public Mode getMode() { return mode; }
    public void setFillFormatter(IFillFormatter f) { fillFormatter = f; }

    /** setCubicIntensity */
    public void j1(float intensity) { cubicIntensity = Math.max(0.05f, Math.min(1f, intensity)); }
    /** setDrawFilled */
    public void c1(boolean filled) { drawFilled = filled; }
    /** setDrawCircles */
    public void k1(boolean draw) { drawCircles = draw; }
    /** setLineWidth */
    public void f1(float width) { lineWidth = width; }
    /** setCircleRadius */
    public void i1(float radius) { circleRadius = radius; }
    /** setCircleColor */
    public void h1(int c) { circleColor = c; }
    /** setHighLightColor */
    public void a1(int c) { highlightColor = c; }
    /** setColor */
    public void T0(int c) { color = c; }
    /** setFillColor */
    public void e1(int c) { fillColor = c; }
    /** setFillAlpha */
    public void d1(int alpha) { fillAlpha = alpha; }
    /** setDrawHorizontalHighlightIndicator */
    public void b1(boolean draw) { drawHorizontalHighlight = draw; }

    public float getCubicIntensity() { return cubicIntensity; }
    public int getHighLightColor() { return highlightColor; }

    @Override public List<Entry> getValues() { return values; }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    @Override public int getFillColor() { return fillColor; }
    @Override public int getFillAlpha() { return fillAlpha; }
    @Override public boolean isDrawCirclesEnabled() { return drawCircles; }
    @Override public float getCircleRadius() { return circleRadius; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public boolean isCubic() { return mode == Mode.CUBIC_BEZIER || mode == Mode.HORIZONTAL_BEZIER; }
    @Override public IFillFormatter getFillFormatter() { return fillFormatter; }
}
