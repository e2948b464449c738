// Stand-in for MPAndroidChart's Highlight: the x index of the selected value.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int xIndex;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
