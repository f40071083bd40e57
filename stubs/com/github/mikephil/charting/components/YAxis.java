// Stand-in for MPAndroidChart, which no registry reachable here serves: only the members this app calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
