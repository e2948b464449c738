/*
 * Shows company search results for the keyword held by the application object in a paged
 * pull-to-refresh list, with panels for no network and no data. The online path of initData resets
 * the list and adapter, wires the widgets in initView and initEvent, then assignData renders any
 * cached JSON for page 1 before getData fetches the same URL. Every response goes through
 * processData, which replaces the rows (refresh) or appends them (load more), updates the total
 * page count and toggles the no-data panel. Reaching the last item requests the next page, and the
 * scroll listener keeps the "current/total" page label and the back-to-top button in step with the
 * scroll position.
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
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.adapter.SearchCompanyAdapter;
import com.quavator.base.BaseFragment;
import com.quavator.bean.SearchResultCompanyDTO;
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
 * 搜索列表=》公司
 */
public class CompanyDetailCompositeFragment extends BaseFragment {
    private PullToRefreshListView lv_trade_details;
    private SearchCompanyAdapter searchCompanyAdapter;
    private int page = 1;
    private View view;
    private TextView products_content_label;
    private List<SearchResultCompanyDTO.DataEntity.CompanyListEntity> searchResultList;
    private int commoditySum = 1;//总页数
    private ImageView back_top;
    private ListView commodityList;
    private String keyword;

    /**
     * The layout is inflated once and kept in view, so a recreated view hierarchy reuses it, while
     * initData runs on every call and rebuilds the list state.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_listview, container, false);
        }
        initData();
        return view;
    }

    /**
     * 判断网络,加载无网络界面和没有数据界面
     */
    private void initData() {
        SVProgressHUD.dismiss(context);
        LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
        back_top = (ImageView) view.findViewById(R.id.back_top);

        // A flag of 0 shows only the no-network panel, and tapping it shows the loading HUD and
        // reruns initData, which repeats this check; otherwise the list and adapter are reset so
        // that processData builds a fresh adapter, and page 1 is loaded.
        int flag = NetWorkHelper.isNetWorkAvailable(context);
        if (flag == 0) {//无网络
            ll_no_net.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            ll_no_net.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    initData();
                }
            });
        } else {
            ll_no_net.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            keyword = MyApplication.getApplication().getKeyWord();
            searchResultList = new ArrayList<SearchResultCompanyDTO.DataEntity.CompanyListEntity>();
            searchCompanyAdapter = null;
            initView();
            assignData(1);
        }
    }

    /**
     * 加载跟多的URL
     */
    private String getMoreLoadUrl(int num) {
        // Writes num into the page field as a side effect, so the counter matches the page in the
        // returned URL; rows=20 matches the divisor used for the page label in onScroll.
        page = num;
        return "http://api.shop.example/search/companyList?start=0&rows=20&keyword=" + keyword + "&page=" + page + "&city=重庆市";
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lv_trade_details = (PullToRefreshListView) view.findViewById(R.id.lv_trade_details);
        final ImageView back_top = (ImageView) view.findViewById(R.id.back_top);
        products_content_label = (TextView) view.findViewById(R.id.products_content_label);
        commodityList = lv_trade_details.getRefreshableView();
        back_top.setVisibility(View.GONE);
        back_top.setOnClickListener(new View.OnClickListener() {//置顶
            public void onClick(View view) {
                if (!lv_trade_details.getRefreshableView().isStackFromBottom()) {
                    lv_trade_details.getRefreshableView().setStackFromBottom(true);
                }
                lv_trade_details.getRefreshableView().setStackFromBottom(false);
            }
        });

        // The pull gesture is limited to the list end. Paging itself is driven by the last-item
        // listener, which increments page and requests it as an append (isRefresh false); onError
        // rolls the increment back if that request fails.
        lv_trade_details.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            public void onLastItemVisible() {
                page = page + 1;
                getData(getMoreLoadUrl(page), false);
            }
        });

        initEvent();
    }

    /**
     * 设置数据
     */
    private void assignData(int page) {
        // Cached JSON stored under this exact URL is rendered first, so rows appear without
        // waiting. getData then fetches the same URL with isRefresh true, which clears and
        // replaces the cached rows and rewrites the cache entry; for keyword "abc" the key ends in
        // keyword=abc&page=1&city=重庆市.
        this.page = page;
        String url = "http://api.shop.example/search/companyList?start=0&rows=20&keyword=" + keyword + "&page=" + page + "&city=重庆市";
        LogUtils.i(url);
        String result = ACache.get(context).getAsString(url);
        if (!TextUtils.isEmpty(result)) {
            processData(result, true);
        }
        getData(url, true);
    }

    /**
     * 解析获取的数据
     */
    private void processData(String result, boolean isRefresh) {
        // Only a status of "true" fills the list. isRefresh true clears it first (a first page or
        // a cache replacement), and false appends the rows of a following page.
        SearchResultCompanyDTO searchResult = GsonUtils.changeGsonToBean(result, SearchResultCompanyDTO.class);
        LogUtils.i(result);
        if (searchResult != null) {
            if (searchResult.getStatus().equals("true")) {
                if (searchResult.getData().getCompanyList() != null) {
                    if (searchResultList != null) {
                        if (isRefresh) {
                            searchResultList.clear();
                            for (int i = 0; i < searchResult.getData().getCompanyList().size(); i++) {
                                searchResultList.add(searchResult.getData().getCompanyList().get(i));
                            }
                        } else {
                            for (int i = 0; i < searchResult.getData().getCompanyList().size(); i++) {
                                searchResultList.add(searchResult.getData().getCompanyList().get(i));
                            }
                        }

                        // The adapter is created once around searchResultList and later changes go
                        // into that same list, so notifyDataSetChanged is enough to show them;
                        // initData sets the adapter back to null, so a reset builds a new one.
                        if (searchCompanyAdapter == null) {
                            searchCompanyAdapter = new SearchCompanyAdapter(context, searchResultList);
                            lv_trade_details.getRefreshableView().setAdapter(searchCompanyAdapter);
                        } else {
                            searchCompanyAdapter.notifyDataSetChanged();
                        }
                    }

                    // onRefreshComplete is called whether or not the company list is present, so
                    // the end-of-list indicator is cleared in both cases.
                    lv_trade_details.onRefreshComplete();
                } else {
                    lv_trade_details.onRefreshComplete();
                }
                /**
                 *  公司详情
                 */
                lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent();
                        MyApplication.getApplication().setSearchResultCompanyDTO(searchResultList.get(i - 1));//以后在更改
                        intent.setClass(context, CompanyDetailsActivity.class);
                        context.startActivity(intent);
                    }
                });
            }

            // This runs for any parsed response, even when status is not "true"; one without data
            // keeps the last total. A total of 0 shows the no-data panel and hides the page label;
            // any other total hides the panel a cached empty answer may have shown.
            if (searchResult.getData() != null) {
                commoditySum = searchResult.getData().getTotalPages();
            }
            if (commoditySum == 0) {
                products_content_label.setVisibility(View.GONE);
                LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                ll_no_net.setVisibility(View.GONE);
                ll_no_order.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.ll_no_data).setVisibility(View.GONE);
            }
        } else {
            // A response that GsonUtils cannot turn into a DTO shows the no-data panel and hides
            // the other two.
            LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
            LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
            LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
            ll_no_net.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取数据==post
     */
    private void getData(final String url, final boolean isRefresh) {
        // Requests are POSTs carrying the application's User-Agent header, and every outcome ends
        // in onError or onResponse, both of which dismiss the HUD.
        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The masking HUD appears only while page is 1, so appending further pages keeps
                // the list usable.
                if (page == 1) {
                    SVProgressHUD.showWithStatus(context, context.getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                SVProgressHUD.dismiss(context);
                LogUtils.i("请求失败");
                // Only append requests roll the counter back, so the next last-item event asks for
                // the same page again. For example, if page 3 fails, page returns to 2 and the
                // next scroll to the end requests 3 again; a failed refresh leaves page unchanged.
                if (!isRefresh) {
                    page = page - 1;
                }
            }

            @Override
            public void onResponse(String response) {
                SVProgressHUD.dismiss(context);
                // The body is parsed before it is cached under the request URL, so a later
                // assignData for the same keyword and page finds it.
                processData(response, isRefresh);
                ACache.get(context).put(url, response);
                if (searchResultList.size() > 0) {
                    products_content_label.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 监听事件
     */
    private void initEvent() {
        lv_trade_details.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The label is derived from the last visible row at 20 rows per page: a last
                // visible position of 45 gives 45 / 20 = 2, shown as "3/" followed by
                // commoditySum. The back-to-top button appears once more than 15 rows have
                // scrolled past the top.
                int currentPage = commodityList.getLastVisiblePosition();
                currentPage = currentPage / 20;
                products_content_label.setText((currentPage + 1) + "/" + commoditySum);
                if (firstVisibleItem > 15) {
                    back_top.setVisibility(View.VISIBLE);
                } else {
                    back_top.setVisibility(View.GONE);
                }
            }
        });
    }

    public void onResume() {
        super.onResume();
        // Page timing starts here and is closed by onPageEnd in onPause under the same name.
        MobclickAgent.onPageStart("CompanyDetailCompositeFragment");
        // 无网络时列表和控件尚未初始化
        if (searchResultList != null && searchResultList.size() > 0) {
            products_content_label.setVisibility(View.VISIBLE);
        } else if (products_content_label != null) {
            products_content_label.setVisibility(View.GONE);
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CompanyDetailCompositeFragment");
    }
}
