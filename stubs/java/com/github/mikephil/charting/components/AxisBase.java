// Stand-in for MPAndroidChart's AxisBase: whether an axis and its line are drawn.
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    private boolean enabled = true;
    private boolean drawAxisLine = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }
}
