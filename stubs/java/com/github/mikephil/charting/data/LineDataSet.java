// Stand-in for MPAndroidChart's LineDataSet: the entries of one line and how it is drawn (widths and radii in dp).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {

    private final List<Entry> entries;
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private boolean drawCircleHole = true;
    private int color = Color.DKGRAY;
    private int circleColor = Color.DKGRAY;
    private int highLightColor = Color.GRAY;

    /** The label names the line in a legend, which the stand-in chart does not draw. */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleSize(float circleSize) {
        this.circleSize = circleSize;
    }

    public boolean isDrawCircleHole() {
        return drawCircleHole;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int highLightColor) {
        this.highLightColor = highLightColor;
    }

    /** The stand-in chart draws no value labels. */
    public void setValueTextSize(float size) {
    }
}
