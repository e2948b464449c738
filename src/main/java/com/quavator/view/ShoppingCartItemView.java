/*
 * Lays out one horizontal row that is wider than this view and slides it left by changing this
 * view's scrollX, which reveals the row's trailing part. onMeasure computes menuWidth, which
 * bounds scrollX to the range 0..menuWidth, and any scrollX above 0 counts as open. A drag starts
 * only when horizontal movement passes the touch slop and is larger than the vertical movement. On
 * release the row snaps fully open or fully closed with a 200 ms animation, while a tap without a
 * drag closes an open row and notifies the listener.
 */
package com.quavator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 购物车的商品行：唯一的子View是横排的LinearLayout，其第一个子View是商品内容（宽度设为本View的宽度），
 * 后面的子View是藏在右边的菜单（收藏、删除）。
 * 向左滑拉开菜单，向右滑收起；点击行时回调MyOnClickListener，isOpen为点击时菜单是否拉开（拉开时点击只收起）。
 */
public class ShoppingCartItemView extends ViewGroup {
    private final int touchSlop;
    /**
     * downX and downY hold the gesture's start point for the slop test; lastX holds the x of the
     * last applied move, so each move scrolls by its own increment.
     */
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * The width of the part past the right edge, recomputed on every measure; it is the largest
     * allowed scrollX.
     */
    private int menuWidth;
    private ValueAnimator animator;
    private MyOnClickListener myOnClickListener;

    public ShoppingCartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface MyOnClickListener {
        void OnClick(ShoppingCartItemView view, boolean isOpen);
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup row = (ViewGroup) getChildAt(0);
        // The content child is forced to this view's width, and the row is then measured
        // unconstrained; for example, width 1080 with two 180 px buttons gives a 1440 px row and
        // menuWidth 360.
        row.getChildAt(0).getLayoutParams().width = width;
        row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        menuWidth = row.getMeasuredWidth() - width;
        setMeasuredDimension(width, row.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View row = getChildAt(0);
        // The row is laid out at its full measured width, so the menu lies past the right edge
        // until scrollX moves it into view.
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
    }

    private boolean isOpen() {
        return getScrollX() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (animator != null) {
                    // A running snap animation is stopped so that the finger takes over from the
                    // current scroll position.
                    animator.cancel();
                }
                // 拉开时点在商品内容上由本View处理（收起），点在菜单上交给菜单
                return isOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag starts, the rest of the gesture is taken from the child.
                return startDragIfHorizontal(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the later events of the gesture coming to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfHorizontal(ev)) {
                    // Moving the finger left increases scrollX; for example, scrollX 100 with
                    // lastX 500 and x 460 gives 140, which is then clamped to 0..menuWidth.
                    int scrollX = (int) (getScrollX() + lastX - x);
                    scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The row snaps open once it is past halfway: with menuWidth 360, a scrollX of
                    // 200 opens to 360 and 150 closes to 0.
                    smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                } else {
                    // The open state is read before the close animation starts, so the listener
                    // gets the state at the moment of the tap.
                    boolean open = isOpen();
                    if (open) {
                        smoothScrollTo(0);
                    }
                    if (myOnClickListener != null) {
                        myOnClickListener.OnClick(this, open);
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // The drag starts only past the slop and when mostly horizontal; for example, with slop
        // 16, dx 30 and dy 10 start a drag, while dx 30 and dy 40 do not.
        if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // lastX is reset here so the first scroll does not jump by the slop distance already
            // travelled.
            lastX = ev.getX();
            // Stops ancestors such as a scrolling list from taking over the gesture while the row
            // is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    private void smoothScrollTo(int x) {
        // The animator is kept in a field so that the next ACTION_DOWN can cancel it.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }
}
