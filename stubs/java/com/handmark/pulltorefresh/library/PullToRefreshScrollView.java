// Stand-in for the PullToRefreshScrollView of this app's Android-PullToRefresh copy: a ScrollView under the pull-down indicator that reports the indicator's height and the scroll offset.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public interface OnTouchEventMoveListenre {
        /** The pulled-out header shrinks, from its resting height mOriginalHeaderHeight, to mHeaderHeight. */
        void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight);

        /** The header is pulled out further. */
        void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight);

        /** The content scrolled; alpha is its scroll offset in pixels. */
        void onSlide(int alpha);
    }

    private OnTouchEventMoveListenre mMoveListener;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context) {
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (mMoveListener != null) {
                    mMoveListener.onSlide(t);
                }
            }
        };
    }

    /** Content given in XML goes into the ScrollView. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mRefreshableView.addView(child, index, params);
    }

    @Override
    protected void setHeaderHeight(int height) {
        int old = getHeaderHeight();
        super.setHeaderHeight(height);
        if (mMoveListener == null || height == old) {
            return;
        }
        if (height > old) {
            mMoveListener.onSlideDwon(0, height);
        } else {
            mMoveListener.onSlideUp(0, height);
        }
    }

    public void setOnTouchEventMoveListenre(OnTouchEventMoveListenre listener) {
        mMoveListener = listener;
    }
}
