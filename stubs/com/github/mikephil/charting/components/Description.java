// Stand-in for MPAndroidChart, which no registry reachable here serves: only the members this app calls.
package com.github.mikephil.charting.components;

public class Description {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
