/*
 * Scrolls a vertical LinearLayout by its own scrollY within the range from 0 to the top view's
 * height, so the top block slides away and the nav bar stays at the top. onMeasure makes the
 * content view as tall as this layout minus the nav bar, so when fully scrolled the nav bar and
 * content fill the whole view. Interception gives this layout a vertical gesture in two cases:
 * moving up while part of the top view is still visible, or moving down while scrolled and the
 * inner scroll view is at its top. Otherwise the children keep the touches. A fast enough release
 * flings through OverScroller, which computeScroll drives frame by frame, and scrollTo clamps
 * every position.
 */
package com.quavator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.quavator.R;

/**
 * 竖排三块：顶部（id_stickynavlayout_topview）、导航条（id_stickynavlayout_indicator）、内容（id_stickynavlayout_viewpager）。
 * 上滑先把顶部滑出去，导航条停在最上面，内容占满其下的高度；内容里的ScrollView（id_stickynavlayout_innerscrollview）
 * 滚到顶后再下拉，顶部再滑回来。
 */
public class StickyNavLayout extends LinearLayout {
    /**
     * These are looked up in onFinishInflate; the layout must contain all three ids, because
     * measuring and scrolling read them without null checks.
     */
    private View topView;
    private View navView;
    private View contentView;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent, so a taken gesture continues from the
     * point where it was intercepted.
     */
    private float lastY;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        navView = findViewById(R.id.id_stickynavlayout_indicator);
        contentView = findViewById(R.id.id_stickynavlayout_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a height of 1920 and a nav bar of 120 give the content 1800.
        int contentHeight = getMeasuredHeight() - navView.getMeasuredHeight();
        // The second measure pass runs only when the height actually changed, so later passes
        // measure once.
        if (contentView.getLayoutParams().height != contentHeight) {
            contentView.getLayoutParams().height = contentHeight;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int getTopViewHeight() {
        return topView.getMeasuredHeight();
    }

    private boolean isInnerScrollAtTop() {
        View inner = contentView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // A missing inner scroll view counts as being at its top, so a downward pull can always
        // bring the top view back.
        return inner == null || inner.getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // For example, with a top view of 400, a scrollY of 250 still leaves part of
                    // the top view visible.
                    boolean topShown = getScrollY() < getTopViewHeight();
                    if ((dy < 0 && topShown) || (dy > 0 && getScrollY() > 0 && isInnerScrollAtTop())) {
                        // lastY is reset at the interception point so the first scrollBy does not
                        // jump by the slop distance.
                        lastY = y;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // The tracker is obtained lazily here and recycled on UP or CANCEL, so each gesture
            // gets a fresh one.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any running fling, so the content stays under the finger.
                scroller.abortAnimation();
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta, which scrolls the content up;
                // scrollBy goes through the clamping scrollTo below.
                scrollBy(0, (int) (lastY - y));
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // The velocity is measured in pixels per second and capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minimumVelocity) {
                    // The velocity is negated because an upward swipe has a negative velocity but
                    // must increase scrollY; the fling is bounded between 0 and the top view's
                    // height.
                    scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, getTopViewHeight());
                    // Invalidating makes the framework call computeScroll, which applies each
                    // fling step.
                    invalidate();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * 只在0到顶部高度之间滚动
     */
    @Override
    public void scrollTo(int x, int y) {
        // For example, with a top view of 400, a y of 520 becomes 400 and -30 becomes 0.
        super.scrollTo(x, Math.max(0, Math.min(getTopViewHeight(), y)));
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the fling is running; each step requests another
        // frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }
}
