/*
 * Shows and hides a loading box inside an Activity's content frame, finding it again each time by
 * its view id rather than keeping it in a field. showWithStatus inflates the box and plays its
 * entrance animation only when no view with that id exists, then sets the mask and text on
 * whichever box it found. dismiss strips the id before the exit animation, so a show during that
 * animation builds a fresh box while the old one is removed once its animation ends. Both calls
 * need the context to be an Activity.
 */
package com.quavator.view.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quavator.R;

/**
 * 加载提示框：盖在Activity内容之上，每个Activity至多一个；再次show只更新文字，dismiss在未显示时什么也不做。
 */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None,  // 不遮挡，下面的界面仍可点击
        Black  // 黑色半透明遮罩，挡住下面的界面
    }

    /**
     * Defaults to no mask, so the screen below stays usable.
     */
    public static void showWithStatus(Context context, String string) {
        showWithStatus(context, string, SVProgressHUDMaskType.None);
    }

    public static void showWithStatus(Context context, String string, SVProgressHUDMaskType maskType) {
        ViewGroup decorView = getDecorView(context);
        View hud = decorView.findViewById(R.id.svprogresshud);
        if (hud == null) {
            // Inflated with the frame as parent but not attached, so the layout's own size
            // parameters apply when it is added on the next line.
            hud = LayoutInflater.from(context).inflate(R.layout.view_svprogresshud, decorView, false);
            decorView.addView(hud);
            hud.findViewById(R.id.svprogresshud_content).startAnimation(AnimationUtils.loadAnimation(context,
                    SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
        }
        boolean black = maskType == SVProgressHUDMaskType.Black;
        // With Black the box becomes clickable and so consumes touches meant for the screen below;
        // with None it stays transparent and unclickable and lets them through.
        hud.setBackgroundResource(black ? R.color.svprogresshud_mask : android.R.color.transparent);
        hud.setClickable(black);
        ((TextView) hud.findViewById(R.id.svprogresshud_status)).setText(string);
    }

    public static void dismiss(Context context) {
        final ViewGroup decorView = getDecorView(context);
        final View hud = decorView.findViewById(R.id.svprogresshud);
        if (hud == null) {
            return;
        }
        // 退场动画期间再show时新建一个
        hud.setId(View.NO_ID);
        Animation out = AnimationUtils.loadAnimation(context,
                SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to a later main-loop turn instead of being done inside the
                // animation callback.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(hud);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hud.findViewById(R.id.svprogresshud_content).startAnimation(out);
    }

    private static ViewGroup getDecorView(Context context) {
        // A context that is not an Activity fails this cast with ClassCastException.
        return (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
    }
}
