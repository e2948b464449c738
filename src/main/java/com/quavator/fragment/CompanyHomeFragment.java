/*
 * Loads a shop's hot products into a GridView that sits inside a ScrollView, and pages through
 * them with a "load more" button. assignData resolves the shop id from the company selected in the
 * application object, from an intent extra or from a fragment argument, renders any cached page 1
 * and then fetches it. Each response goes through processCompanyHomeData, which replaces or
 * appends rows and arms the is_load flag. The ScrollView's touch listener uses that flag to
 * request the next page once per arrival at the bottom.
 */
package com.quavator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.adapter.CompanyHotProductDataAdaper;
import com.quavator.base.BaseFragment;
import com.quavator.bean.CompanyHotProductsInfoDTO;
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

/**
 * 店铺首页热销商品，GridView置于ScrollView内部滑动
 */
public class CompanyHomeFragment extends BaseFragment {
    private GridView gv_trade_details;
    private ScrollView mPullToRefreshView;
    private View view;
    private int page = 1;
    private boolean is_load = false;
    private boolean is_loading = true;
    private CompanyHotProductDataAdaper tradeDtailsDataAdaper;
    private Integer position;
    private String shopId;//店铺ID
    private Button load_more;
    private List<CompanyHotProductsInfoDTO.DataEntity.ProductHotListEntity> productHotList = new ArrayList<CompanyHotProductsInfoDTO.DataEntity.ProductHotListEntity>();
    private SearchResultCompanyDTO.DataEntity.CompanyListEntity searchResultCompanyDTO;

    /**
     * The layout is inflated once and kept in view; initView runs on every call, so each call
     * reattaches the listeners and starts a fresh page-1 load.
     */
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_gridview, container, false);
        }
        initView();
        LogUtil.Debug("QQ", "CJIAN#################");
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        /** 获取 View */
        gv_trade_details = (GridView) view.findViewById(R.id.gv_trade_details);
        mPullToRefreshView = (ScrollView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        load_more = (Button) view.findViewById(R.id.load_more);
        final ImageView back_top = (ImageView) view.findViewById(R.id.back_top);
        back_top.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mPullToRefreshView.fullScroll(View.FOCUS_UP);
            }
        });

        // Only ACTION_MOVE is inspected, and returning false leaves scrolling to the ScrollView
        // itself. The bottom counts as reached only when scrollY plus the visible height exactly
        // equals the child's measured height, for example a 2400 px child, an 800 px view and a
        // scrollY of 1600.
        mPullToRefreshView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int scrollY = view.getScrollY();
                        int height = view.getHeight();
                        int scrollViewMeasuredHeight = mPullToRefreshView.getChildAt(0).getMeasuredHeight();
                        if (scrollY == 0) {
                            System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                        }
                        if ((scrollY + height) == scrollViewMeasuredHeight) {
                            System.out.println("滑动到了底部 scrollY=" + scrollY);
                            System.out.println("滑动到了底部 height=" + height);
                            System.out.println("滑动到了底部 scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
                            load_more.setVisibility(View.VISIBLE);
                            // The click listener is reassigned on each move event at the bottom; a
                            // tap requests the next page as an append, whatever the state of
                            // is_load.
                            load_more.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    page = page + 1;
                                    getCompanyHomeData(getMoreLoadUrl(page), false);
                                }
                            });
                            // is_load allows one automatic next-page request per armed response.
                            // processCompanyHomeData sets it after updating an existing adapter
                            // and it is cleared here, so repeated move events at the bottom send
                            // nothing more until another such response arrives.
                            if (is_load) {
                                page = page + 1;
                                getCompanyHomeData(getMoreLoadUrl(page), false);
                                is_load = false;
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // 获取数据
        assignData();
    }

    /**
     * 加载跟多的URL
     */
    private String getMoreLoadUrl(int num) {
        // Writes num into the page field as a side effect, so the counter matches the page in the
        // returned URL.
        page = num;
        String url = "http://api.shop.example//shop/shopIdByHotProducts" + "?shopId=" + shopId + "&page=" + page;
        LogUtils.e(url);
        return url;
    }

    /**
     * 获取数据
     */
    private void assignData() {
        // The shop id is looked for in order: the company selected in the application object, the
        // "memberid" intent extra, then the "QRScan" argument. For the last two, any id found is
        // stored in the application and read back, so with neither present the previously stored
        // shop id is used.
        searchResultCompanyDTO = MyApplication.getApplication().getSearchResultCompanyDTO();
        if (searchResultCompanyDTO != null) {
            shopId = searchResultCompanyDTO.getMemberId();
            MyApplication.getApplication().getSessionID();
        } else {
            String memberid = context.getIntent().getStringExtra("memberid");
            if (memberid == null) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    String QRScan = bundle.getString("QRScan");   //取得bundle里面的字符串
                    if (QRScan != null) {
                        shopId = QRScan;
                        MyApplication.getApplication().setShopId(shopId);
                        LogUtils.i(shopId);
                    }
                }
            } else {
                shopId = memberid;
                MyApplication.getApplication().setShopId(shopId);
                LogUtils.i(shopId + "::" + "shopID");
            }
            shopId = MyApplication.getApplication().getShopId();
        }

        // As with later pages, a cached body for this URL is rendered first with isRefresh true,
        // and the network response for the same URL then replaces it.
        String url = "http://api.shop.example//shop/shopIdByHotProducts" + "?shopId=" + shopId + "&page=" + 1;
        LogUtils.i(url);
        String result = ACache.get(context).getAsString(url);
        if (!TextUtils.isEmpty(result)) {
            processCompanyHomeData(result, true);
        }
        getCompanyHomeData(url, true);
    }

    /**
     * 解析获取的数据
     */
    private void processCompanyHomeData(String result, boolean isRefresh) {
        CompanyHotProductsInfoDTO companyHotProductsInfoDTO = GsonUtils.changeGsonToBean(result, CompanyHotProductsInfoDTO.class);
        LogUtils.i(result);
        if (companyHotProductsInfoDTO != null) {
            // Missing data or an empty list puts "没有更多数据了" on the button, which is how paging ends
            // after the last page. A status other than "true" with a non-empty list changes
            // nothing on screen.
            if (companyHotProductsInfoDTO.getData() != null && companyHotProductsInfoDTO.getData().getProductHotList().size() != 0) {
                if (companyHotProductsInfoDTO.getStatus().equals("true")) {
                    if (isRefresh) {
                        productHotList.clear();
                        for (int i = 0; i < companyHotProductsInfoDTO.getData().getProductHotList().size(); i++) {
                            productHotList.add(companyHotProductsInfoDTO.getData().getProductHotList().get(i));
                        }
                    } else {
                        for (int i = 0; i < companyHotProductsInfoDTO.getData().getProductHotList().size(); i++) {
                            productHotList.add(companyHotProductsInfoDTO.getData().getProductHotList().get(i));
                        }
                    }
                    // The first successful parse creates the adapter over productHotList, and
                    // later ones only notify it, reveal the button and arm is_load. For example,
                    // with a cached page 1 the cached body creates the adapter and the network
                    // response for that same page arms is_load.
                    if (tradeDtailsDataAdaper == null) {
                        tradeDtailsDataAdaper = new CompanyHotProductDataAdaper(context, productHotList, 1);
                        gv_trade_details.setAdapter(tradeDtailsDataAdaper);
                    } else {
                        tradeDtailsDataAdaper.notifyDataSetChanged();
                        load_more.setVisibility(View.VISIBLE);
                        load_more.setText("点击或者上拉加载更多");
                        is_load = true;
                    }
                    /**
                     * 详情界面
                     */
                    gv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // The tapped product's id reaches ProductDetailsActivity through the
                        // application object, and the intent carries only the "page" extra with
                        // the value 4.
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent();
                            intent.putExtra("page", 4);
                            LogUtils.e(productHotList.get(i).getId());
                            MyApplication.getApplication().setProductId(productHotList.get(i).getId());
                            intent.setClass(context, ProductDetailsActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                load_more.setVisibility(View.VISIBLE);
                load_more.setText("没有更多数据了");
            }
        }
    }

    /**
     * 获取店铺首页热销商品数据
     */
    private void getCompanyHomeData(final String url, final boolean isRefresh) {
        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // is_loading starts true and is cleared on the first request, so the masking HUD
                // covers only the fragment's first load; load-more requests show none.
                if (is_loading) {
                    SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    is_loading = false;
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                SVProgressHUD.dismiss(context);
                LogUtils.i("请求失败");
                // Only append requests roll the counter back, so the next load-more asks for the
                // same page again.
                if (!isRefresh) {
                    page = page - 1;
                }
            }

            @Override
            public void onResponse(String response) {
                // The response is parsed before it is cached under its URL, and the HUD is
                // dismissed even if parsing changes nothing.
                processCompanyHomeData(response, isRefresh);
                SVProgressHUD.dismiss(context);
                ACache.get(context).put(url, response);
            }

        });

    }

    public void onResume() {
        super.onResume();
        // Page timing under the name "MainScreen" starts here and is closed by onPageEnd in
        // onPause under the same name.
        MobclickAgent.onPageStart("MainScreen"); //统计页面("MainScreen"为页面名称，可自定义)
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
