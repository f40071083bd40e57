// Stand-in for MPAndroidChart, which no registry reachable here serves: only the members this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.List;

/** One line: its points, label and how LineChart paints it (sizes in dp). */
public class LineDataSet {
    private final List<Entry> values;
    private final String label;
    public int color = Color.BLACK;
    public int circleColor = Color.BLACK;
    public int circleHoleColor = Color.WHITE;
    public float circleHoleRadius = 2f;
    public float valueTextSize = 9f;
    public DashPathEffect dashPathEffect;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() { return values; }

    public String getLabel() { return label; }

    public void setColor(int color) { this.color = color; }

    public void setCircleColor(int color) { circleColor = color; }

    public void setCircleColorHole(int color) { circleHoleColor = color; }

    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}
