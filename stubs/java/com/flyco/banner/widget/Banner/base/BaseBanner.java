// Stand-in for FlycoBanner's BaseBanner: a ViewPager over a list of items that pages on by itself; a subclass makes each page's view.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E> extends FrameLayout {

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    protected List<E> mDatas = new ArrayList<>();
    private final ViewPager mViewPager;
    private long mPeriodSeconds = 5;
    private boolean mAutoScrollEnable = true;
    private OnItemClickL mOnItemClickL;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
            postDelayed(this, mPeriodSeconds * 1000);
        }
    };

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view of page position, made from mDatas.get(position). */
    public abstract View onCreateItemView(int position);

    /**
     * This stub builds the pages here, whereas the library's setSource only stores the list and
     * startScroll builds the pages.
     */
    public BaseBanner<E> setSource(List<E> list) {
        mDatas = new ArrayList<>(list);
        mViewPager.setAdapter(new BannerAdapter());
        return this;
    }

    /** Seconds between pages. */
    public BaseBanner<E> setPeriod(long period) {
        mPeriodSeconds = period;
        return this;
    }

    public void setAutoScrollEnable(boolean autoScrollEnable) {
        mAutoScrollEnable = autoScrollEnable;
    }

    /**
     * Here it only reschedules the paging task, while in the library startScroll also builds the
     * pages from the source.
     */
    public void startScroll() {
        pauseScroll();
        if (mAutoScrollEnable) {
            postDelayed(mScrollTask, mPeriodSeconds * 1000);
        }
    }

    public void pauseScroll() {
        removeCallbacks(mScrollTask);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        mOnItemClickL = onItemClickL;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View item = onCreateItemView(position);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickL != null) {
                        mOnItemClickL.onItemClick(position);
                    }
                }
            });
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
