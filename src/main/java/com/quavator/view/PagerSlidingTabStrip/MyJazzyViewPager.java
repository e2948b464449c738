/*
 * ViewPager subclass with only the XML-inflation constructor, so it behaves as a plain ViewPager.
 */
package com.quavator.view.PagerSlidingTabStrip;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 订单页的ViewPager，与PagerSlidingTabStrip配合使用。
 */
public class MyJazzyViewPager extends ViewPager {

    public MyJazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
