// Stand-in for FlycoPageIndicator's RoundCornerIndicaor: a row of rounded bars, one per page, the current page's bar in orange, the others grey.
package com.flyco.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerIndicaor extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float barWidth;
    private final float barHeight;
    private final float gap;
    private int count;
    private int current;

    public RoundCornerIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar size, gap and the orange and grey colours are fixed here, while the library reads
        // them from the view's XML attributes, which this stub ignores.
        float density = getResources().getDisplayMetrics().density;
        barWidth = 12 * density;
        barHeight = 4 * density;
        gap = 6 * density;
    }

    public void setViewPager(ViewPager viewPager, int realCount) {
        count = realCount;
        current = viewPager.getCurrentItem() % realCount;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position % count;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * barWidth + Math.max(count - 1, 0) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) barHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count * barWidth + (count - 1) * gap)) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - barHeight) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFF6A00 : 0x88888888);
            bar.set(left, top, left + barWidth, top + barHeight);
            canvas.drawRoundRect(bar, barHeight / 2, barHeight / 2, paint);
            left += barWidth + gap;
        }
    }
}
