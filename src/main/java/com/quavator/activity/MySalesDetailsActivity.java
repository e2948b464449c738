/*
 * Order details screen that keeps all loading from MyCenterTradeDetailsActivity and only swaps in
 * the sales list adapter.
 */
package com.quavator.activity;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.adapter.TradeDtailsDataSalesAdaper;
import com.quavator.bean.TradeDetailsInfo;

import java.util.List;

/**
 * 销售单详情：与采购单详情相同，订单操作用销售单列表项的
 */
public class MySalesDetailsActivity extends MyCenterTradeDetailsActivity {

    @Override
    protected BaseAdapter createAdapter(List<TradeDetailsInfo.DataEntity> lists, PullToRefreshListView lv_trade_details) {
        // The "page" extra, 0 when absent, goes to the adapter; the list view argument is not
        // used.
        return new TradeDtailsDataSalesAdaper(this, lists, getIntent().getIntExtra("page", 0));
    }
}
