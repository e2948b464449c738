/*
 * Shows search results sorted by price, ascending, either for a keyword or, when the application's
 * search origin is 3 or 4, for the category number in the fragment arguments. initData checks the
 * network, resets the list state and calls initView and assignData. assignData replays any cached
 * reply for the page-1 URL and then requests that URL over the network, while reaching the last
 * row asks getData for the next page. processData parses each reply into one of two bean types,
 * chosen by origin, fills the matching adapter, and switches to the no-data view when the reported
 * page total is zero. The page field is shared by the scroll listener, the URL builders and the
 * request callbacks, and commoditySum feeds the page label.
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

public class ProductsDetailPriceUpFragment extends BaseFragment {

    /**
     * Inflated once and kept across onCreateView calls, so later calls reuse and rebind the same
     * hierarchy.
     */
    private View view;
    private SearchProductAdapter searchProductAdapter;
    private PullToRefreshListView lv_trade_details;
    private List<SearchResultProductDTO.DataEntity.ProductListEntity> searchResultList;
    /**
     * Last page requested; raised before each load-more request and lowered again if that request
     * fails.
     */
    private int page = 1;
    private TextView products_content_label;
    private ListView commodityList;
    /**
     * Page total from the latest parsed reply; zero shows the no-data view, and it is the
     * denominator of the page label.
     */
    private int commoditySum = 1;
    private SearchProductActivity searchProductActivitys;
    private Products4SearchGoodsAdapter products4SearchGoodsAdapter;
    /**
     * Rows behind products4SearchGoodsAdapter for origins 3 and 4; replaced on refresh, appended
     * to on load-more.
     */
    private List<Products4SearchGoodsBean.DataEntity.ProductListEntity> productList;
    private String categoryNo;
    private Products4SearchGoodsBean products4SearchGoodsBeanResult;
    private String keyword;
    private ImageView back_top;
    /**
     * URL most recently built by getMoreLoadUrl or assignData; getData receives its own copy as a
     * parameter.
     */
    String url;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; the view is not attached to container because the fragment
        // manager attaches the returned view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_search_listview, container, false);
        }
        initData();
        return view;
    }

    private void initData() {
        // Dismissed here because the retry click below shows the loading dialog before calling
        // back into this method.
        SVProgressHUD.dismiss(context);
        LinearLayout no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        LinearLayout no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
        back_top = (ImageView) view.findViewById(R.id.back_top);
        // 判断是否有网络：
        int status = NetWorkHelper.isNetWorkAvailable(context);
        // Status 0 means no connection: only the no-network view is shown, and tapping it shows
        // the loading dialog and runs this method again.
        if (status == 0) {
            no_net.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    initData();
                }
            });
        } else {
            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            // Origins 3 and 4 read categoryNo from the arguments; any other origin leaves
            // categoryNo untouched and searches by keyword instead.
            int from = MyApplication.getApplication().getSearchFrom();
            if (from == 3) {//二级分类
                categoryNo = getArguments().getString("categoryNo");
            } else if (from == 4) {//三级分类
                categoryNo = getArguments().getString("categoryNo");
            }
            keyword = MyApplication.getApplication().getKeyWord();
            // A new list needs a new adapter over it, and the reload starts again from page 1.
            searchResultList = new ArrayList<>();
            searchProductAdapter = null;
            page = 1;

            initView();
            assignData(1);// 初始化页面赋值

        }

    }

    /**
     * Stores the given page in the field and builds the same URL as assignData. Origin 3 sends
     * categoryNo under KEY_TWOCATEGORYID, 4 under KEY_THREECATEGORYID, and any other origin sends
     * the keyword with rows=20. For example, a keyword search at page 3 ends with
     * &page=3&order=price&desc=asc&city=重庆市.
     */
    private String getMoreLoadUrl(int page) {
        this.page = page;
        int from = MyApplication.getApplication().getSearchFrom();
        if (from == 3) {//二级分类
            url = "http://gsc.shop.example/search/productList?" +
                    ConstValue.KEY_TWOCATEGORYID + "=" + categoryNo +
                    "&" + ConstValue.KEY_DESC + "=" + ConstValue.KEY_ASC +
                    "&page=" + page + "&order=price" + "&city=重庆市";
        } else if (from == 4) {//三级分类
            url = "http://gsc.shop.example/search/productList?" +
                    ConstValue.KEY_THREECATEGORYID + "=" + categoryNo +
                    "&" + ConstValue.KEY_DESC + "=" + ConstValue.KEY_ASC +
                    "&page=" + page + "&order=price" + "&city=重庆市";
        } else {
            url = "http://gsc.shop.example/search/productList?start=0&rows=20" +
                    "&keyword=" + keyword + "&page=" + page
                    + "&order=price" + "&desc=asc" + "&city=重庆市";
        }
        return url;
    }


    private void initView() {
        lv_trade_details = (PullToRefreshListView) view.findViewById(R.id.lv_trade_details);
        // Found by the same id as the back_top field set in initData, so this listener belongs to
        // the button the scroll listener shows and hides; it starts hidden.
        ImageView backTop = (ImageView) view.findViewById(R.id.back_top);
        backTop.setVisibility(View.GONE);
        products_content_label = (TextView) view.findViewById(R.id.products_content_label);
        commodityList = lv_trade_details.getRefreshableView();
        // The cast requires the hosting activity to be a SearchProductActivity.
        searchProductActivitys = (SearchProductActivity) getActivity();

        backTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回顶部
                if (!lv_trade_details.getRefreshableView().isStackFromBottom()) {
                    lv_trade_details.getRefreshableView().setStackFromBottom(true);
                }
                lv_trade_details.getRefreshableView().setStackFromBottom(false);
            }
        });

        // Only pulling from the end is enabled; new pages come from the last-item listener below,
        // not from pulling at the top.
        lv_trade_details.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page goes up before the URL is built; getMoreLoadUrl stores it again, and
                // onError in getData lowers it back when the request fails.
                page++;
                getData(getMoreLoadUrl(page), false);


            }
        });
        // Scroll handling is attached only after the list, label and button above have been looked
        // up.
        initEvent();

    }

    /**
     * @param page 页码
     */
    private void assignData(int page) {
        int from = MyApplication.getApplication().getSearchFrom();
        if (from == 3) {//二级分类
            url = "http://gsc.shop.example/search/productList?" +
                    ConstValue.KEY_TWOCATEGORYID + "=" + categoryNo +
                    "&" + ConstValue.KEY_DESC + "=" + ConstValue.KEY_ASC +
                    "&page=" + page + "&order=price" + "&city=重庆市";
        } else if (from == 4) {//三级分类
            url = "http://gsc.shop.example/search/productList?" +
                    ConstValue.KEY_THREECATEGORYID + "=" + categoryNo +
                    "&" + ConstValue.KEY_DESC + "=" + ConstValue.KEY_ASC +
                    "&page=" + page + "&order=price" + "&city=重庆市";
        } else {
            url = "http://gsc.shop.example/search/productList?start=0&rows=20" +
                    "&keyword=" + keyword + "&page=" + page
                    + "&order=price" + "&desc=asc" + "&city=重庆市";
        }

        LogUtils.i(url);
        //先判断缓存中有没有该页面数据
        String resultCache = ACache.get(context).getAsString(url);
        // A cached reply for this exact URL is shown at once as a refresh, and the network reply
        // below then replaces it. The cache key is the whole URL, so each origin, filter and page
        // has its own entry.
        if (!TextUtils.isEmpty(resultCache)) {
            processData(resultCache, true);
        }
        // The page is fetched even after a cache hit, and onResponse rewrites the cache entry with
        // the new reply.
        getData(url, true);
    }

    /**
     * Parses one reply and either replaces (isRefresh) or extends the shown rows. Origins 3 and 4
     * expect a Products4SearchGoodsBean and use productList with its own adapter. Other origins
     * expect a SearchResultProductDTO and use searchResultList. Both paths show the no-data view
     * when the page total is zero or the text does not parse.
     */
    private void processData(String result, boolean isRefresh) {
        int from = MyApplication.getApplication().getSearchFrom();
        // The non-short-circuit | gives the same result as || here, because both sides are plain
        // comparisons.
        if (from == 3 | from == 4) {//二级、三级分类
            products4SearchGoodsBeanResult = GsonUtils.changeGsonToBean(result,
                    Products4SearchGoodsBean.class);
            if (products4SearchGoodsBeanResult != null) {

                if (products4SearchGoodsBeanResult.status.equals("true")) {
                    if (isRefresh) {
                        // A refresh swaps in the parsed list and a new adapter, so the cached
                        // reply and the network reply for the same URL each rebuild the list
                        // rather than stacking.
                        productList = products4SearchGoodsBeanResult.data.productList;
                        products4SearchGoodsAdapter = new Products4SearchGoodsAdapter(context, productList);
                        lv_trade_details.getRefreshableView().setAdapter(products4SearchGoodsAdapter);
                    } else {
                        // Load-more appends to the list the current adapter wraps, so a refresh
                        // must already have set productList and the adapter.
                        for (Products4SearchGoodsBean.DataEntity.ProductListEntity entity :
                                products4SearchGoodsBeanResult.data.productList) {
                            productList.add(entity);
                        }
                        products4SearchGoodsAdapter.notifyDataSetChanged();
                    }
                    lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.putExtra("page", 4);
                            // The clicked position is one above the list index, e.g. position 1
                            // opens productList.get(0); the product id travels through the
                            // application object, and the intent carries page=4.
                            MyApplication.getApplication().setProductId(productList.get(position - 1).productId);
                            LogUtil.Debug("传递的ID为=", productList.get(position - 1).productId);
                            intent.setClass(ProductsDetailPriceUpFragment.this.context, ProductDetailsActivity.class);
                            startActivity(intent);

                        }
                    });
                }
                // Runs whatever the status, so the load-more footer is released on every parsed
                // reply.
                lv_trade_details.onRefreshComplete();
                // totalPages is read even when status is not "true". A value of 0 (or no data)
                // shows the empty view and hides the page label.
                commoditySum = products4SearchGoodsBeanResult.data == null ? 0 : products4SearchGoodsBeanResult.data.totalPages;
                if (commoditySum == 0) {//返回数据为空的情况下
                    products_content_label.setVisibility(View.GONE);
                    // The other two state views are hidden so the no-data view is the only one
                    // showing.
                    LinearLayout no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                    LinearLayout no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                    LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                    ll_no_order.setVisibility(View.GONE);

                    no_net.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    products_content_label.setVisibility(View.GONE);
                }
            } else {
                // Text that does not parse into the bean is handled like an empty result.
                LinearLayout no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                LinearLayout no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                ll_no_order.setVisibility(View.GONE);

                no_net.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                products_content_label.setVisibility(View.GONE);

            }
            // Origins 3 and 4 never reach the SearchResultProductDTO handling below.
            return;
        }


        SearchResultProductDTO searchResult = GsonUtils.changeGsonToBean(result, SearchResultProductDTO.class);
        LogUtils.i(result);
        if (searchResult != null) {
            if (searchResult.getStatus().equals("true")) {
                if (searchResult.getData().getProductList() != null) {
                    if (searchResultList != null) {
                        // On refresh the existing list is cleared and refilled in place, not
                        // replaced, so an adapter already built over searchResultList shows the
                        // new rows after notifyDataSetChanged.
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

                        // initData nulls the adapter together with creating the new list, so the
                        // first successful reply after a reset builds a fresh adapter over that
                        // list.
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
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same one-row shift as the category branch: position 1 opens
                        // searchResultList.get(0).
                        MyApplication.getApplication().setProductId(searchResultList.get(position - 1).getProductId());
                        Intent intent = new Intent();
                        intent.putExtra("page", 4);
                        intent.setClass(ProductsDetailPriceUpFragment.this.context, ProductDetailsActivity.class);
                        ProductsDetailPriceUpFragment.this.context.startActivity(intent);
                    }
                });
            }
            lv_trade_details.onRefreshComplete();
            // Same page-total rule as the category branch: a missing data object counts as zero
            // pages and shows the no-data view.
            commoditySum = searchResult.getData() == null ? 0 : searchResult.getData().getTotalPages();
            if (commoditySum == 0) {//返回数据为空的情况下
                products_content_label.setVisibility(View.GONE);
                LinearLayout no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                LinearLayout no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
                LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                ll_no_order.setVisibility(View.GONE);

                no_net.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
                products_content_label.setVisibility(View.GONE);
            }
        } else {
            LinearLayout no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
            LinearLayout no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
            LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
            ll_no_order.setVisibility(View.GONE);

            no_net.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            products_content_label.setVisibility(View.GONE);

        }

    }


    /**
     * Posts to the URL with the application's User-Agent and passes the reply to processData with
     * the same isRefresh flag. A successful body is stored in ACache under the URL, which is what
     * assignData reads back the next time that page loads.
     */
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
                        // The loading dialog appears only while page is 1, so load-more requests
                        // for later pages run without it.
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
                                    // Retrying runs all of initData again, which resets the list,
                                    // adapter and page before requesting page 1.
                                    initData();
                                }
                            });
                        }
                        LogUtils.i("请求失败");

                    }

                    @Override
                    public void onResponse(String response) {
                        // The page label is made visible before processData, which hides it again
                        // when the page total is zero.
                        products_content_label.setVisibility(View.VISIBLE);
                        processData(response, isRefresh);
                        SVProgressHUD.dismiss(context);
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

                // Maps the last visible row onto pages of 20 rows. For example, last visible
                // position 45 gives 45 / 20 = 2, shown as "3/" followed by commoditySum.
                int currentPage = commodityList.getLastVisiblePosition() / 20;
                products_content_label.setText(currentPage + 1 + "/" + commoditySum);
                // The back-to-top button shows once the first visible row is past position 20,
                // about one page down.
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
        MobclickAgent.onPageStart("ProductsDetailPriceUpFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductsDetailPriceUpFragment");
    }
}
