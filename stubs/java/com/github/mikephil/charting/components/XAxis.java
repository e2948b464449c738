// Stand-in for MPAndroidChart's XAxis: drawn as a plain line under the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
