// Stand-in for SwipeMenuListView's SwipeMenuItem: one button of a row's menu, with its background, icon and width.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        background = context.getResources().getDrawable(resId);
    }

    public void setIcon(int resId) {
        icon = context.getResources().getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Package-private here, whereas the library's getters for background, icon and width are
     * public.
     */
    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}
