/*
 * Adds one hint TextView as a non-selectable header and another as a footer. Pulling down while
 * the first row is visible grows the header at 1/1.8 of the finger distance. On release the header
 * either locks at refreshHeight and calls onRefresh, or collapses. The refreshing and loading
 * flags keep each callback from firing again until stopRefresh or stopLoadMore clears them.
 * Loading more starts when the footer is tapped or the list scrolls to its last row, but only
 * while pullLoadEnable is true and a listener is set.
 */
package com.quavator.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.R;

/**
 * 可下拉刷新、上拉加载更多的ListView（列表头尾各多一行提示）。下拉超过提示行高度松手时回调onRefresh，
 * 滑到底或点底部提示时回调onLoadMore；加载完由调用方stopRefresh/stopLoadMore，没有更多时setPullLoadEnable(false)。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The pull resistance: a 90 px drag grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * The release threshold and the locked height during a refresh, read from the hint layout's
     * fixed height before the header is collapsed.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    private float lastY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = (TextView) inflater.inflate(R.layout.view_xlistview_hint, this, false);
        refreshHeight = headerView.getLayoutParams().height;
        setHeaderHeight(0);
        // The header is added as not selectable, so it cannot be clicked as a list row.
        addHeaderView(headerView, null, false);
        footerView = (TextView) inflater.inflate(R.layout.view_xlistview_hint, this, false);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        // The footer stays hidden until setPullLoadEnable(true).
        footerView.setVisibility(GONE);
        setOnScrollListener(this);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
        footerView.setText("查看更多");
    }

    public void stopRefresh() {
        refreshing = false;
        // refreshing is cleared first so that setHeaderHeight restores the pull hint text.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        // Negative heights, from pushing up past a collapsed header, are clamped to 0.
        headerView.getLayoutParams().height = Math.max(height, 0);
        headerView.requestLayout();
        // While a refresh is running, the in-progress text is kept instead of the pull hints.
        if (!refreshing) {
            headerView.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        // Both triggers run through this guard, so a load is not started twice before
        // stopLoadMore.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footerView.setText("正在加载…");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int headerHeight = headerView.getLayoutParams().height;
                // Dragging down at the top grows the header; a header already above 0 also shrinks
                // when pushed up, because deltaY is then negative.
                if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RADIO));
                    // Keeps the first row pinned to the top while the header grows.
                    setSelection(0);
                    // Returning true here skips ListView's own scrolling for this move.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && headerView.getLayoutParams().height > 0) {
                    // For example, with refreshHeight 150, releasing at 180 locks at 150 and
                    // refreshes, while releasing at 100 collapses; without a listener the header
                    // always collapses.
                    if (headerView.getLayoutParams().height >= refreshHeight && listener != null) {
                        refreshing = true;
                        // The text is set before setHeaderHeight, which leaves it unchanged
                        // because refreshing is already true.
                        headerView.setText("正在刷新…");
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // 下拉过的手势不再当作点击
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counts include the header and footer rows, so a total above 2 means at least one
        // data row exists before load more can trigger.
        if (totalItemCount > 2 && firstVisibleItem + visibleItemCount == totalItemCount) {
            startLoadMore();
        }
    }
}
