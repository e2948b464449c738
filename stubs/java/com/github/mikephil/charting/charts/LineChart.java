// Stand-in for MPAndroidChart's LineChart: draws each data set as plain lines between its points (no labels, legend, animation or zoom) and reports taps to the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Extends View directly, not MPAndroidChart's chart base classes, so none of their other methods
 * or settings exist on this stub.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mDensity = getResources().getDisplayMetrics().density;
    private LineData mData;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mListener;
    private boolean mDrawBorders;
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mTouchEnabled = true;
    private String mNoDataText = "";
    // the drawn value range, set by computeRange
    private float mYMin;
    private float mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setDrawBorders(boolean drawBorders) {
        mDrawBorders = drawBorders;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        mDrawGridBackground = drawGridBackground;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** Shown when there are no values to draw. */
    public void setNoDataTextDescription(String text) {
        // Only this text is drawn on an empty chart, and it is blank by default; MPAndroidChart
        // also draws its own no-data message, with this description under it.
        mNoDataText = text;
    }

    /** The stand-in draws no description, does not drag or zoom, and draws at once. */
    public void setDescription(String description) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void animateX(int durationMillis) {
    }

    /** Where the entry is drawn, in this view's pixels: {x, y}. */
    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        computeRange();
        return new float[]{xPos(e.getXIndex()), yPos(e.getVal())};
    }

    private boolean hasValues() {
        if (mData != null) {
            for (LineDataSet set : mData.getDataSets()) {
                if (!set.getEntries().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private float inset() {
        return 8 * mDensity;
    }

    /** The value range: the data's, from zero if so set, with the left axis' room above and below, or its fixed ends. */
    private void computeRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        float span = max - min;
        mYMin = !Float.isNaN(mAxisLeft.getAxisMinValue()) ? mAxisLeft.getAxisMinValue()
                : mAxisLeft.isStartAtZero() ? Math.min(0f, min) : min - span * mAxisLeft.getSpaceBottom() / 100f;
        mYMax = !Float.isNaN(mAxisLeft.getAxisMaxValue()) ? mAxisLeft.getAxisMaxValue()
                : max + span * mAxisLeft.getSpaceTop() / 100f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    private float xPos(int xIndex) {
        float left = getPaddingLeft() + inset();
        float width = getWidth() - getPaddingRight() - inset() - left;
        int steps = Math.max(1, mData.getXVals().size() - 1);
        return left + width * xIndex / steps;
    }

    private float yPos(float val) {
        float top = getPaddingTop() + inset();
        float height = getHeight() - getPaddingBottom() - inset() - top;
        float share = (val - mYMin) / (mYMax - mYMin);
        return mAxisLeft.isInverted() ? top + height * share : top + height * (1 - share);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(14 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        computeRange();
        float left = getPaddingLeft() + inset();
        float top = getPaddingTop() + inset();
        float right = getWidth() - getPaddingRight() - inset();
        float bottom = getHeight() - getPaddingBottom() - inset();
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.GRAY);
        if (mDrawBorders) {
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right, top, right, bottom, mPaint);
        }
        for (LineDataSet set : mData.getDataSets()) {
            if (mHighlight != null) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mDensity);
                mPaint.setColor(set.getHighLightColor());
                float x = xPos(mHighlight.getXIndex());
                canvas.drawLine(x, top, x, bottom, mPaint);
            }
            mPath.reset();
            for (Entry e : set.getEntries()) {
                if (mPath.isEmpty()) {
                    mPath.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
                } else {
                    mPath.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setColor(set.getColor());
            canvas.drawPath(mPath, mPaint);
            float radius = set.getCircleSize() * mDensity;
            for (Entry e : set.getEntries()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), radius, mPaint);
                if (set.isDrawCircleHole()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), radius / 2, mPaint);
                }
            }
        }
    }

    /** A tap selects the value nearest to it along x; a tap on the selected value, or on a chart without values, clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        // Every finger lift selects, even one that ends a drag; MPAndroidChart selects only on a
        // single tap.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        Entry nearest = null;
        int nearestSet = -1;
        if (hasValues()) {
            for (int i = 0; i < mData.getDataSets().size(); i++) {
                for (Entry e : mData.getDataSets().get(i).getEntries()) {
                    // Ties go to the first data set, because the comparison is strict;
                    // MPAndroidChart also weighs the distance along y when it picks the data set.
                    if (nearest == null || Math.abs(xPos(e.getXIndex()) - event.getX()) < Math.abs(xPos(nearest.getXIndex()) - event.getX())) {
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
        }
        if (nearest == null || mHighlight != null && mHighlight.getXIndex() == nearest.getXIndex()) {
            mHighlight = null;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            // The stub's Highlight keeps only the x index, with no data set index.
            mHighlight = new Highlight(nearest.getXIndex());
            if (mListener != null) {
                mListener.onValueSelected(nearest, nearestSet, mHighlight);
            }
        }
        invalidate();
        return true;
    }
}
