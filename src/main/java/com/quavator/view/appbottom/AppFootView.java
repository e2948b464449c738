/*
 * Inflates the item views as direct children, makes itself their click listener, and maps each
 * child to a position by parsing its tag as an integer. perform marks only the matching child as
 * selected and reports its position. hideSellerFunction shows either positions below 5 or
 * positions 5 and above, and makes a new selection when the current one is hidden. A separate
 * badge TextView shows a count capped at "99+".
 */
package com.quavator.view.appbottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavator.R;

/**
 * 底部导航栏：买家 0首页 3购物车 4我的，卖家 5首页 6订单 7商品 8客户。每项的位置写在布局的tag里。
 */
public class AppFootView extends LinearLayout implements View.OnClickListener {
    private static final int FIRST_SELLER_POSITION = 5;

    private final TextView badge;
    private FootCallBack footCallBack;
    /**
     * -1 matches no item, so the first hideSellerFunction call always selects an item.
     */
    private int position = -1;

    public AppFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.app_foot_bg);
        inflate(context, R.layout.app_foot_view, this);
        // Every direct child must carry a tag that is an integer string, because clicks and the
        // loops parse it with getPosition.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        badge = (TextView) findViewById(R.id.app_foot_badge);
    }

    public interface FootCallBack {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(FootCallBack footCallBack) {
        this.footCallBack = footCallBack;
    }

    @Override
    public void onClick(View v) {
        perform(getPosition(v));
    }

    /**
     * 选中position对应的项并回调
     */
    public void perform(int position) {
        this.position = position;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.setSelected(getPosition(item) == position);
        }
        // The callback runs even when position is already selected, so callers are notified again
        // on a repeat tap.
        if (footCallBack != null) {
            footCallBack.onItemClick(position);
        }
    }

    /**
     * state为"seller"时只显示卖家项，否则只显示买家项；当前选中的项不在其中时改选显示的第一项
     */
    public void hideSellerFunction(String state) {
        boolean seller = "seller".equals(state);
        boolean selectedShown = false;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int itemPosition = getPosition(item);
            // >= binds before ==: with seller true, position 6 is shown and 3 is hidden; with
            // seller false, the reverse.
            boolean shown = itemPosition >= FIRST_SELLER_POSITION == seller;
            item.setVisibility(shown ? VISIBLE : GONE);
            selectedShown |= shown && itemPosition == position;
        }
        if (!selectedShown) {
            // For example, switching to seller while position 3 is selected moves the selection to
            // 5.
            perform(seller ? FIRST_SELLER_POSITION : 0);
        }
    }

    public void Item4showBadgeView(Context context, int count) {
        // A zero or negative count hides the badge.
        if (count <= 0) {
            Item4hideBadgeView();
            return;
        }
        // For example, 150 shows "99+" and 7 shows "7".
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(VISIBLE);
    }

    public void Item4hideBadgeView() {
        badge.setVisibility(GONE);
    }

    private static int getPosition(View item) {
        return Integer.parseInt((String) item.getTag());
    }
}
