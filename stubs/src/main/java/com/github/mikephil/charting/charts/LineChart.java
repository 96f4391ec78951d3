// Stand-in for com.github.mikephil.charting.charts.LineChart (the subset its callers use, with
// the shrunk names f/g for animateX/animateY): keeps its LineData and draws it plainly: axis
// lines, grid, labels from the axes' formatters, each line (straight or smoothed) with its fill
// and circles, and the legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;
import java.util.Locale;

public class LineChart extends View implements LineDataProvider {
    private LineData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawGridBackground;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /** Ranges worked out for the last drawing. */
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() { return data; }
    @Override public LineData getLineData() { return data; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; invalidate(); }

    private void animatePhase(int durationMillis, boolean x) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(durationMillis);
        a.addUpdateListener(an -> {
            if (x) phaseX = (Float) an.getAnimatedValue();
            else phaseY = (Float) an.getAnimatedValue();
            invalidate();
        });
        a.start();
    }

    public void animateX(int durationMillis) { animatePhase(durationMillis, true); }
    public void animateY(int durationMillis) { animatePhase(durationMillis, false); }
    /** animateX */
    public void f(int durationMillis) { animateX(durationMillis); }
    /** animateY */
    public void g(int durationMillis) { animateY(durationMillis); }

    /**
     * The Y range is the data's exact min and max unless the left axis sets its own, without the
     * library's default 10% space at top and bottom; X axis limits never change the X range here.
     */
    private void computeRanges() {
        minX = Float.MAX_VALUE; maxX = -Float.MAX_VALUE; minY = Float.MAX_VALUE; maxY = -Float.MAX_VALUE;
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                for (Entry e : set.getValues()) {
                    minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
                    minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
                }
            }
        }
        if (minX > maxX) { minX = 0; maxX = 1; minY = 0; maxY = 1; }
        if (axisLeft.hasMinimum()) minY = axisLeft.getAxisMinimum();
        if (axisLeft.hasMaximum()) maxY = axisLeft.getAxisMaximum();
        if (maxX == minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;
        setShown(axisLeft, minY, maxY);
        setShown(xAxis, minX, maxX);
    }

    private static void setShown(AxisBase axis, float min, float max) {
        if (!axis.hasMinimum()) axis.setAxisMinimumShown(min);
        axis.setAxisMaximumShown(max);
    }

    private String label(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) return axis.getValueFormatter().getFormattedValue(value, axis);
        return value == (long) value ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    private void textPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize() * density);
        paint.setTypeface(axis.getTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeRanges();
        float left = axisLeft.isEnabled() ? 40 * density : 10 * density;
        // The right axis only reserves a margin here; the library enables and draws it by default.
        float right = getWidth() - (axisRight.isEnabled() ? 40 * density : 10 * density);
        float top = 10 * density;
        float bottom = getHeight() - (xAxis.isEnabled() ? 25 * density : 10 * density);
        if (right <= left || bottom <= top) return;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        // y axis: grid lines and labels
        int yLabels = axisLeft.getLabelCount();
        // Labels step evenly from min to max whether forced or not; the library rounds the
        // interval unless labels are forced.
        for (int i = 0; i < yLabels; i++) {
            float v = minY + (maxY - minY) * i / (yLabels - 1);
            float y = yPos(v, top, bottom);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density / 2);
                paint.setColor(axisLeft.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisLeft.isEnabled()) {
                textPaint(axisLeft);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label(axisLeft, v), left - 4 * density, y + paint.getTextSize() / 3, paint);
            }
        }
        // x axis: grid lines and labels
        int xLabels = xAxis.getLabelCount();
        float step = (maxX - minX) / (xLabels - 1);
        if (xAxis.getGranularity() > 0) step = Math.max(step, xAxis.getGranularity());
        for (float v = minX; v <= maxX + 1e-3f; v += step) {
            float x = xPos(v, left, right);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (xAxis.isEnabled()) {
                textPaint(xAxis);
                paint.setTextAlign(Paint.Align.CENTER);
                // BOTH_SIDED and both inside positions draw as BOTTOM does here.
                float ty = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top + paint.getTextSize() : bottom + paint.getTextSize() + 4 * density;
                canvas.drawText(label(xAxis, v), x, ty, paint);
            }
            if (step <= 0) break;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (data == null) return;
        float legendX = left;
        for (ILineDataSet set : data.getDataSets()) {
            drawSet(canvas, set, left, right, top, bottom);
            // Only the label in the line's colour is drawn, with no colour form beside it.
            if (legend.isEnabled() && set.getLabel() != null && set.getLabel().length() > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setTextSize(legend.getTextSize() * density);
                paint.setTypeface(legend.getTypeface());
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(set.getLabel(), legendX, getHeight() - 2 * density, paint);
                legendX += paint.measureText(set.getLabel()) + 12 * density;
            }
        }
        if (description.isEnabled() && description.getText().length() > 0) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), right, bottom - 4 * density, paint);
        }
    }

    private float xPos(float v, float left, float right) {
        return left + (v - minX) / (maxX - minX) * (right - left);
    }

    private float yPos(float v, float top, float bottom) {
        return bottom - (v - minY) / (maxY - minY) * (bottom - top);
    }

    private void drawSet(Canvas canvas, ILineDataSet set, float left, float right, float top, float bottom) {
        List<Entry> values = set.getValues();
        int shown = (int) Math.ceil(values.size() * phaseX);
        if (shown == 0) return;
        Path path = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < shown; i++) {
            Entry e = values.get(i);
            float x = xPos(e.getX(), left, right);
            float y = yPos(minY + (e.getY() - minY) * phaseY, top, bottom);
            if (i == 0) path.moveTo(x, y);
            else if (set.isCubic()) {
                float mid = (prevX + x) / 2;
                path.cubicTo(mid, prevY, mid, y, x, y);
            } else path.lineTo(x, y);
            prevX = x;
            prevY = y;
        }
        if (set.isDrawFilledEnabled()) {
            IFillFormatter ff = set.getFillFormatter();
            float fillTo = ff != null ? ff.getFillLinePosition(set, this) : minY;
            float fy = yPos(fillTo, top, bottom);
            Path fill = new Path(path);
            fill.lineTo(prevX, fy);
            fill.lineTo(xPos(values.get(0).getX(), left, right), fy);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < shown; i++) {
                Entry e = values.get(i);
                // A solid dot of half the set's radius, where the library uses the full radius
                // with a hole by default.
                canvas.drawCircle(xPos(e.getX(), left, right), yPos(minY + (e.getY() - minY) * phaseY, top, bottom),
                        set.getCircleRadius() * density / 2, paint);
            }
        }
    }
}
