// Stand-in for Android-PullToRefresh's PullToRefreshBase: the refreshable view with a pull indicator above and below it; a pull past its edge starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    protected final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (48 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context);
        mHeader = indicator(context);
        mFooter = indicator(context);
        addHeader(mHeader);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** The scrolling view; this view's XML attributes stay on this view. */
    protected abstract T createRefreshableView(Context context);

    /** Puts the pull-down indicator above the refreshable view. */
    protected void addHeader(TextView header) {
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView indicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(Color.DKGRAY);
        return indicator;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        // The indicators snap back to zero at once; the library scrolls its header back smoothly.
        setHeaderHeight(0);
        setIndicatorHeight(mFooter, 0);
    }

    private boolean hasListener() {
        return mOnRefreshListener != null || mOnRefreshListener2 != null;
    }

    private boolean canPullDown() {
        return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && hasListener()) {
            float dy = ev.getY() - mDownY;
            return dy > mTouchSlop && canPullDown() || dy < -mTouchSlop && canPullUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || !hasListener()) {
            return false;
        }
        int pull = (int) (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (canPullDown()) {
                    mHeader.setText(pull >= mRefreshHeight ? "松开刷新" : "下拉刷新");
                    setHeaderHeight(Math.max(pull, 0));
                }
                if (canPullUp()) {
                    mFooter.setText(-pull >= mRefreshHeight ? "松开加载" : "上拉加载更多");
                    setIndicatorHeight(mFooter, Math.max(-pull, 0));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pull >= mRefreshHeight && canPullDown()) {
                    mRefreshing = true;
                    mHeader.setText("正在刷新...");
                    setHeaderHeight(mRefreshHeight);
                    // When both listener kinds are set, this stub calls OnRefreshListener2, while
                    // the library calls OnRefreshListener first.
                    if (mOnRefreshListener2 != null) {
                        mOnRefreshListener2.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else if (-pull >= mRefreshHeight && canPullUp()) {
                    mRefreshing = true;
                    mFooter.setText("正在加载...");
                    setIndicatorHeight(mFooter, mRefreshHeight);
                    if (mOnRefreshListener2 != null) {
                        mOnRefreshListener2.onPullUpToRefresh(this);
                    } else {
                        mOnRefreshListener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    /** The pull-down indicator's height: 0 at rest, the pulled distance while pulling, a fixed height while refreshing. */
    protected void setHeaderHeight(int height) {
        setIndicatorHeight(mHeader, height);
    }

    protected final int getHeaderHeight() {
        return mHeader.getLayoutParams().height;
    }

    private static void setIndicatorHeight(TextView indicator, int height) {
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        params.height = height;
        indicator.setLayoutParams(params);
    }
}
