/*
 * Returns the enter or exit animation for a gravity: slides for BOTTOM and TOP, fades for CENTER,
 * and -1 for any other gravity. The method is package-private, so only classes in this package can
 * call it.
 */
package com.quavator.view.svprogresshud;

import android.view.Gravity;

import com.quavator.R;

public class SVProgressHUDAnimateUtil{
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
            case Gravity.TOP:
                return isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;

            case Gravity.CENTER:
                return isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;

            default:
                return INVALID;
        }
    }
}
