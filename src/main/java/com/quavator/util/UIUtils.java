/*
 * Helpers that read display density and strings through the application instance, plus a
 * slide-out-and-fade animation for removing a row.
 */
package com.quavator.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.quavator.MyApplication;

public class UIUtils {

    public static int dip2px(int dip) {
        float density = MyApplication.getApplication().getResources().getDisplayMetrics().density;
        // The +0.5 before truncation rounds to the nearest pixel. Example: 3 dip at density 1.5
        // gives 4.5 + 0.5 = 5 px.
        return (int) (dip * density + 0.5f);
    }

    public static String getString(int resId) {
        return MyApplication.getApplication().getString(resId);
    }

    /**
     * 删除列表项的动画：向左滑出并淡出，结束后复位，以便列表复用该视图。动画已开始。
     */
    public static Animator deleteAnimation(final View view) {
        // The width is read once, when the animation is built. A view not yet laid out has width
        // 0, so it only fades without moving.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -view.getWidth()),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0));
        // Runs for 300 ms.
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores position and opacity, because the view object may be reused for another
                // row.
                view.setTranslationX(0);
                view.setAlpha(1);
            }
        });
        animator.start();
        return animator;
    }
}
