/*
 * Lists the logged-in session's trade orders of status 1 (pending payment) in a pull-to-refresh
 * list that loads further pages from the bottom. initView chooses between a no-network panel and
 * the list. With a network and a session, it shows any cached first-page JSON at once and then
 * posts the same URL through getDaiFuKuanData. Each response goes through processDaiFuKuanData,
 * which replaces or extends the shared tradeDtailsDataList, binds one adapter to it, and falls
 * back to a no-order panel when the list ends up empty. The page and isLoadingMore fields link the
 * scroll listeners to the request callbacks, which roll page back when a load-more fails or yields
 * nothing.
 */
package com.quavator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.MainActivity;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.MyCenterTradeDetailsActivity;
import com.quavator.adapter.TradeDtailsDataAdaper;
import com.quavator.base.BaseFragment;
import com.quavator.bean.TradeDetailsInfo;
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
 * 待付款
 */
public class DaiFuKuanFragment extends BaseFragment {

    /**
     * Inflated only once and kept, so every later onCreateView returns this same root.
     */
    private View view;
    private PullToRefreshListView lv_trade_details;
    /**
     * True until the first successful response; onBefore shows the blocking HUD only while this is
     * true, so later refreshes and page loads run without it.
     */
    private boolean isShowLoading = true;

    /**
     * Last page requested: 1 after a refresh, raised before each load-more, and lowered again when
     * that load fails or returns no orders.
     */
    private int page = 1;
    /**
     * Set before a load-more request and cleared in both callbacks, so repeated last-item or
     * pull-up events cannot stack requests for further pages.
     */
    private boolean isLoadingMore;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged sees the changes.
     */
    private List<TradeDetailsInfo.DataEntity> tradeDtailsDataList = new ArrayList<>();
    TradeDtailsDataAdaper tradeDtailsDataAdaper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_listview, container, false);
        }
        // Runs on every creation and again from onResume, re-checking the network and requesting
        // the first page each time.
        initView();
        return view;
    }

    private void initView() {
        SVProgressHUD.dismiss(context);
        LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
        LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);

        //判断网络状态
        int NetType = NetWorkHelper.isNetWorkAvailable(context);
        // A result of 0 means no connection; the list view is then not looked up, and no listeners
        // or requests are set up.
        if (NetType == 0) {
            //无网络
            ll_no_net.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            ll_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    // Retrying reruns the whole setup, which re-checks connectivity and, once
                    // online, wires the list and requests data.
                    initView();
                }
            });
        } else {
            //有网络
            ll_no_data.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);

            lv_trade_details = (PullToRefreshListView) view.findViewById(R.id.lv_trade_details);
            // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
            lv_trade_details.setMode(PullToRefreshBase.Mode.BOTH);
            //上拉加载
            lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Reaching the last row loads the next page: page 1 becomes 2 and the URL ends
                    // in &page=2, and the flag blocks another trigger until a callback clears it.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        page++;
                        getDaiFuKuanData(getMoreLoadUrl(page, 1), false);
                    }
                }
            });

            lv_trade_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Starting over at page 1 with isRefresh true makes the response replace the
                    // rows rather than append to them.
                    page = 1;
                    getDaiFuKuanData(getMoreLoadUrl(page, 1), true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Same guard as the last-item listener, so only one load-more can be in
                    // flight, whichever gesture started it.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        page++;
                        getDaiFuKuanData(getMoreLoadUrl(page, 1), false);
                    }
                }
            });

            // Status 1 matches the status used in every paged URL in this class.
            assignData(1);
        }
    }

    /**
     * 获取更多的数据
     */
    private String getMoreLoadUrl(int page, int status) {
        String sessionId = MyApplication.getApplication().getSessionID();
        // Also writes the page field, so the counter and the URL agree.
        this.page = page;
        return "http://trade.example/" + ConstValue.TRADE_DETAILS + "?sessionId=" + sessionId + "&flag=b&status=" + status + "&businessPlatform=B&page=" + this.page;
    }

    private void assignData(int status) {
        String sessionId = MyApplication.getApplication().getSessionID();
        // Without a session nothing is requested, and the list stays as it was.
        if (!TextUtils.isEmpty(sessionId)) {
            // Unlike the paged URLs, this one has no page parameter, and the cache is keyed by the
            // full URL, so only responses to this exact request are read back here.
            String url = "http://trade.example/" + ConstValue.TRADE_DETAILS + "?sessionId=" + sessionId + "&flag=b&status=" + status + "&businessPlatform=B";
            //缓存
            String json = ACache.get(context).getAsString(url);
            if (!TextUtils.isEmpty(json)) {
                //解析
                processDaiFuKuanData(json, true);
            }
            // Reset before the request so that the next load-more asks for page 2.
            page = 1;
            getDaiFuKuanData(url, true);
        }
    }

    private void processDaiFuKuanData(String resultString, boolean isRefresh) {
        TradeDetailsInfo tradeDetailsInfo = GsonUtils.changeGsonToBean(resultString, TradeDetailsInfo.class);
        LogUtils.i(resultString);
        // Rows are shown only for a parsed object with status text "true" and a non-empty data
        // list; anything else is treated as having no orders.
        if (tradeDetailsInfo != null && "true".equals(tradeDetailsInfo.getStatus()) && tradeDetailsInfo.getData() != null && !tradeDetailsInfo.getData().isEmpty()) {
            if (tradeDetailsInfo.getStatus().equals("true")) {
                view.findViewById(R.id.ll_no_order).setVisibility(View.GONE);
                // A refresh replaces the rows and a load-more appends them: for example, 10 rows
                // plus a 10-row page 2 gives 20.
                if (isRefresh) {
                    tradeDtailsDataList.clear();
                    for (int i = 0; i < tradeDetailsInfo.getData().size(); i++) {
                        tradeDtailsDataList.add(tradeDetailsInfo.getData().get(i));
                    }
                } else {
                    for (int i = 0; i < tradeDetailsInfo.getData().size(); i++) {
                        tradeDtailsDataList.add(tradeDetailsInfo.getData().get(i));
                    }
                }

                // Built once around the shared list and the list view; later responses only notify
                // it.
                if (tradeDtailsDataAdaper == null) {
                    tradeDtailsDataAdaper = new TradeDtailsDataAdaper(context, tradeDtailsDataList, 0, lv_trade_details);
                    lv_trade_details.setAdapter(tradeDtailsDataAdaper);
                } else {
                    tradeDtailsDataAdaper.notifyDataSetChanged();
                }

                // Re-registered on each successful response; it reads the shared list at click
                // time, so it sees the current rows.
                lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        //0 代表待付款
                        intent.putExtra("page", 0);
                        // The chosen order is handed over through the application object, not the
                        // intent, and the click position is offset by one from the data index.
                        MyApplication.getApplication().setTradeDetailsInfo(tradeDtailsDataList.get(position - 1));
                        intent.setClass(context, MyCenterTradeDetailsActivity.class);
                        context.startActivity(intent);
                    }
                });

                lv_trade_details.onRefreshComplete();
            }
        } else { //无订单
            if (!isRefresh) { // 没有更多订单：下次加载仍请求这一页
                page--;
            } else if (tradeDetailsInfo == null || "true".equals(tradeDetailsInfo.getStatus())) { // 刷新后已没有订单
                // A refresh answered with a status other than "true" skips this clearing, so
                // earlier rows survive an error reply.
                tradeDtailsDataList.clear();
                if (tradeDtailsDataAdaper != null) {
                    tradeDtailsDataAdaper.notifyDataSetChanged();
                }
            }
            // After an empty or unparsable reply, rows already shown stay visible and the spinner
            // stops; only an empty list brings up the no-order panel.
            if (tradeDtailsDataList != null && tradeDtailsDataList.size() != 0) {
                lv_trade_details.onRefreshComplete();
            } else {
                LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                TextView bt_find_orders = (TextView) view.findViewById(R.id.bt_find_orders);
                LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);

                ll_no_data.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.GONE);
                ll_no_order.setVisibility(View.VISIBLE);
                lv_trade_details.onRefreshComplete();

                // Opens MainActivity on the search-goods fragment with a fade, then finishes the
                // host activity.
                bt_find_orders.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        intent.putExtra("ShowFragment", "searchGoodsFragment");
                        startActivity(intent);
                        context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                        getActivity().finish();
                    }
                });
            }
        }
    }

    /**
     * Posts the URL and reports back through the callbacks below; isRefresh goes with the request
     * so that its response knows whether to replace or append.
     */
    private void getDaiFuKuanData(final String url, final boolean isRefresh) {
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                if (isShowLoading) {
                    SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                //请求失败
                SVProgressHUD.dismiss(context);
                LogUtils.i("请求失败");
                lv_trade_details.onRefreshComplete();
                isLoadingMore = false;
                // Only load-more raises page, so only a load-more is rolled back: a failed page 3
                // leaves page at 2, and the next scroll asks for 3 again.
                if (!isRefresh) {
                    page--;
                }
            }

            @Override
            public void onResponse(String response) {
                SVProgressHUD.dismiss(context);
                // Clearing isLoadingMore before processing allows the next page load; the HUD flag
                // stays off after the first success.
                isShowLoading = false;
                isLoadingMore = false;
                processDaiFuKuanData(response, isRefresh);
                // Stored after processing, keyed by the request URL including any page parameter.
                ACache.get(context).put(url, response);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics come in pairs: the start is here and the end is in onPause, under the
        // same name.
        MobclickAgent.onPageStart("DaiFuKuanFragment");
        // Coming back to the fragment reruns initView, so the first page is fetched again on each
        // resume.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DaiFuKuanFragment");
    }
}
