/*
 * Shows a pull-to-refresh list of products sorted by price in descending order, building either a
 * category query or a keyword query from the application-wide search-source value (3, 4 or
 * anything else). onCreateView inflates the layout once and calls initData, which checks the
 * network, resets the list state and the page counter, and wires the list through initView and
 * initEvent before assignData requests page 1. A cached response for the same request string is
 * shown first, then a POST fetches it again, and processData parses either one into the bean, list
 * and adapter that match the source. Reaching the last row bumps the shared page counter and
 * appends the next page, and a failed append steps the counter back.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.activity.SearchProductActivity;
import com.quavator.adapter.Products4SearchGoodsAdapter;
import com.quavator.adapter.SearchProductAdapter;
import com.quavator.base.BaseFragment;
import com.quavator.bean.Products4SearchGoodsBean;
import com.quavator.bean.SearchResultProductDTO;
import com.quavator.http.ConstValue;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.util.NetWorkHelper;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 商品筛选之价格降序
 */
public class ProductsDetailPriceDownFragment extends BaseFragment {

    /**
     * The list's refreshable view holds the rows; both click handlers subtract one from the
     * clicked position before indexing their list.
     */
    private PullToRefreshListView lv_trade_details;
    private TextView products_content_label;
    private View view;
    /**
     * Page number, starting at 1, shared by the load-more listener, getMoreLoadUrl and onBefore in
     * getData, which shows the loading dialog only while this is 1.
     */
    private int page = 1;

    private SearchProductAdapter searchProductAdapter;
    /**
     * Rows for keyword searches; initData gives it a new list, a refresh clears and refills it,
     * and load more appends to it.
     */
    private List<SearchResultProductDTO.DataEntity.ProductListEntity> searchResultList;
    /**
     * Holds the last request string built by either getMoreLoadUrl or assignData.
     */
    String url;
    private SearchProductActivity searchProductActivitys;
    //总页数
    private int commoditySum = 1;

    /**
     * Inner ListView of lv_trade_details; onError checks its adapter for an empty list and
     * onScroll reads its last visible position.
     */
    private ListView commodityList;
    private ImageView back_top;
    /**
     * Read from the fragment arguments only when the source is 3 or 4; for other sources it keeps
     * whatever it held.
     */
    private String categoryNo;
    private String keyword;

    private Products4SearchGoodsAdapter products4SearchGoodsAdapter; //展示商品信息的适配器
    /**
     * Last parsed response for sources 3 and 4, kept so processData can read its status, list and
     * total pages.
     */
    private Products4SearchGoodsBean products4SearchGoodsBeanResult;
    /**
     * The adapter is built over this very list object, so adding items to it and notifying the
     * adapter is enough to show an appended page.
     */
    private List<Products4SearchGoodsBean.DataEntity.ProductListEntity> productList;//商品列表

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The view is inflated only on the first call, so a later onCreateView reuses it and
        // initData binds the same child views again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_listview, container, false);
        }

        // initData runs on every onCreateView, so each view creation reloads from page 1.
        initData();
        return view;
    }

    private void initData() {
        // Closes any loading dialog, such as the one the retry click below shows just before it
        // calls this method again.
        SVProgressHUD.dismiss(context);
        final LinearLayout ll_no_net; //无网络示意图
        LinearLayout ll_no_data; //无搜索到商品示意图
        LinearLayout ll_no_order;
        ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
        back_top = (ImageView) view.findViewById(R.id.back_top);
        // A result of 0 is treated as offline: only the no-network view shows, and tapping it
        // shows the loading dialog and runs initData again.
        int netState = NetWorkHelper.isNetWorkAvailable(context);
        if (netState == 0) {
            ll_no_net.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            ll_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    initData();
                }
            });
        } else {
            ll_no_net.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            // Sources 3 and 4 both read categoryNo; they differ only in which category key the
            // query builders put in front of it.
            int searchFrom = MyApplication.getApplication().getSearchFrom();
            if (searchFrom == 3) {
                categoryNo = getArguments().getString("categoryNo");
            } else if (searchFrom == 4) {
                categoryNo = getArguments().getString("categoryNo");
            }
            keyword = MyApplication.getApplication().getKeyWord();
            // A new list needs a new adapter over it, and the reload starts again from page 1.
            searchResultList = new ArrayList<>();
            searchProductAdapter = null;
            page = 1;
            initView();
            // assignData requests page 1 itself and leaves the page field as reset above.
            assignData(1);
        }

    }

    /**加载更多**/
    private String getMoreLoadUrl(int pages) {
        // Stores pages into the shared counter, then builds the same query as assignData; for
        // example source 3 with pages 2 gives the second-level category key with categoryNo, the
        // desc pair, page=2 and order=price. The keyword branch fixes start=0 and rows=20, so only
        // the page value changes between calls.
        page = pages;
        int searchFrom = MyApplication.getApplication().getSearchFrom();
        if (searchFrom == 3) {
            url = "http://gsc.example/search/productList?" + ConstValue.KEY_TWOCATEGORYID + "=" + categoryNo +
                    "&" + ConstValue.KEY_DESC + "=" + ConstValue.KEY_DESC +"&page=" + page + "&order=price&city=\u91cd\u5e86\u5e02";
        } else if (searchFrom == 4) {
            url = "http://gsc.example/search/productList?" + ConstValue.KEY_THREECATEGORYID + "=" + categoryNo +
                    "&" + ConstValue.KEY_DESC + "=" + ConstValue.KEY_DESC +"&page=" + page + "&order=price&city=\u91cd\u5e86\u5e02";
        } else {
            url = "http://gsc.example/search/productList?start=0&rows=20&keyword=" + keyword + "&page=" + page + "&order=price&desc=desc&city=\u91cd\u5e86\u5e02";
        }
        return url;
    }

    /**原始加载**/
    private void initView() {
        lv_trade_details = (PullToRefreshListView) view.findViewById(R.id.lv_trade_details);
        // Looks up the same view id as the back_top field set in initData, so hiding it here and
        // toggling it in onScroll act on one view.
        ImageView back_top = (ImageView) view.findViewById(R.id.back_top);
        back_top.setVisibility(View.GONE);
        products_content_label = (TextView) view.findViewById(R.id.products_content_label);
        products_content_label.setVisibility(View.GONE);
        commodityList = lv_trade_details.getRefreshableView();
        searchProductActivitys = (SearchProductActivity) getActivity();
        // 回到顶部
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either way the list ends with stack-from-bottom off; turning it on first makes
                // the final false a real change of that setting.
                if (!lv_trade_details.getRefreshableView().isStackFromBottom()) {
                    lv_trade_details.getRefreshableView().setStackFromBottom(true);
                }
                lv_trade_details.getRefreshableView().setStackFromBottom(false);
            }
        });

        // Only the pull at the end of the list is enabled; page 1 is loaded by assignData, not by
        // a pull.
        lv_trade_details.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The counter is raised before the query is built; for example after page 1 this
                // asks for page 2, and if that request fails onError brings the counter back to 1.
                page++;
                getData(getMoreLoadUrl(page), false);
            }
        });
        initEvent();
    }

    /**
     * Builds the same query as getMoreLoadUrl from the given page but leaves the page field
     * untouched.
     */
    private void assignData(int pages) {
        int searchFrom = MyApplication.getApplication().getSearchFrom();
        if (searchFrom == 3) {
            url = "http://gsc.example/search/productList?" + ConstValue.KEY_TWOCATEGORYID + "=" + categoryNo +
                    "&" + ConstValue.KEY_DESC + "=" + ConstValue.KEY_DESC + "&page=" + pages + "&order=price&city=\u91cd\u5e86\u5e02";
        } else if (searchFrom == 4) {
            url = "http://gsc.example/search/productList?" + ConstValue.KEY_THREECATEGORYID + "=" + categoryNo +
                    "&" + ConstValue.KEY_DESC + "=" + ConstValue.KEY_DESC + "&page=" + pages + "&order=price&city=\u91cd\u5e86\u5e02";
        } else {
            url = "http://gsc.example/search/productList?start=0&rows=20&keyword=" + keyword + "&page=" + pages + "&order=price&desc=desc&city=\u91cd\u5e86\u5e02";
        }
        LogUtils.i(url);
        // The cache is keyed by the full request string; a stored response is shown at once as a
        // refresh, then getData fetches again, and a successful fetch replaces both the rows and
        // the cache entry.
        String result = ACache.get(context).getAsString(url);
        if (!TextUtils.isEmpty(result)) {
            processData(result, true);
        }
        getData(url, true);
    }

    /**数据处理**/
    private void processData(String result, boolean isRefresh) {
        // Sources 3 and 4 are parsed as Products4SearchGoodsBean and all others as
        // SearchResultProductDTO; each path has its own list and adapter.
        int searchFrom = MyApplication.getApplication().getSearchFrom();
        if (searchFrom == 4 || searchFrom == 3){
            products4SearchGoodsBeanResult = GsonUtils.changeGsonToBean(result, Products4SearchGoodsBean.class);
            if (products4SearchGoodsBeanResult != null) {
                // Status is compared as the string "true"; any other status skips the row updates
                // but still ends the refresh and reads the total pages.
                if (products4SearchGoodsBeanResult.status.equals("true")) {
                    if (isRefresh) {
                        // On refresh the response's own list becomes productList and a new adapter
                        // is set, so a cached page followed by the fetched page sets two adapters
                        // in turn.
                        productList = products4SearchGoodsBeanResult.data.productList;
                        products4SearchGoodsAdapter = new Products4SearchGoodsAdapter(context, productList);
                        lv_trade_details.getRefreshableView().setAdapter(products4SearchGoodsAdapter);
                    } else {
                        // Appending relies on an earlier refresh having set productList and the
                        // adapter.
                        for (Products4SearchGoodsBean.DataEntity.ProductListEntity product : products4SearchGoodsBeanResult.data.productList) {
                            productList.add(product);
                        }
                        products4SearchGoodsAdapter.notifyDataSetChanged();
                    }
                    // Set again after each successful response; the click stores the product id in
                    // the application object and opens the detail screen with a page extra of 4.
                    lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                            Intent intent = new Intent();
                            intent.putExtra("page", 4);
                            MyApplication.getApplication().setProductId(productList.get(position-1).productId);
                            intent.setClass(context, ProductDetailsActivity.class);
                            startActivity(intent);

                        }
                    });
                }
                // Runs whatever the status was, so the pull indicator at the end of the list
                // always stops.
                lv_trade_details.onRefreshComplete();
                // A total of 0 pages (or no data) switches to the no-data view. Any other value
                // only updates the page label.
                commoditySum = products4SearchGoodsBeanResult.data == null ? 0 : products4SearchGoodsBeanResult.data.totalPages;
                if (commoditySum == 0) {
                    products_content_label.setVisibility(View.GONE);
                    LinearLayout ll_no_net;
                    LinearLayout ll_no_data;
                    LinearLayout ll_no_order;
                    ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                    ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                    ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                    ll_no_order.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    products_content_label.setVisibility(View.GONE);
                }
            } else {
                // A response that parses to null shows the no-data view and hides the page label.
                LinearLayout ll_no_net;
                LinearLayout ll_no_data;
                LinearLayout ll_no_order;
                ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                ll_no_order.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                products_content_label.setVisibility(View.GONE);
            }

        } else {
            // Keyword results keep one list object for this fragment's load, so the adapter
            // created below stays valid across refreshes and appends.
            SearchResultProductDTO searchResult = GsonUtils.changeGsonToBean(result, SearchResultProductDTO.class);
            LogUtils.i(result);
            if (searchResult != null) {
                if (searchResult.getStatus().equals("true")) {
                    if (searchResult.getData().getProductList() != null) {
                        // A refresh clears and refills the list rather than replacing it, so the
                        // adapter already bound to it keeps working.
                        if (searchResultList != null) {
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
                            // initData sets the adapter to null, so it is created on the first
                            // successful response after each reload and only notified afterwards.
                            if (searchProductAdapter == null) {
                                searchProductAdapter = new SearchProductAdapter(context, searchResultList);
                                lv_trade_details.getRefreshableView().setAdapter(searchProductAdapter);
                            } else {
                                searchProductAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                            MyApplication.getApplication().setProductId(searchResultList.get(position - 1).getProductId());
                            Intent intent = new Intent();
                            intent.putExtra("page", 4);
                            intent.setClass(context, ProductDetailsActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }
                lv_trade_details.onRefreshComplete();
                // Missing data counts as 0 total pages, which switches to the no-data view;
                // otherwise the total feeds the page label in onScroll.
                commoditySum = searchResult.getData() == null ? 0 : searchResult.getData().getTotalPages();
                if (commoditySum == 0) {
                    products_content_label.setVisibility(View.GONE);
                    LinearLayout ll_no_net;
                    LinearLayout ll_no_data;
                    LinearLayout ll_no_order;
                    ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                    ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                    ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                    ll_no_order.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    products_content_label.setVisibility(View.GONE);
                }
            } else {
                LinearLayout ll_no_net;
                LinearLayout ll_no_data;
                LinearLayout ll_no_order;
                ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                ll_no_order.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                products_content_label.setVisibility(View.GONE);
            }
        }
    }

    /**网络请求**/
    private void getData(final String url, final boolean isRefresh) {
        // Sends the query string as a POST with the application's user agent; isRefresh is true
        // for page 1 loads and false for appends.
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent",MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The loading dialog appears only for page 1, so appending later pages
                        // does not cover the list.
                        if (page == 1) {
                            SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        // A failed load-more takes the page back, so the next one asks for it again.
                        lv_trade_details.onRefreshComplete();
                        if (!isRefresh) {
                            page--;
                        } else if (commodityList.getAdapter() == null || commodityList.getAdapter().isEmpty()) {
                            // A first page that failed with nothing to show offers the retry view, as no network does.
                            LinearLayout no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                            no_net.setVisibility(View.VISIBLE);
                            no_net.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }

                        // After a failure the page label is hidden, whether it was a refresh or an
                        // append.
                        LogUtils.i("请求失败");
                        products_content_label.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String json) {
                        // The label is shown on every success, and processData hides it again when
                        // the total page count is 0.
                        products_content_label.setVisibility(View.VISIBLE);
                        SVProgressHUD.dismiss(context);
                        processData(json, isRefresh);
                        // The raw response is cached after it is shown, under this exact request
                        // string, so later pages are cached too.
                        ACache.get(context).put(url, json);
                    }
                });
    }

    /**监听**/
    private void initEvent() {
        // The page label is the last visible position divided by 20, plus one: for example last
        // visible position 45 gives 45 / 20 = 2, shown as "3/" followed by the total pages. The
        // back-to-top button appears once the first visible item index is above 15.
        lv_trade_details.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int size = commodityList.getLastVisiblePosition() / 20;
                products_content_label.setText((size + 1) + "/" + commoditySum);
                if (firstVisibleItem > 15) {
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
        // Page start and end are reported to the analytics agent under the fragment's class name,
        // paired by onResume and onPause.
        MobclickAgent.onPageStart("ProductsDetailPriceDownFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductsDetailPriceDownFragment");
    }
}
