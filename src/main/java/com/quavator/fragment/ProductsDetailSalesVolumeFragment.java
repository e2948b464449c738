/*
 * Shows search results for a keyword or, when the application's search origin is 3 or 4, for the
 * category number in the fragment arguments. onCreateView resets the list state, builds the filter
 * query part once and wires the list in initView. It then calls assignData for page 1, which
 * replays any cached reply for that URL before fetching it over the network. Reaching the last row
 * requests the next page through getMoreLoadUrl and getData, and processData either replaces or
 * extends searchResultList behind a single SearchProductAdapter. The page field is shared between
 * the last-item listener and the request callbacks.
 */
package com.quavator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.adapter.SearchProductAdapter;
import com.quavator.base.BaseFragment;
import com.quavator.bean.SearchResultProductDTO;
import com.quavator.http.ConstValue;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Search results (the keyword's, or for origins 3 and 4 the category's) shown in the order the
 * server returns them. This fragment sends no order parameter.
 */
public class ProductsDetailSalesVolumeFragment extends BaseFragment {

    private View view;
    private SearchProductAdapter searchProductAdapter;
    private PullToRefreshListView lv_trade_details;
    private List<SearchResultProductDTO.DataEntity.ProductListEntity> searchResultList;
    private int page = 1;
    private String keyword;
    /**
     * Query part that selects what is searched, e.g. "keyword=" plus the keyword for origins other
     * than 3 and 4; built once per onCreateView and reused for every page URL.
     */
    private String filter;
    private ImageView back_top;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_listview, container, false);
        }
        // No network check is made here, so a missing connection shows up only as a failed request
        // in getData.
        keyword = MyApplication.getApplication().getKeyWord();
        int from = MyApplication.getApplication().getSearchFrom();
        // Origin 3 puts categoryNo under KEY_TWOCATEGORYID, 4 under KEY_THREECATEGORYID; every
        // other origin searches by keyword.
        filter = from == 3 ? ConstValue.KEY_TWOCATEGORYID + "=" + getArguments().getString("categoryNo")
                : from == 4 ? ConstValue.KEY_THREECATEGORYID + "=" + getArguments().getString("categoryNo") : "keyword=" + keyword;
        // A new list needs a new adapter over it, and the reload starts again from page 1.
        searchResultList = new ArrayList<>();
        searchProductAdapter = null;
        page = 1;

        initView();
        assignData(1);// 初始化页面赋值
        initEvent();

        return view;
    }

    /**
     * Stores the page in the field and returns the same URL shape assignData builds, so both
     * produce identical URLs, and cache keys, for the same page.
     */
    private String getMoreLoadUrl(int page) {
        this.page = page;
        return "http://gsc.shop.example/search/productList?start=0&rows=20" +
                "&" + filter + "&page=" + page
                + "&city=重庆市";
    }


    private void initView() {
        lv_trade_details = (PullToRefreshListView) view.findViewById(R.id.lv_trade_details);
        back_top = (ImageView) view.findViewById(R.id.back_top);

        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回顶部
                if (!lv_trade_details.getRefreshableView().isStackFromBottom()) {
                    lv_trade_details.getRefreshableView().setStackFromBottom(true);
                }
                lv_trade_details.getRefreshableView().setStackFromBottom(false);
            }
        });


        lv_trade_details.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page goes up before the request; onError in getData lowers it again when
                // that load-more fails.
                page++;
                getData(getMoreLoadUrl(page), false);


            }
        });

    }

    /**
     * @param page 页码
     */
    private void assignData(int page) {
        String url = "http://gsc.shop.example/search/productList?start=0&rows=20" +
                "&" + filter +
                "&page=" + page
                + "&city=重庆市";

        LogUtils.i(url);
        //先判断缓存中有没有该页面数据
        String resultCache = ACache.get(context).getAsString(url);
        // A cached reply for this URL is shown right away as a refresh, then replaced when the
        // network reply arrives.
        if (!TextUtils.isEmpty(resultCache)) {
            processData(resultCache, true);
        }
        getData(url, true);
    }

    /**
     * Refills searchResultList on refresh or appends to it on load-more. A reply that does not
     * parse changes nothing, and every parsed reply ends the refresh indicator. No no-data view is
     * shown from here.
     */
    private void processData(String result, boolean isRefresh) {

        SearchResultProductDTO searchResult = GsonUtils.changeGsonToBean(result, SearchResultProductDTO.class);
        LogUtils.i(result);
        if (searchResult != null) {
            if (searchResult.getStatus().equals("true")) {
                if (searchResult.getData().getProductList() != null) {
                    if (searchResultList != null) {
                        // The list is cleared and refilled in place, so an adapter already built
                        // over it needs only notifyDataSetChanged.
                        if (isRefresh) {
                            searchResultList.clear();
                            for (int i = 0; i < searchResult.getData().getProductList().size(); i++) {
                                searchResultList.add(searchResult.getData().getProductList().get(i));
                            }
                        } else {
                            for (int i = 0; i < searchResult.getData().getProductList().size(); i++) {
                                searchResultList.add(searchResult.getData().getProductList().get(i));
                            }
                        }

                        if (searchProductAdapter == null) {
                            searchProductAdapter = new SearchProductAdapter(context, searchResultList);
                            lv_trade_details.getRefreshableView().setAdapter(searchProductAdapter);
                        } else {
                            searchProductAdapter.notifyDataSetChanged();
                        }
                    }
                    lv_trade_details.onRefreshComplete();
                } else {
                    lv_trade_details.onRefreshComplete();
                }
                lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position is one above the list index, e.g. position 1 opens the
                        // first product; the id is handed over through the application object.
                        MyApplication.getApplication().setProductId(searchResultList.get(position - 1).getProductId());
                        Intent intent = new Intent();
                        intent.putExtra("page", 4);
                        intent.setClass(ProductsDetailSalesVolumeFragment.this.context, ProductDetailsActivity.class);
                        ProductsDetailSalesVolumeFragment.this.context.startActivity(intent);

                    }
                });
            } else {
                lv_trade_details.onRefreshComplete();
            }
        }
    }


    private void getData(final String url, final boolean isRefresh) {
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The loading dialog shows for every request here, load-more included.
                        SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        // A failed load-more takes the page back, so the next one asks for it again.
                        lv_trade_details.onRefreshComplete();
                        if (!isRefresh) {
                            page--;
                        }
                        LogUtils.i("请求失败");

                    }

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, then the raw reply is cached
                        // under the full URL for the next assignData of that page.
                        SVProgressHUD.dismiss(context);
                        processData(response, isRefresh);
                        //存入到ACache
                        ACache.get(context).put(url, response);
                    }
                });
    }

    private void initEvent() {
        lv_trade_details.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The back-to-top button appears once the first visible row is past position 20.
                if (firstVisibleItem > 20) {
                    back_top.setVisibility(View.VISIBLE);
                } else {
                    back_top.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are reported under the same page name in onResume and onPause, so each
        // visible period counts as one analytics page view.
        MobclickAgent.onPageStart("ProductsDetailSalesVolumeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductsDetailSalesVolumeFragment");
    }

}
