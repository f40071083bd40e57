// Stand-in for MPAndroidChart, which no registry reachable here serves: only the members this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set as a line in its colour (dashed where asked), with its points and values,
 * scaled to the view; the x axis is labelled at its ends and middle through its formatter, the
 * y axes at their ends.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Description getDescription() { return description; }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Draws the data at once; there is no animation. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data the view draws nothing in this stub, while an MPAndroidChart chart shows
        // its no-data text.
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float density = getResources().getDisplayMetrics().density;
        float pad = 40 * density;
        float left = pad, right = getWidth() - pad, top = pad, bottom = getHeight() - pad;
        float spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(10 * density);
        drawYAxis(canvas, paint, axisLeft, left, Paint.Align.RIGHT, top, bottom, minY, maxY);
        drawYAxis(canvas, paint, axisRight, right, Paint.Align.LEFT, top, bottom, minY, maxY);
        if (xAxis.drawAxisLine) {
            paint.setColor(xAxis.textColor);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        if (xAxis.drawLabels) {
            paint.setColor(xAxis.textColor);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i <= 2; i++) {
                float value = minX + spanX * i / 2;
                String label = xAxis.valueFormatter == null ? String.valueOf(value)
                        : xAxis.valueFormatter.getFormattedValue(value, xAxis);
                canvas.drawText(label, left + (right - left) * i / 2, bottom + paint.getTextSize() * 1.5f, paint);
            }
        }

        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getValues().size(); i++) {
                Entry e = set.getValues().get(i);
                float x = left + (e.getX() - minX) / spanX * (right - left);
                float y = bottom - (e.getY() - minY) / spanY * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.circleColor);
                canvas.drawCircle(x, y, 4 * density, paint);
                paint.setColor(set.circleHoleColor);
                canvas.drawCircle(x, y, set.circleHoleRadius * density, paint);
                paint.setColor(set.color);
                paint.setTextSize(set.valueTextSize * density);
                canvas.drawText(String.valueOf(e.getY()), x, y - 6 * density, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setPathEffect(set.dashPathEffect);
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(0);
        }
    }

    private void drawYAxis(Canvas canvas, Paint paint, AxisBase axis, float x, Paint.Align align,
                           float top, float bottom, float minY, float maxY) {
        paint.setColor(axis.textColor);
        if (axis.drawAxisLine) {
            canvas.drawLine(x, top, x, bottom, paint);
        }
        if (axis.drawGridLines) {
            // Grid lines here are only the top and bottom edges across the full width;
            // MPAndroidChart draws one at each axis label.
            canvas.drawLine(0, top, getWidth(), top, paint);
            canvas.drawLine(0, bottom, getWidth(), bottom, paint);
        }
        if (axis.drawLabels) {
            paint.setTextAlign(align);
            canvas.drawText(String.valueOf(maxY), x, top, paint);
            canvas.drawText(String.valueOf(minY), x, bottom, paint);
        }
    }
}
