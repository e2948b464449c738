// Stand-in for MPAndroidChart's Legend; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        LEFT_OF_CHART
    }

    public enum LegendForm {
        LINE
    }

    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
    }

    public void setFormSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
