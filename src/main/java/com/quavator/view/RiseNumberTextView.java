/*
 * Animates a TextView's text from one number to another with a ValueAnimator and formats each
 * frame either as a truncated integer or with a fixed count of decimals. The setters only store
 * settings and return this for chaining. Nothing changes on screen until start() builds a new
 * animator from those settings, and a later start() cancels the running animator first.
 */
package com.quavator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从起始值滚动到目标值的TextView。
 */
public class RiseNumberTextView extends TextView {
    private float fromNumber;
    private float number;
    /**
     * The defaults are a 1000 ms animation and 2 decimal places.
     */
    private long duration = 1000;
    private boolean runInt;
    private int decimal = 2;
    private ValueAnimator animator;
    private RiseListener riseListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface RiseListener {
        void onRiseEndFinish();
    }

    public RiseNumberTextView setRiseInterval(float fromNumber, float number) {
        this.fromNumber = fromNumber;
        this.number = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * true按整数显示，false按setDecimal的小数位数显示
     */
    public RiseNumberTextView runInt(boolean runInt) {
        this.runInt = runInt;
        return this;
    }

    public RiseNumberTextView setDecimal(int decimal) {
        this.decimal = decimal;
        return this;
    }

    public void setOnRiseEndListener(RiseListener riseListener) {
        this.riseListener = riseListener;
    }

    public void start() {
        if (animator != null) {
            // Cancelling a running ValueAnimator also runs its end listener, so the old run shows
            // its target number and notifies riseListener before the new run begins.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fromNumber, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(format((Float) animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The final text comes from the target itself rather than from the last animated
                // frame, so the view ends exactly on number.
                setText(format(number));
                if (riseListener != null) {
                    riseListener.onRiseEndFinish();
                }
            }
        });
        animator.start();
    }

    private String format(float value) {
        // The int cast truncates toward zero (12.9 shows "12", -3.7 shows "-3"); otherwise decimal
        // builds the pattern, for example 2 gives "%.2f", so 3.14159 shows "3.14".
        return runInt ? String.valueOf((int) value) : String.format("%." + decimal + "f", value);
    }
}
