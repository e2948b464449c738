/*
 * Shows one purchase order's details, read from the order stored in MyApplication rather than from
 * intent extras. The header shows the receiver, the address and the first sub-order's id. A list
 * with refresh turned off shows the order through the same adapter type as the order list, and the
 * page extra is passed to that adapter. An observer closes the screen once the adapter reports no
 * rows.
 */
package com.quavator.activity;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.TradeDtailsDataAdaper;
import com.quavator.base.BaseActivity;
import com.quavator.bean.TradeDetailsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购单详情：收货信息、订单号，以及与列表项相同的订单操作（page 同列表页码）
 */
public class MyCenterTradeDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_details);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TradeDetailsInfo.DataEntity tradeDetailsInfo = MyApplication.getApplication().getTradeDetailsInfo();
        if (tradeDetailsInfo == null) {
            // 进程重建后订单已不在内存中
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_trade_receiver)).setText("收货人：" + tradeDetailsInfo.getVo().getReceiverName() + "  " + tradeDetailsInfo.getVo().getReceiverMobile());
        ((TextView) findViewById(R.id.tv_trade_address)).setText("收货地址：" + tradeDetailsInfo.getVo().getAddress());
        ((TextView) findViewById(R.id.tv_trade_order_id)).setText("订单号：" + tradeDetailsInfo.getDvoList().get(0).getOrderId());

        List<TradeDetailsInfo.DataEntity> lists = new ArrayList<>();
        // The list adapter takes a list, so the single order is wrapped in a one-element list.
        lists.add(tradeDetailsInfo);
        PullToRefreshListView lv_trade_details = (PullToRefreshListView) findViewById(R.id.lv_trade_details);
        // Pull gestures are turned off, and nothing on this screen reloads the order.
        lv_trade_details.setMode(PullToRefreshBase.Mode.DISABLED);
        final BaseAdapter adapter = createAdapter(lists, lv_trade_details);
        // 订单取消、确认收货或发货后从列表移除，详情页随之关闭
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // A change that still leaves a row keeps the page open. Only an emptied list
                // closes it.
                if (adapter.getCount() == 0) {
                    finish();
                }
            }
        });
        lv_trade_details.setAdapter(adapter);
    }

    /**
     * A subclass can override this to supply a different adapter. The default passes the page
     * extra, or 0 when it is absent, which is the same number as the pending-payment tab in the
     * order list.
     */
    protected BaseAdapter createAdapter(List<TradeDetailsInfo.DataEntity> lists, PullToRefreshListView lv_trade_details) {
        return new TradeDtailsDataAdaper(this, lists, getIntent().getIntExtra("page", 0), lv_trade_details);
    }
}
