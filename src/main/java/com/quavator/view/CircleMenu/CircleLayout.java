/*
 * Lays its children out evenly on a circle and rotates the circle so that the chosen child ends up
 * on top. The rotation lives in one angle field, which onLayout reads to place every child. A
 * click on a non-selected child animates that angle along the shorter direction, calling
 * requestLayout on each frame. When the animation ends, the selected index and each child's
 * selected state are updated and the listener is told. Clicks that arrive during an animation are
 * ignored.
 */
package com.quavator.view.CircleMenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 圆盘菜单：子View均匀排在圆周上，转到最上面的一个为选中项。点击选中项回调onItemClick；
 * 点击其他项时圆盘转动把它转到最上面，转完回调onItemSelected。
 */
public class CircleLayout extends ViewGroup {
    /**
     * Rotation in degrees added to every child's position. It is not wrapped to 0..360, which is
     * harmless because only its sine and cosine are used.
     */
    private float angle;
    /**
     * Index of the child currently on top. It starts at 0 and only changes when a rotation
     * finishes.
     */
    private int selected;
    /**
     * Kept so that clicks arriving while a rotation is running can be ignored.
     */
    private ValueAnimator animator;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Only children present at inflation get the click listener and the initial selected state.
     * Children added later get neither.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With selected still 0, child 0 starts as the selected one.
            child.setSelected(i == selected);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChildClick(v);
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's own specs. The layout itself takes the size its
        // specs allow, with no preferred content size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int maxChildSize = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The largest side of any child is used to keep every child inside the bounds.
            maxChildSize = Math.max(maxChildSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        int width = r - l;
        int height = b - t;
        // The radius leaves half of the largest child between the circle and the nearer edge.
        // Example: 400×300 with a largest child of 100 gives (300 − 100) / 2 = 100.
        float radius = (Math.min(width, height) - maxChildSize) / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The −90 offset makes 0° point up, because screen y grows downward. Example: with 4
            // children and angle 0, child 0 sits at the top, 1 on the right, 2 at the bottom and 3
            // on the left.
            double childAngle = Math.toRadians(-90 + angle + i * 360f / count);
            int centerX = (int) (width / 2f + radius * Math.cos(childAngle));
            int centerY = (int) (height / 2f + radius * Math.sin(childAngle));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Each child is centered on its point. Integer halving drops a pixel from children
            // with odd sizes.
            child.layout(centerX - childWidth / 2, centerY - childHeight / 2,
                    centerX + childWidth / 2, centerY + childHeight / 2);
        }
    }

    private void onChildClick(final View child) {
        // A click during a rotation is ignored, so a second rotation cannot start from a stale
        // selected index.
        if (animator != null && animator.isRunning()) {
            return;
        }
        final int index = indexOfChild(child);
        if (index == selected) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(child);
            }
            return;
        }
        // 取最短的转向
        float target = -index * 360f / getChildCount();
        // Reduces the needed turn to the range −180..180. The +540 handles Java's negative
        // remainders. Example: 4 children, angle 0, index 3 gives target −270, and (−270 + 540) %
        // 360 − 180 = +90, so the circle turns 90° instead of −270°.
        float delta = ((target - angle) % 360 + 540) % 360 - 180;
        animator = ValueAnimator.ofFloat(angle, angle + delta);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                // Each frame reruns onLayout with the new angle to move every child.
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The old selection is cleared only here, so the selected state stays on the old
                // child for the whole animation.
                getChildAt(selected).setSelected(false);
                selected = index;
                child.setSelected(true);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(child);
                }
            }
        });
        animator.start();
    }
}
