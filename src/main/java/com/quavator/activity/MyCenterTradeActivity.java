/*
 * Shows purchase orders in five status tabs: a ViewPager backed by MyPagerAdapter, with a
 * PagerSlidingTabStrip bound to it. initView sets the adapter before binding the strip, then
 * styles the strip. It then opens the tab index held in MyApplication and resets that shared value
 * to -1, so the index applies only once.
 */
package com.quavator.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.fragment.DaiFaHuoFragment;
import com.quavator.fragment.DaiFuKuanFragment;
import com.quavator.fragment.DaiShouHuoFragment;
import com.quavator.fragment.JiaoYiWanChengFragment;
import com.quavator.fragment.YiQuXiaoFragment;
import com.quavator.view.PagerSlidingTabStrip.MyJazzyViewPager;
import com.quavator.view.PagerSlidingTabStrip.PagerSlidingTabStrip;

/**
 * 我的中心 -》 交易（采购单）
 */
public class MyCenterTradeActivity extends BaseActivity {

    private MyJazzyViewPager pager;
    private PagerSlidingTabStrip tabs;
    /**
     * Display metrics, used to turn the dp and sp sizes below into pixels for the tab strip.
     */
    private DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_center_trade);
        initView();
    }

    @Override
    protected void initView() {
        dm = getResources().getDisplayMetrics();
        pager = (MyJazzyViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("采购单");
        LinearLayout layout_return = (LinearLayout) findViewById(R.id.layout_return);
        layout_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The strip is bound only after the pager has its adapter.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs.setViewPager(pager);
        setTabsValue();
        // 从“我的”页订单数量进入时打开对应状态
        pager.setCurrentItem(Math.max(MyApplication.getApplication().getFragmentNum(), 0));
        // Reset straight after use, so a later visit with no index set falls back to tab 0.
        MyApplication.getApplication().setFragmentNum(-1);
    }

    /**
     * 传递标签栏数值
     */
    private void setTabsValue() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.TRANSPARENT);
        // applyDimension scales by screen density, and the int cast drops any fraction. For
        // example, 4dp is 12 pixels at density 3.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 16sp is scaled by density and font scale, so setTextSize gets a pixel value.
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));
        tabs.setIndicatorColor(Color.parseColor("#004ea2"));
        tabs.setSelectedTextColor(Color.parseColor("#004ea2"));
        tabs.setTextColor(Color.parseColor("#676767"));
        tabs.setTabBackground(0);
    }

    /**
     * 绑定适配器，标签顺序即订单页码：0 待付款，1 待发货，2 待收货，3 交易完成，4 已取消
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles = {"待付款", "待发货", "待收货", "交易完成", "已取消"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position comes from the pager. It stays within 0..4 because getCount returns the
            // length of titles.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment. FragmentPagerAdapter calls getItem only when no
            // fragment for that position is already attached.
            if (position == 0) {
                return new DaiFuKuanFragment();
            } else if (position == 1) {
                return new DaiFaHuoFragment();
            } else if (position == 2) {
                return new DaiShouHuoFragment();
            } else if (position == 3) {
                return new JiaoYiWanChengFragment();
            }
            // Position 4, and any position above 3, gets the cancelled-orders fragment.
            return new YiQuXiaoFragment();
        }
    }
}
