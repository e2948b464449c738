/*
 * Shows the browsing history saved as JSON under "historyList" in the "config" SharedPreferences,
 * or a placeholder view when nothing is saved. The list is rebuilt in every onResume, so returning
 * to this screen picks up changes made elsewhere. Tapping an entry stores its product id on the
 * application object and opens ProductDetailsActivity with page 4.
 */
package com.quavator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.HistoryListAdapter;
import com.quavator.base.BaseActivity;
import com.quavator.bean.HistoryListBean;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.view.DividerItemDecoration;

public class HistoryListActivity extends BaseActivity {

    private Gson gson;
    private HistoryListBean historyListBean;
    private HistoryListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout stub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        // Reuses the shared title bar: it shows the title and back button and hides the right-hand
        // action.
        findViewById(R.id.common_title).setVisibility(View.VISIBLE);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText("浏览历史");
        findViewById(R.id.tv_top_right).setVisibility(View.GONE);
        initView();
    }

    @Override
    protected void initView() {
        stub = (RelativeLayout) findViewById(R.id.vs_no_history);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Rows are separated by vertical dividers in a vertical linear list.
        mRecyclerView.setHasFixedSize (true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // An empty default means a missing key and an empty string are both treated as no history.
        String historyList_str = sp.getString("historyList", "");
        LogUtil.Debug(historyList_str+"historyhistoryhistory");
        if (TextUtils.isEmpty(historyList_str)) {
            mRecyclerView.setVisibility(View.GONE);
            stub.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            stub.setVisibility(View.GONE);
            gson = new Gson();
            // A new adapter is built on each resume from the freshly parsed list, so the click
            // listener below indexes the same list the adapter shows.
            historyListBean = gson.fromJson(historyList_str, HistoryListBean.class);
            mAdapter = new HistoryListAdapter(this, historyListBean.getHistory());
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new HistoryListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    intent.putExtra("page",4);
                    // The product id is passed through MyApplication rather than the intent; only
                    // "page" is sent as an extra.
                    MyApplication.getApplication().setProductId(historyListBean.getHistory().get(position).getProductId());
                    intent.setClass(HistoryListActivity.this,ProductDetailsActivity.class);
                    startActivity(intent);
                }
            });
            LogUtils.d("no_historyList_str" + historyList_str);
        }
    }
}
