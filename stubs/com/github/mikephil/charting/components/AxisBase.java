// Stand-in for MPAndroidChart, which no registry reachable here serves: only the members this app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** What LineChart reads when it draws an axis. */
public abstract class AxisBase {
    public int textColor = Color.BLACK;
    public boolean drawLabels = true;
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public IAxisValueFormatter valueFormatter;

    public void setTextColor(int color) { textColor = color; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }
}
