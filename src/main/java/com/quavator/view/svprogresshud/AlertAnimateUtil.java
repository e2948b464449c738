/*
 * Maps a gravity and an in/out flag to an animation resource: slides for BOTTOM, fades for CENTER,
 * and -1 for any other gravity.
 */
package com.quavator.view.svprogresshud;

import android.view.Gravity;

import com.quavator.R;

public class AlertAnimateUtil{
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;

            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;

            default:
                return INVALID;
        }
    }
}
