/*
 * Shows a shop's products in a grid and loads them page by page from a shop-products endpoint.
 * assignData picks the shop id, renders any cached first page from ACache and then requests page 1
 * from the network. Every response goes through processCompanyHomeData, which either replaces
 * productHotList (refresh) or appends to it (load more), creates the adapter on the first data and
 * notifies it afterwards. Further pages are requested from the ScrollView touch listener or the
 * load-more button once the scroll reaches the bottom. The shared page counter is rolled back when
 * a load-more request fails, and each successful response is cached under its URL.
 */
package com.quavator.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.adapter.CompanyProductDataAdaper;
import com.quavator.base.BaseFragment;
import com.quavator.bean.CompanyProductsInfoDTO;
import com.quavator.bean.SearchResultCompanyDTO;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class CompanyAllProductsFragment extends BaseFragment {
    private View view;
    private GridView gv_trade_details; // 商品详情的GridView
    private CompanyProductDataAdaper tradeDtailsDataAdaper;
    private ScrollView mPullToRefreshView;
    private ImageView back_top;
    /**
     * Set in assignData and encoded into every page URL.
     */
    private String shopId;
    private Integer position;
    /**
     * Shared by both load paths; getMoreLoadUrl also writes it, and failed load-more requests
     * decrement it.
     */
    private int page = 1; // 默认页码从第一页
    /**
     * Set true only when a response arrives while the adapter already exists; a bottom-reaching
     * move then loads one page and clears it, so repeated move events do not fire a request each
     * before the response comes back.
     */
    private boolean is_load = false;
    private Button load_more;
    /**
     * Keeps the progress HUD to the first request this fragment makes; nothing sets it back to
     * true.
     */
    private boolean is_loading = true;
    /**
     * Grid items in display order: a refresh clears it, a load more appends to it, and item clicks
     * index into it by position.
     */
    private List<CompanyProductsInfoDTO.DataEntity.ProductsListEntity> productHotList = new ArrayList<CompanyProductsInfoDTO.DataEntity.ProductsListEntity>();
    private SearchResultCompanyDTO.DataEntity.CompanyListEntity searchResultCompanyDTO;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the already inflated view when the fragment's view is recreated, but initView
        // still runs each time, reattaching listeners and starting a new load.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_gridview, container, false);
        }
        initView();
        return view;
    }
    private void initView() {
        gv_trade_details = (GridView) view.findViewById(R.id.gv_trade_details);
        mPullToRefreshView = (ScrollView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        load_more = (Button) view.findViewById(R.id.load_more);
        back_top = (ImageView) view.findViewById(R.id.back_top);
        // 第一次进来时不可点击
        back_top.setVisibility(View.GONE);
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FOCUS_UP makes fullScroll jump the ScrollView to its top.
                mPullToRefreshView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        mPullToRefreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.Debug("q", "測試");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Bottom is detected by exact equality of scrollY plus visible height with
                        // the content height, e.g. content 2000 and view 800 count as bottom only
                        // at scrollY 1200.
                        int scrollY = v.getScrollY(); // 用来判断到底顶部还是底部
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = mPullToRefreshView.getChildAt(
                                0).getMeasuredHeight();
                        if (scrollY == 0) {
                            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                        }
                        if ((scrollY + height) == scrollViewMeasuredHeight) {
                            System.out.println("滑动到了底部 scrollY=" + scrollY);
                            System.out.println("滑动到了底部 height=" + height);
                            System.out
                                    .println("滑动到了底部 scrollViewMeasuredHeight="
                                            + scrollViewMeasuredHeight);
                            load_more.setVisibility(View.VISIBLE);
                            // Reassigned on every bottom-reaching move; each click increments page
                            // and requests it whether or not is_load is set.
                            load_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    page++;
                                    getCompanyHomeData(getMoreLoadUrl(page),
                                            false);
                                }
                            });
                            // 加载更多
                            if (is_load) {
                                page++;
                                getCompanyHomeData(getMoreLoadUrl(page), false);
                                is_load = false;
                                // Example: starting at page 1, the third automatic load moves page
                                // to 4 and shows the back-to-top button.
                                if (page > 3) {
                                    back_top.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the touch to the ScrollView so it still scrolls normally.
                return false;
            }
        });
        assignData();
        initEvent();
    }

    /**
     * Writes num back into page, so the returned URL and the counter always agree, e.g. num 3
     * gives "...&page=3".
     */
    private String getMoreLoadUrl(int num) {
        page = num;
        String url = "http://shop.example//shop/shopIdByProducts?shopId="
                + Uri.encode(shopId) + "&page=" + page;
        LogUtils.e(url);
        return url;
    }


    private void assignData() {

        searchResultCompanyDTO = MyApplication.getApplication().getSearchResultCompanyDTO();
        // 从商户查询的商品
        if (searchResultCompanyDTO != null) {
            shopId = searchResultCompanyDTO.getMemberId();
            MyApplication.getApplication().getSessionID();

        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String QRScan = bundle.getString("QRScan");
                if (QRScan != null) {
                    shopId = QRScan;
                    MyApplication.getApplication().setShopId(shopId);
                    LogUtils.i(shopId);
                }
            }
            // 从底部导航进来的商户
            shopId = MyApplication.getApplication().getShopId();
        }

        // Built in the same format getMoreLoadUrl uses for page 1, so this string is also the
        // ACache key that getCompanyHomeData writes after a page-1 response.
        String url = "http://shop.example//shop/shopIdByProducts?shopId="
                + Uri.encode(shopId) + "&page=1";
        LogUtils.i(url);
        // 从缓存中获取数据
        String result = ACache.get(context).getAsString(url);
        // Cached data is shown at once; the network response that follows uses isRefresh true, so
        // it clears and replaces these items.
        if (!TextUtils.isEmpty(result)) {
            processCompanyHomeData(result, true);
        }
        // 从网络获取数据
        getCompanyHomeData(url, true);

    }

    private void processCompanyHomeData(String result, boolean isRefresh) {
        CompanyProductsInfoDTO companyProductsInfoDTO = GsonUtils
                .changeGsonToBean(result, CompanyProductsInfoDTO.class);
        LogUtils.i(result);
        if (companyProductsInfoDTO != null) {
            // A missing or empty product list stops here with a "no more data" label, before the
            // status check, and leaves the list and adapter unchanged.
            if (companyProductsInfoDTO.getData() == null
                    || companyProductsInfoDTO.getData().getProductsList() == null
                    || companyProductsInfoDTO.getData().getProductsList()
                    .size() == 0) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setText("没有更多数据了");
                return;
            }
            // Only a status of "true" touches the list; other statuses leave the grid as it was.
            if (companyProductsInfoDTO.getStatus().equals("true")) {
                // Both branches add the same items; they differ only in whether the list is
                // cleared first.
                if (isRefresh) {
                    // 下拉刷新的时候清空集合
                    productHotList.clear();
                    for (int i = 0; i < companyProductsInfoDTO.getData()
                            .getProductsList().size(); i++) {
                        productHotList.add(companyProductsInfoDTO.getData()
                                .getProductsList().get(i));
                    }
                } else {
                    for (int i = 0; i < companyProductsInfoDTO.getData()
                            .getProductsList().size(); i++) {
                        productHotList.add(companyProductsInfoDTO.getData()
                                .getProductsList().get(i));
                    }
                }
                // The first data creates the adapter without arming is_load; later responses
                // notify it, show the load-more button and arm is_load, so after a cached render
                // the network refresh already enables paging.
                if (tradeDtailsDataAdaper == null) {
                    tradeDtailsDataAdaper = new CompanyProductDataAdaper(context, productHotList,1);
                    gv_trade_details.setAdapter(tradeDtailsDataAdaper);
                } else {
                    tradeDtailsDataAdaper.notifyDataSetChanged();
                    load_more.setVisibility(View.VISIBLE);
                    load_more.setText("点击或者上拉加载更多");
                    is_load = true;
                }
                // Listener is set again on every successful response; position maps into the full
                // accumulated list.
                gv_trade_details
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                Intent intent = new Intent();
                                intent.putExtra("page", 4);
                                LogUtil.Debug("QQ", "点击了");
                                // 位置对应适配器中的全部商品，而不只是最后一页
                                LogUtils.e(productHotList.get(position).getId());
                                // The product id travels through the application object rather
                                // than the intent's extras.
                                MyApplication
                                        .getApplication()
                                        .setProductId(
                                                productHotList.get(position).getId());
                                intent.setClass(context,
                                        ProductDetailsActivity.class);
                                startActivity(intent);
                            }

                        });
            }


        }
    }

    // 请求网络的商户主页面
    private void getCompanyHomeData(final String url, final boolean isRefresh) {

        // isRefresh selects replace-or-append in processing and decides whether a failure rolls
        // page back.
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        if (is_loading) {
                            SVProgressHUD.showWithStatus(context,
                                    getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                            is_loading = false;
                        }
                    }

                    // 网络请求失败
                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        LogUtils.i("请求失败");
                        // Only load-more failures decrement page, so a retry asks for the same
                        // page again, e.g. a failed page 3 sets page to 2 and the next load
                        // requests 3.
                        if (!isRefresh) {
                            page--;
                        }
                    }

                    // 网络获取数据成功
                    @Override
                    public void onResponse(String response) {
                        // Cached after processing under the full URL including the page number, so
                        // each page gets its own entry while assignData only reads page 1.
                        processCompanyHomeData(response, isRefresh);
                        SVProgressHUD.dismiss(context);
                        ACache.get(context).put(url, response);

                    }

                });
    }

    private void initEvent() {
        // The scroll callback only logs; paging is driven by the ScrollView touch listener
        // instead.
        gv_trade_details.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // firstVisibleItem：屏幕显示的第一个条目，visibleItemCount：一个屏幕有多少个条目，totalItemCount：全部条目
                // 这三个参数可以间接的获取最后一个条目
                LogUtil.Debug("测试", firstVisibleItem + "-" + firstVisibleItem
                        + "totalItemCount");
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics times each visible stretch of this page.
        MobclickAgent.onPageStart("CompanyAllProductsFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CompanyAllProductsFragment");
    }

}
