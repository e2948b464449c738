/*
 * Shows a vertical list of settled merchants fetched from the server. onCreate sets up the shared
 * title bar and calls initView, which prepares the RecyclerView without an adapter. onResume then
 * calls webRequest, so the list is fetched again each time the screen comes back to the
 * foreground. The response is parsed with Gson, and only when its status field is the string
 * "true" does a new adapter wrapping the returned data list replace the RecyclerView's adapter.
 */
package com.quavator.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.SettledMerchantsAdapter;
import com.quavator.base.BaseActivity;
import com.quavator.bean.SettledMerchantsBean;
import com.quavator.util.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 入驻商户界面
 */
public class SettledMerchantsActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private SettledMerchantsBean settledMerchantsBean;
    /**
     * Holds the data list from the most recent successful response; each refresh reassigns it
     * rather than merging.
     */
    private List<SettledMerchantsBean.DataBean> dataBeenList;
    private SettledMerchantsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settled_merchants);
        findViewById(R.id.common_title).setVisibility(View.VISIBLE);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText("入驻商户");
        findViewById(R.id.tv_top_right).setVisibility(View.GONE);//去掉右上角
        initView();

    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter content
        // changes.
        mRecyclerView.setHasFixedSize(true);
        // 使用 linearlayoutmanager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 垂直方向
        // 需要设置layoutmanager
        mRecyclerView.setLayoutManager(layoutManager);
        // 与listview类似，还有 StaggeredGridLayoutManager 与 gridlayoutmanager ，达到瀑布流效果
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//动画
    }

    private void webRequest() {
        String url = "http://192.168.0.126:9303/market-app/enterMerchant/getEnterMerchantList";

        String sessionId = MyApplication.getApplication().getSessionID();
        // The session id is appended as a query parameter only when it is non-empty, so a request
        // without a session goes to the bare URL; with session "abc" the URL ends in
        // "?sessionId=abc".
        if (!TextUtils.isEmpty(sessionId)) {
            url = url + "?sessionId=" + MyApplication.getApplication().getSessionID();
        }
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(response + "关注response");
                        Gson gson = new Gson();
                        settledMerchantsBean = gson.fromJson(response, SettledMerchantsBean.class);
                        // TextUtils.equals compares null-safely, so a missing status counts as
                        // failure and leaves the current adapter in place.
                        if (TextUtils.equals(settledMerchantsBean.getStatus(), "true")) {
                            dataBeenList = settledMerchantsBean.getData();
                            mAdapter = new SettledMerchantsAdapter(SettledMerchantsActivity.this, dataBeenList);
                            mRecyclerView.setAdapter(mAdapter);


                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        webRequest();
    }
}
