/*
 * Shows a paged product search list inside a pull-to-refresh list, in one of three modes chosen
 * from values on the application object: a keyword or category search, a keyword search within one
 * member, or a search within one shop category. onCreateView runs initData, which checks the
 * network, picks the mode and resets state, then calls initView to wire the list listeners and
 * assignData to load page 1. assignData shows any cached response for the page URL at once and
 * then requests it over the network. processData fills the list that matches the mode and records
 * the total page count in commoditySum. That count bounds load-more and feeds the page label that
 * initEvent updates while scrolling.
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
import com.quavator.bean.SearchResultProductByShopDTO;
import com.quavator.bean.SearchResultProductDTO;
import com.quavator.http.ConstValue;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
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

public class ProductsDetailCompositeFragment extends BaseFragment {

    /**
     * Last built request URL, written by both assignData and getMoreLoadUrl; getData works on the
     * copy it is passed.
     */
    String url;
    private String keyword = null;
    private PullToRefreshListView lv_trade_details;
    /**
     * Rows for the keyword and member-search modes; item clicks index into this list.
     */
    private List<SearchResultProductDTO.DataEntity.ProductListEntity> searchResultList;
    /**
     * Rows for the shop-category mode; its adapter is a SearchProductAdapter over this list.
     */
    private List<SearchResultProductByShopDTO.DataEntity.ListEntity> searchResultProductList;
    private SearchResultProductDTO searchResult;
    private SearchResultProductByShopDTO searchResultProductByShopDTO;
    private ListView commodityList;
    private ImageView back_top;
    private SearchProductAdapter searchProductAdapter;
    private SearchProductActivity searchProductActivitys;
    private TextView products_content_label;
    private String cuscategoryid = null;
    private View view;
    private static final String TAG = "ProductsDetailCompositeFragment";
    private String memberId = null;
    /**
     * True when a member id was set alongside the keyword; is_shop is only set true inside that
     * branch, so the modes are both false, only this true, or both true.
     */
    private boolean is_shop_search = false;
    private boolean is_shop = false;
    /**
     * Current 1-based page. initData resets it to 1, load-more increments it, a failed load-more
     * decrements it, and getData shows the loading dialog only when it is 1.
     */
    private int page = 1;
    /**
     * Total pages reported by the last parsed response; 0 means none known yet or an empty result,
     * and then load-more is not bounded.
     */
    private int commoditySum = 0;
    private Products4SearchGoodsAdapter products4SearchGoodsAdapter;
    /**
     * Rows for the category searches (searchFrom 3 or 4); made once with the fragment, and a
     * refresh response clears it before refilling.
     */
    private List<Products4SearchGoodsBean.DataEntity.ProductListEntity> productList = new ArrayList<Products4SearchGoodsBean.DataEntity.ProductListEntity>();
    /**
     * Category number read from the fragment arguments for searchFrom 3 or 4; it becomes a query
     * value in the request URL.
     */
    private String categoryNo;

    private Products4SearchGoodsBean products4SearchGoodsBeanResult;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused when the view is recreated, but initData still
        // runs on every call, so listeners and request state are set up again each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_listview, container, false);
        }
        initData();
        LogUtil.Error(TAG, TAG);
        return view;
    }

    /**
     * The network check decides the path: with no connection only the retry panel is shown, and
     * its click runs initData again; otherwise the panels are hidden, the mode is resolved and
     * page 1 is loaded.
     */
    private void initData() {
        // Clears any loading dialog shown by a retry click before the check runs again.
        SVProgressHUD.dismiss(context);
        LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
        // A state of 0 is handled as no connection; any other value goes on to load data.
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

            // The same searchFrom value is read again in getMoreLoadUrl, assignData, processData
            // and the item click, so all of them must agree for one search.
            int searchFrom = MyApplication.getApplication().getSearchFrom();
            LogUtil.Debug(searchFrom + "DDDDDDDDDDDDDDDDDDDDD");

            keyword = MyApplication.getApplication().getKeyWord();
            LogUtil.Debug("keyword:" + keyword);
            LogUtil.Debug("cuscategoryid:" + MyApplication.getApplication().getCuscategoryid());
            LogUtil.Debug("memberId:" + MyApplication.getApplication().getMemberId());

            LogUtil.Debug("is_shop_search:", is_shop_search + "");
            LogUtil.Debug("is_shop:", is_shop + "");
            // The mode flags change only when a keyword is set; otherwise is_shop_search and
            // is_shop keep the values they already had.
            if (keyword != null) {
                memberId = MyApplication.getApplication().getMemberId();
                // Example: keyword "shoe", member id "m1", no cuscategoryid gives is_shop_search
                // true and is_shop false, which leads to the member search query.
                if (memberId != null) {
                    is_shop_search = true;
                    cuscategoryid = MyApplication.getApplication().getCuscategoryid();
                    if (cuscategoryid != null) {
                        is_shop = true;
                    } else {
                        is_shop = false;
                    }
                } else {
                    // Both 3 and 4 read categoryNo from the arguments, so the fragment must be
                    // created with arguments in those cases; other values leave categoryNo as it
                    // was.
                    if (searchFrom == 3) {
                        categoryNo = getArguments().getString("categoryNo");

                    } else if (searchFrom == 4) {
                        categoryNo = getArguments().getString("categoryNo");
                    }

                    // With no member id only is_shop_search is reset; is_shop is not touched here.
                    is_shop_search = false;
                }
            }

            // Fresh lists are made on every successful initData, including retries from the
            // no-network panel, and the adapter is made anew over them from page 1.
            searchResultList = new ArrayList<SearchResultProductDTO.DataEntity.ProductListEntity>();
            // Clearing the adapter reference makes the next processData build a new adapter over
            // these new lists.
            searchResultProductList = new ArrayList<SearchResultProductByShopDTO.DataEntity.ListEntity>();
            searchProductAdapter = null;
            page = 1;

            initView();
            assignData(page);
        }
    }

    /**
     * Rebuilds the request URL for a later page and also stores that page number in the field. The
     * choice of query follows the same mode and searchFrom checks as assignData.
     */
    private String getMoreLoadUrl(int page) {
        this.page = page;
        if (is_shop_search == false && is_shop == false) {
            int searchFrom = MyApplication.getApplication().getSearchFrom();
            // For searchFrom 4 the category key is ConstValue.KEY_THREECATEGORYID and for 3 it is
            // KEY_TWOCATEGORYID; example: searchFrom 3, categoryNo "12", page 2 gives that key set
            // to 12 with page=2.
            if (searchFrom == 3 || searchFrom == 4) {
                 url = "http://shop.example/search/productList?" + (searchFrom == 4 ? ConstValue.KEY_THREECATEGORYID : ConstValue.KEY_TWOCATEGORYID) + "=" + categoryNo + "&page=" + page + "&city=重庆市";
            } else {
                url = "http://shop.example/search/productList?" +
                        "start=0&rows=20&keyword=" + keyword + "&page=" + page + "&city=重庆市";
            }
        } else if (is_shop_search && is_shop == false) {
            // Member search sends the keyword together with memberId.
            url = "http://shop.example/search/productList?" +
                    "keyword=" + keyword + "&memberId=" + memberId + "&page=" + page + "&city=重庆市";
        } else if (is_shop_search && is_shop == true) {
            // Shop mode uses the findProducts path and sends the member id as shopId, along with
            // cuscategoryid.
            url = "http://shop.example//shop/findProducts?" +
                    "start=0&rows=20&keyword=" + keyword
                    + "&cuscategoryid=" + cuscategoryid + "&shopId=" + memberId + "&page=" + page;
        }
        LogUtil.Error("Test", "URL=" + url);
        return url;
    }

    /**
     * Runs again on each initData, so every listener here is replaced, not added a second time.
     */
    private void initView() {
        lv_trade_details = (PullToRefreshListView) view
                .findViewById(R.id.lv_trade_details);
        back_top = (ImageView) view.findViewById(R.id.back_top);
        products_content_label = (TextView) view.findViewById(R.id.products_content_label);
        // The inner ListView, which the scroll listener reads for its last visible position and
        // onError checks for an adapter.
        commodityList = lv_trade_details.getRefreshableView();
        // The cast requires the host activity to be a SearchProductActivity; any other host throws
        // ClassCastException.
        searchProductActivitys = (SearchProductActivity) getActivity();
        // Starts hidden; initEvent shows it once the list has scrolled past item 15.
        back_top.setVisibility(View.GONE);
        back_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggling stackFromBottom brings the list back to its top
                boolean stackFromBottom = lv_trade_details.getRefreshableView().isStackFromBottom();
                if (!stackFromBottom) {
                    lv_trade_details.getRefreshableView().setStackFromBottom(true);
                }
                lv_trade_details.getRefreshableView().setStackFromBottom(false);
            }
        });
        // Only pulling from the bottom is enabled, so there is no pull-down refresh; later pages
        // load when the last item becomes visible.
        lv_trade_details.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page is advanced before the bound check. Example: with commoditySum 3 and
                // page 2, it becomes 3 and page 3 is requested; once page goes past commoditySum
                // no request is sent.
                page++;
                if (commoditySum != 0) {
                    if (page <= commoditySum) {

                            // isRefresh false makes processData append rows instead of replacing
                            // them.
                            getData(getMoreLoadUrl(page), false);
                            LogUtils.d(getMoreLoadUrl(page) + "");

                    }
                } else {

                    // Before any total is known (commoditySum 0) every next page is requested
                    // without a bound.
                    getData(getMoreLoadUrl(page), false);
                    LogUtils.d(getMoreLoadUrl(page) + "");

                }
            }

        });
        // The code subtracts one from each position, treating position 0 as a row placed before
        // the data, so i - 1 indexes the data list.
        lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // is_shop false covers both the plain and the member-search modes; the list read
                // depends on searchFrom, not on is_shop_search.
                if (is_shop == false) {
                    int searchFrom = MyApplication.getApplication().getSearchFrom();
                    if (searchFrom == 3 || searchFrom == 4) {
                        // Category results keep only the product id on the application object
                        // before the details screen opens with page extra 4.
                        MyApplication.getApplication().setProductId(productList.get(i - 1).productId);
                        Intent intent = new Intent();
                        intent.putExtra("page", 4);
                        intent.setClass(context, ProductDetailsActivity.class);
                        startActivity(intent);
                    } else {
                        // The position saved here sits next to the whole result that processData
                        // stored on the application object.
                        MyApplication.getApplication().setSearchResultProductDTOPosition(i - 1);
                        MyApplication.getApplication().setProductId(searchResultList.get(i - 1).getProductId());
                        Intent intent = new Intent();
                        intent.putExtra("page", 4);
                        intent.setClass(context, ProductDetailsActivity.class);
                        context.startActivity(intent);
                    }

                } else if (is_shop_search && is_shop == true) {
                    // Shop mode uses the item's id as the product id and also finishes the host
                    // activity after starting the details screen.
                    MyApplication.getApplication().setProductId(searchResultProductList.get(i - 1).getId());
                    Intent intent = new Intent();
                    intent.putExtra("page", 4);
                    intent.setClass(context, ProductDetailsActivity.class);
                    context.startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        initEvent();
    }

    /**
     * Builds the page URL for the current mode, shows any cached response for it at once, then
     * always requests it again. Because both calls pass isRefresh true, the network response
     * replaces the rows the cached copy showed.
     */
    private void assignData(int mCurIndex) {
        if (is_shop_search == false && is_shop == false) {
            int searchFrom = MyApplication.getApplication().getSearchFrom();
            // Here searchFrom 3 uses ConstValue.KEY_TWOCATEGORYID, while 4 writes its key
            // literally as threeCategoryId.
            if (searchFrom == 3 ) {
                url = "http://shop.example/search/productList?" +
                        ConstValue.KEY_TWOCATEGORYID+"="+categoryNo+
                        "&page=" + mCurIndex + "&city=重庆市";
            } else if (searchFrom == 4){
                url = "http://shop.example/search/productList?" +
                        "threeCategoryId="+categoryNo+
                        "&page=" + mCurIndex + "&city=重庆市";
            } else {
                url = "http://shop.example/search/productList?" +
                        "start=0&rows=20&keyword=" + keyword +
                        "&page=" + mCurIndex + "&city=重庆市";
            }
        } else if (is_shop_search && is_shop == false) {
            url = "http://shop.example/search/productList?" +
                    "keyword=" + keyword + "&memberId=" + memberId + "&page=" + mCurIndex + "&city=重庆市";
        } else if (is_shop_search && is_shop == true) {
            url = "http://shop.example//shop/findProducts?" +
                    "start=0&rows=20&keyword=" + keyword + "&cuscategoryid=" + cuscategoryid +
                    "&shopId=" + memberId + "&page=" + mCurIndex;
        }
        LogUtil.Error("Test", "url=" + url);
        // The cache is keyed by the full URL, so a different keyword, category, mode or page is a
        // separate entry.
        String asString = ACache.get(context).getAsString(url);
        if (!TextUtils.isEmpty(asString)) {
            processData(asString, true);
        }
        // Sent even after a cache hit, so the list shows cached rows first and fresh ones when the
        // reply arrives.
        getData(url, true);
    }

    /**
     * Parses the response into the bean for the current mode. A status of "true" is needed before
     * rows change: refresh clears and refills, load-more appends, and the adapter is made on first
     * use and only notified after that. The total page count is then stored, and 0 or a response
     * that fails to parse shows the empty-data panel.
     */
    private void processData(String response, boolean isRefresh) {
        if (is_shop_search == false && is_shop == false) {
            int searchFrom = MyApplication.getApplication().getSearchFrom();
            if (searchFrom == 3 || searchFrom == 4) {
                // The category searches parse into Products4SearchGoodsBean, whose fields are read
                // directly rather than through getters.
                products4SearchGoodsBeanResult = GsonUtils.changeGsonToBean(response, Products4SearchGoodsBean.class);
                if (products4SearchGoodsBeanResult != null) {
                    if (products4SearchGoodsBeanResult.status.equals("true")) {
                        if (isRefresh) {
                            productList.clear();
                            for (int i = 0; i < products4SearchGoodsBeanResult.data.productList.size(); i++) {
                                productList.add(products4SearchGoodsBeanResult.data.productList.get(i));
                            }
                        } else {
                            for (int i = 0; i < products4SearchGoodsBeanResult.data.productList.size(); i++) {
                                productList.add(products4SearchGoodsBeanResult.data.productList.get(i));
                            }
                        }
                        // Later pages only notify the existing adapter, which was built over
                        // productList, so rows must be added to that same list.
                        if (products4SearchGoodsAdapter == null) {
                            products4SearchGoodsAdapter = new Products4SearchGoodsAdapter(context, productList);
                            lv_trade_details.getRefreshableView().setAdapter(products4SearchGoodsAdapter);
                        } else {
                            products4SearchGoodsAdapter.notifyDataSetChanged();
                        }
                    }
                    // Ends the footer loading state whether or not the status was "true".
                    lv_trade_details.onRefreshComplete();
                    // The page count is read whenever the bean parses, even when status is not
                    // "true". A total of 0 (or no data) switches to the empty-data panel.
                    commoditySum = products4SearchGoodsBeanResult.data == null ? 0 : products4SearchGoodsBeanResult.data.totalPages;
                    if (commoditySum == 0) {
                        products_content_label.setVisibility(View.GONE);
                        LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                        LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                        LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                        ll_no_order.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                        products_content_label.setVisibility(View.GONE);
                    }
                } else {
                    LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                    LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                    LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                    ll_no_order.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    products_content_label.setVisibility(View.GONE);
                }
            } else {
                // The keyword search parses into SearchResultProductDTO, the same type used by the
                // member search branch below.
                searchResult = GsonUtils.changeGsonToBean(response, SearchResultProductDTO.class);
                LogUtils.i(response);
                if (searchResult != null) {
                    if (searchResult.getStatus().equals("true")) {
                        
                        // The whole parsed result is kept on the application object before the
                        // rows are copied into searchResultList.
                        MyApplication.getApplication().setSearchResultProductDTO(searchResult);
                        // A missing product list leaves the rows and adapter unchanged, while the
                        // page count is still read below.
                        if (searchResult.getData().getProductList() != null && searchResultList != null) {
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
                    }
                    lv_trade_details.onRefreshComplete();
                    // A null data block counts as 0 pages and shows the empty-data panel.
                    commoditySum = searchResult.getData() == null ? 0 : searchResult.getData().getTotalPages();
                    if (commoditySum == 0) {
                        products_content_label.setVisibility(View.GONE);
                        LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                        LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                        LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                        ll_no_order.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                        products_content_label.setVisibility(View.GONE);
                    }
                } else {
                    LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                    LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                    LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                    ll_no_order.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    products_content_label.setVisibility(View.GONE);
                }
            }
        } else if (is_shop_search && is_shop == false) {
            // Member search parses and fills rows exactly as the keyword branch does, into the
            // same searchResultList and adapter.
            searchResult = GsonUtils.changeGsonToBean(response, SearchResultProductDTO.class);
            LogUtils.i(response);
            if (searchResult != null) {
                if (searchResult.getStatus().equals("true")) {
                    MyApplication.getApplication().setSearchResultProductDTO(searchResult);
                    if (searchResult.getData().getProductList() != null && searchResultList != null) {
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
                }
                lv_trade_details.onRefreshComplete();
                commoditySum = searchResult.getData() == null ? 0 : searchResult.getData().getTotalPages();
                if (commoditySum == 0) {
                    products_content_label.setVisibility(View.GONE);
                    LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                    LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                    LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                    ll_no_order.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    products_content_label.setVisibility(View.GONE);
                }
            } else {
                LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                ll_no_order.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                products_content_label.setVisibility(View.GONE);
            }
        } else if (is_shop_search && is_shop == true) {
            // Shop mode parses into SearchResultProductByShopDTO and reads rows through getList
            // instead of getProductList.
            searchResultProductByShopDTO = GsonUtils.changeGsonToBean(response, SearchResultProductByShopDTO.class);
            LogUtils.i(response);
            if (searchResultProductByShopDTO != null) {
                if (searchResultProductByShopDTO.getStatus().equals("true")) {
                    if (searchResultProductByShopDTO.getData().getList() != null && searchResultProductList != null) {
                        if (isRefresh) {
                            searchResultProductList.clear();
                            for (int i = 0; i < searchResultProductByShopDTO.getData().getList().size(); i++) {
                                searchResultProductList.add(searchResultProductByShopDTO.getData().getList().get(i));
                            }
                        } else {
                            for (int i = 0; i < searchResultProductByShopDTO.getData().getList().size(); i++) {
                                searchResultProductList.add(searchResultProductByShopDTO.getData().getList().get(i));
                            }
                        }
                        if (searchProductAdapter == null) {
                            searchProductAdapter = new SearchProductAdapter(context, searchResultProductList);
                            lv_trade_details.getRefreshableView().setAdapter(searchProductAdapter);
                        } else {
                            searchProductAdapter.notifyDataSetChanged();
                        }
                    }
                }
                lv_trade_details.onRefreshComplete();
                // As in the other modes, the total page count is read even when the status is not
                // "true".
                commoditySum = searchResultProductByShopDTO.getData() == null ? 0 : searchResultProductByShopDTO.getData().getTotalPages();
                if (commoditySum == 0) {
                    products_content_label.setVisibility(View.GONE);
                    LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                    LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                    LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                    ll_no_order.setVisibility(View.GONE);
                    ll_no_net.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                    products_content_label.setVisibility(View.GONE);
                }
            } else {
                LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                ll_no_order.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
                products_content_label.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Posts to the URL with no body, so every parameter travels in the query string, and sends the
     * application's User-Agent header. The reply is handled by processData and then cached under
     * the same URL that assignData reads.
     */
    private void getData(final String url, final boolean isRefresh) {
        OkHttpUtils.post().addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Reads the page field when the request is sent, so load-more requests
                        // after page 1 run without the blocking dialog.
                        if (page == 1) {
                            SVProgressHUD.showWithStatus(context, context.getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure the dialog is dismissed and the refresh completed; a failed
                        // load-more takes the page back, so the next one asks for it again. The
                        // list and the cache are left as they were.
                        SVProgressHUD.dismiss(context);
                        // Ends the pull-to-refresh loading state so the list can trigger load-more
                        // again.
                        lv_trade_details.onRefreshComplete();
                        if (!isRefresh) {
                            page--;
                        } else if (commodityList.getAdapter() == null || commodityList.getAdapter().isEmpty()) {
                            // A first page that failed with nothing to show offers the retry view, as no network does.
                            LinearLayout no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                            // The retry click calls initData, which resets lists, page and mode
                            // before loading again.
                            no_net.setVisibility(View.VISIBLE);
                            no_net.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The page label is shown before parsing; processData hides it again when
                        // the total is 0.
                        products_content_label.setVisibility(View.VISIBLE);
                        processData(response, isRefresh);
                        SVProgressHUD.dismiss(context);
                        // The raw body is cached after processing, whatever its status, and the
                        // next assignData for this URL shows it at once.
                        ACache.get(context).put(url, response);
                    }
                });
    }

    /**
     * Drives the page label and the back-to-top button from scroll position. The label assumes 20
     * rows per page: a last visible position of 45 gives 45 / 20 = 2, shown as "3/5" when
     * commoditySum is 5. It is updated only while that index is below commoditySum, so with 0
     * pages it never changes.
     */
    private void initEvent() {
        lv_trade_details.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int position = commodityList.getLastVisiblePosition() / 20;
                if (position < commoditySum) {
                    products_content_label.setText(position + 1 + "/" + commoditySum);
                }
                LogUtil.Debug("aaaaaaaaaaaaaa", "" + position);
                // Shows the back-to-top button once the first visible item is past index 15, and
                // hides it again above that.
                if (firstVisibleItem > 15) {
                    back_top.setVisibility(View.VISIBLE);
                } else {
                    back_top.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Starts the analytics page timing under TAG; onPause ends it, so the two calls stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


}
