// Stand-in for the PhotoView library's PhotoView: an ImageView that tells where it shows (getInfo) and can move and scale itself onto such a place (animaTo).
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where this view shows on screen now. */
    public Info getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Info(new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight()));
    }

    /** Moves and scales this view onto info's place, then sets it back and runs completeCallBack. */
    public void animaTo(Info info, final Runnable completeCallBack) {
        RectF from = getInfo().mRect;
        setPivotX(0);
        setPivotY(0);
        animate().translationX(info.mRect.left - from.left)
                .translationY(info.mRect.top - from.top)
                .scaleX(info.mRect.width() / from.width())
                .scaleY(info.mRect.height() / from.height())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setTranslationX(0);
                        setTranslationY(0);
                        setScaleX(1);
                        setScaleY(1);
                        completeCallBack.run();
                    }
                });
    }
}
