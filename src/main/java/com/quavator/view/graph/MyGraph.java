/*
 * A line chart built on MPAndroidChart's LineChart and set up in every constructor: axes and
 * borders hidden, the right axis disabled, drag on, scaling off, a white background, and a
 * two-second animation along x. getLineData turns a map keyed by index strings into x labels and
 * one styled data set. Both are kept in fields so getXValues and getLineDataSet can return them
 * later. getHighLightPos exposes the library's marker position for a highlighted entry.
 */
package com.quavator.view.graph;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.quavator.R;
import com.quavator.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyGraph extends LineChart {

    private ArrayList<Entry> yValues;
    /**
     * Reused across calls, cleared rather than replaced, so a list obtained earlier from
     * getXValues shows the labels from the latest getLineData call.
     */
    private ArrayList<String> xValues;
    private XAxis xAxis;
    private YAxis yAxis;

    /**
     * The data set from the most recent getLineData call; null until that method runs.
     */
    LineDataSet lineDataSet;

    public MyGraph(Context context) {
        super(context);
        initView();
        initData();
    }

    public MyGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
    }

    public MyGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initData();
    }

    /**
     * Passes through to the protected getMarkerPosition, so code outside the chart can get the
     * drawing position of a highlighted entry.
     */
    public float[] getHighLightPos(Entry e, Highlight highlight){
        return getMarkerPosition(e, highlight);
    }

    private void initView() {
    }

    private void initData() {
        xAxis = getXAxis();
        yAxis = getAxisLeft();
        xAxis.setEnabled(false);
        yAxis.setEnabled(false);
        xAxis.setDrawAxisLine(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setStartAtZero(false);
        // Each fixed bound set here is undone by the reset call that follows it, so neither y
        // bound stays fixed.
        yAxis.setAxisMaxValue(1f);
        yAxis.resetAxisMaxValue();
        yAxis.setAxisMinValue(0f);
        yAxis.resetAxisMinValue();
        yAxis.setInverted(false);
        yAxis.setSpaceTop(10);
        yAxis.setSpaceBottom(10);
        yAxis.setShowOnlyMinMax(false);
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        //不绘制表格的四个边框
        setDrawBorders(false);
        setDescription("");
        setNoDataTextDescription(".");
        //不绘制网格背景
        setDrawGridBackground(false);
        setGridBackgroundColor(0x70FFFFFF);
        //设置是否可以触摸   设置是否可以拖拽   设置是否可以缩放
        setTouchEnabled(true);
        setDragEnabled(true);
        setScaleEnabled(false);
        //设置是否能扩大扩小
        setPinchZoom(false);
        //设置背景颜色
        setBackgroundColor(Color.WHITE);
        //设置图表右边的y轴禁用
        getAxisRight().setEnabled(false);
        Legend mLegend = getLegend();
        //设置显示在图表的左边
        mLegend.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        //设置显示的形状为线性
        mLegend.setForm(Legend.LegendForm.LINE);
        //图例形状大小设为0
        mLegend.setFormSize(0);
        //设置字体的颜色
        mLegend.setTextColor(Color.WHITE);
        //设置动画
        animateX(2000);
    }

    /**
     *   在这里设置X，Y轴的数据
     * @param count x轴的坐标数量
     * @param startTime 开始日期
     * @param month 本月月份
     * @param timeType 显示的时间单位
     * @param yList y轴坐标数据
     * @return LineData
     */
    public LineData getLineData(int count, int startTime,String month,String timeType,Map<String,String>yList) {
        List<Entry> yValues=new ArrayList<>();
        if (xValues==null){
            xValues=new ArrayList<String>();
        }else {
            xValues.clear();
        }
        LogUtil.Error("Test","getLineData-timeType="+timeType);
        // A timeType other than "day", "week" or "month" adds nothing, which leaves an empty data
        // set; a null timeType throws NullPointerException in the string switch.
        switch (timeType){
            case "day":
                // yList must hold the keys "0" to "23". A missing key hands null to
                // Float.parseFloat, which throws NullPointerException.
                for (int i=0;i<24;i++){
                    xValues.add(i+"点");
                    yValues.add(new Entry(Float.parseFloat(yList.get(i+"")), i));
                }
                break;
            case "week":
                // Makes count+1 labels, from startTime through startTime+count, padding days below
                // 10 with a zero. With month "05", startTime 8 and count 6, this gives "05-08"
                // through "05-14".
                for (int i = startTime; i <= count+startTime; i++) {
                    if (i<10){
                        xValues.add(month + "-0" + i);
                    }else {
                        xValues.add(month + "-" + i);
                    }

                }
                // Always reads exactly seven values, keys "0" to "6", whatever count is.
                for (int i=0;i<7;i++){
                    yValues.add(new Entry(Float.parseFloat(yList.get(i+"")), i));
                }
                break;
            case "month":
                // Gives count labels, "第1周" through "第count周", with values read from keys "0"
                // through count-1.
                for (int i=0;i<count;i++){
                    xValues.add("第"+(i+1)+"周");
                    yValues.add(new Entry(Float.parseFloat(yList.get(i+"")), i));
                }
                break;
        }
        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        this.lineDataSet=lineDataSet;
        //用y轴的集合来设置参数
        lineDataSet.setLineWidth(2.0f);//线的宽度
        lineDataSet.setCircleSize(1f);//显示的圆形大小
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setColor(getResources().getColor(R.color.btn_get_focus));//显示颜色
        lineDataSet.setCircleColor(getResources().getColor(R.color.btn_get_focus));//圆形的颜色
        lineDataSet.setHighLightColor(getResources().getColor(R.color.address_gray)); //高亮的线的颜色
        // A text size of 0 keeps values from being drawn next to the points.
        lineDataSet.setValueTextSize(0f);

        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        // Labels and entries are paired by index, the second Entry argument.
        return new LineData(xValues, lineDataSets);
    }

    public List<String> getXValues(){
        return xValues;
    }

    public LineDataSet getLineDataSet(){
        return lineDataSet;
    }

    /**
     * Affects the left axis only and overrides the setStartAtZero(false) made in initData.
     */
    public void setYStartAtZero(boolean isAtZero) {
        yAxis.setStartAtZero(isAtZero);
    }

}
