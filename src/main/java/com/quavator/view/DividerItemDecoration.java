/*
 * Item decoration that reserves space after each list item and draws a divider drawable into it,
 * below items in vertical mode and to the right of items otherwise. getItemOffsets opens the gap,
 * and onDraw paints the same drawable into it for each attached child.
 */
package com.quavator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavator.R;

/**
 * RecyclerView的分割线，orientation同LinearLayoutManager：VERTICAL画在每项下方，HORIZONTAL画在每项右侧。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        divider = context.getResources().getDrawable(R.drawable.divider_item);
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn for the items on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any orientation value other than VERTICAL is treated as horizontal.
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts at the child's bottom edge plus its bottom margin and spans the
                // drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                // The divider spans the list's width between the left and right padding.
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                // Starts at the child's right edge plus its right margin and spans the drawable's
                // intrinsic width.
                int left = child.getRight() + params.rightMargin;
                // The divider spans the list's height between the top and bottom padding.
                divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    /**
     * Every item, including the last, gets a gap equal to the drawable's intrinsic size on one
     * side. The gap does not include the item's margin, which onDraw adds when placing the
     * divider.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
