/*
 * Horizontally scrolling row of tab labels tied to a ViewPager. setViewPager builds one TextView
 * per page and registers a page listener. That listener feeds the scroll position and fraction
 * used to slide the indicator and keep the tab centered, and the selected page used for text
 * color. onDraw paints, in order, a bottom line, the indicator and the dividers between tabs.
 * Style setters store a value and then restyle the tabs or redraw.
 */
package com.quavator.view.PagerSlidingTabStrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标题（取自PagerAdapter.getPageTitle），选中页下方画指示条，底部画一条横线，标签之间画分隔线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds one TextView per page, so a child's index equals its page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    /**
     * Page at the left of the current scroll and the fraction (0 up to 1) toward the next page,
     * both from onPageScrolled. onDraw uses them to place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Page whose tab gets selectedTextColor. It changes only on onPageSelected or setViewPager.
     */
    private int selectedPosition;

    /**
     * When true, tabs share the width equally. Otherwise each is as wide as its text plus
     * tabPadding.
     */
    private boolean shouldExpand;
    private int indicatorColor = 0xFF004EA2;
    private final int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    /**
     * Sizes are in pixels, converted from dp or sp in the constructor.
     */
    private int indicatorHeight;
    private int underlineHeight;
    private final int dividerPadding;
    private final int dividerWidth;
    private final int tabPadding;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF004EA2;
    private int tabBackgroundResId;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to at least the visible width, so expanded tabs
        // fill the bar.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the indicator, underline and dividers are drawn
        // there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: at density 2.0 the indicator is 6 px high and the underline 2 px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);
    }

    /**
     * The pager must already have its adapter, or getAdapter() returns null and this throws. Each
     * call registers one more listener on the pager while the tabs are rebuilt from scratch.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Starts both the indicator and the selected color on the pager's current page.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        // The listener captures its own position, so a tap always selects that tab's page.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab);
    }

    /**
     * Reapplies every style to every tab. With no tabs yet it only redraws, so setters called
     * before setViewPager take effect once the tabs are built.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // A width of 0 with weight 1 splits the container equally among the tabs.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            int padding = shouldExpand ? 0 : tabPadding;
            tab.setPadding(padding, 0, padding, 0);
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so that the point offset·width into the tab sits at the center of the view.
            // Example: a tab at left 300 and width 100 in a 400-wide bar with offset 0 scrolls to
            // 300 − 150 = 150. HorizontalScrollView clamps the value to the valid range.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // With no tabs there is nothing to draw, and currentTab would be null.
        if (tabCount == 0) {
            return;
        }
        int height = getHeight();

        paint.setColor(underlineColor);
        // The underline spans the whole container, including the part scrolled out of view.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // During a swipe the indicator's edges move from the current tab toward the next one.
        // Example: offset 0.5, current tab 0..100 and next 100..300 give an indicator from 50 to
        // 200.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            left += currentPositionOffset * (nextTab.getLeft() - left);
            right += currentPositionOffset * (nextTab.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);

        paint.setColor(dividerColor);
        // A divider sits at the right edge of each tab except the last, inset by dividerPadding
        // from top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dividerWidth, height - dividerPadding, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left edge of the swipe, so for a leftward swipe it is
            // the page one before the target.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // A page selection only changes text colors. The indicator follows onPageScrolled.
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    /**
     * The height is in pixels and takes effect on the next draw.
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /**
     * The size is in pixels and is applied to every tab at once.
     */
    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
