// Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView whose one header row is the pull-down indicator, so item positions start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // more rows than the header, and the last of them on screen
                mLastItemVisible = totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }

    /** A list row takes no height of 0, so the indicator sits in a frame that does. */
    @Override
    protected void addHeader(TextView header) {
        FrameLayout row = new FrameLayout(getContext());
        row.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView.addHeaderView(row, null, false);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** Told of every scroll, besides the last-item check this view makes. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** Called when a scroll comes to rest with the last row on screen. */
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }
}
