// Stand-in for MPAndroidChart's YAxis: the value range the chart spans (from the data unless fixed, with room above and below in percent), drawn as a plain line without labels.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        INSIDE_CHART
    }

    private boolean startAtZero = true;
    private float axisMaxValue = Float.NaN;
    private float axisMinValue = Float.NaN;
    private boolean inverted;
    private float spaceTop = 10f;
    private float spaceBottom = 10f;

    public boolean isStartAtZero() {
        return startAtZero;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** NaN while the top comes from the data. */
    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void resetAxisMaxValue() {
        axisMaxValue = Float.NaN;
    }

    /** NaN while the bottom comes from the data. */
    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void resetAxisMinValue() {
        axisMinValue = Float.NaN;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceBottom() {
        return spaceBottom;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    /** Labels: the stand-in draws none. */
    public void setShowOnlyMinMax(boolean showOnlyMinMax) {
    }

    public void setPosition(YAxisLabelPosition position) {
    }
}
