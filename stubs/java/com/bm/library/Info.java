// Stand-in for the PhotoView library's Info: the place on screen where a PhotoView showed.
package com.bm.library;

import android.graphics.RectF;

public class Info {

    final RectF mRect;

    Info(RectF rect) {
        mRect = rect;
    }
}
