/*
 * Lists sales trade records requested with status 15 in a pull-to-refresh list, paging 1-based
 * through the trade-details endpoint. initView checks connectivity, then either shows a retry
 * panel or wires the list and calls assignData, which renders any cached JSON for the first-page
 * URL before fetching it. Every request goes through getDaiFuKuanData, whose callbacks pass the
 * body to processDaiFuKuanData and cache it under its URL. The listeners and callbacks share page,
 * isLoadingMore and isShowLoading: load-more raises page before requesting and lowers it again
 * when the request fails or returns no orders.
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
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.MySalesDetailsActivity;
import com.quavator.adapter.TradeDtailsDataSalesAdaper;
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

public class DaiShouHuoSalesFragment extends BaseFragment {

    private View view;
    private PullToRefreshListView lv_trade_details;
    /**
     * Stays true until the first successful response, so onBefore shows the blocking HUD for every
     * request made before then.
     */
    private boolean isShowLoading = true; // 进入页面进行加载框显示
    /**
     * Set when a load-more request starts and cleared in its onResponse or onError, so only one
     * load-more runs at a time.
     */
    private boolean isLoadingMore = false;
    /**
     * 1-based page of the last requested batch; getMoreLoadUrl also writes it.
     */
    private int page = 1;
    TradeDtailsDataSalesAdaper tradeDtailsDataSalesAdaper;
    /**
     * Backing list held by the adapter; refreshes clear and refill it in place, so the adapter
     * keeps seeing the same list.
     */
    private List<TradeDetailsInfo.DataEntity> tradeDtailsDataList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An already inflated view is reused on later onCreateView calls instead of being inflated
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_listview, container, false);
        }
        initView();
        return view;
    }

    private void initView() {
        // Removes any HUD left from a retry click before the network check decides which panel to
        // show.
        SVProgressHUD.dismiss(context);

        LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
        LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);
        int netType = NetWorkHelper
                .isNetWorkAvailable(context);
        // A result of 0 is treated as no connection: only the retry panel is shown, and clicking
        // it shows a HUD and reruns this method.
        if (netType == 0) {
            ll_no_net.setVisibility(View.VISIBLE);
            ll_no_order.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            ll_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    initView();
                }
            });
        } else {
            ll_no_net.setVisibility(View.GONE);
            ll_no_order.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            lv_trade_details = (PullToRefreshListView) view.findViewById(R.id.lv_trade_details);
            // BOTH enables pull-down refresh and pull-up loading; reaching the last item starts
            // the same load-more path as pulling up.
            lv_trade_details.setMode(PullToRefreshBase.Mode.BOTH);
            lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Both load-more entry points share this guard, so reaching the end during a
                    // pull-up does not request the next page twice.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        page += 1;
                        getDaiFuKuanData(getMoreLoadUrl(page, 15), false);
                    }
                }
            });

            /** 刷新加载 */
            lv_trade_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    // Pull-down restarts at page 1, and processDaiFuKuanData then replaces the
                    // list contents instead of appending.
                    page = 1;
                    getDaiFuKuanData(getMoreLoadUrl(page, 15), true);
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    //正在加载的那一页返回时结束刷新
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        page += 1;
                        getDaiFuKuanData(getMoreLoadUrl(page, 15), false);
                    }
                }
            });
            // 15 is the status filter sent to the server, not a page size.
            assignData(15);
        }
    }

    /**
     * The second argument fills the status parameter, and the page argument is also written to the
     * page field; for example getMoreLoadUrl(3, 15) sets page to 3 and requests status=15 with
     * page=3.
     */
    private String getMoreLoadUrl(int page, int status) {
        String sessionID = MyApplication.getApplication().getSessionID();
        this.page = page;
        String url = "http://trade.example/" + ConstValue.TRADE_DETAILS + "?sessionId=" + sessionID + "&flag=s&status=" + status + "&businessPlatform=B&page=" + this.page;
        // the session id is kept out of the log
        LogUtils.e(ConstValue.TRADE_DETAILS + "?flag=s&status=" + status + "&businessPlatform=B&page=" + this.page);
        return url;
    }

    //赋值并且缓存数据
    private void assignData(int status) {
        // The first-page URL has no page parameter, and this exact string is also the key
        // getDaiFuKuanData caches under, so a cached reply is drawn at once and then replaced by
        // the network reply.
        page = 1;
        String sessionID = MyApplication.getApplication().getSessionID();
        // Without a session ID nothing is loaded and the list stays unchanged.
        if (!TextUtils.isEmpty(sessionID)) {
            String url = "http://trade.example/" + ConstValue.TRADE_DETAILS + "?sessionId=" + sessionID + "&flag=s&status=" + status + "&businessPlatform=B";
            // the session id is kept out of the log
            LogUtils.i(ConstValue.TRADE_DETAILS + "?flag=s&status=" + status + "&businessPlatform=B");
            String json = ACache.get(context).getAsString(url);
            if (!TextUtils.isEmpty(json)) {
                processDaiFuKuanData(json, true);
            }
            getDaiFuKuanData(url, true);
        }
    }

    private void processDaiFuKuanData(String json, boolean isRefresh) {

        TradeDetailsInfo tradeDetailsInfo = GsonUtils.changeGsonToBean(json, TradeDetailsInfo.class);
        LogUtils.i(json);
        // Only a parsed reply with status "true" and a non-empty data list is drawn; anything else
        // falls through to the rollback and empty-state branch.
        if (tradeDetailsInfo != null && "true".equals(tradeDetailsInfo.getStatus()) && tradeDetailsInfo.getData() != null && !tradeDetailsInfo.getData().isEmpty()) {
            if (tradeDetailsInfo.getStatus().equals("true")) {
                view.findViewById(R.id.ll_no_order).setVisibility(View.GONE);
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

                // The adapter is built once, with mode value 2, on the first non-empty result;
                // later results only notify it, because it already holds tradeDtailsDataList.
                if (tradeDtailsDataSalesAdaper == null) {
                    tradeDtailsDataSalesAdaper = new TradeDtailsDataSalesAdaper(context, tradeDtailsDataList, 2);
                    lv_trade_details.setAdapter(tradeDtailsDataSalesAdaper);
                } else {
                    tradeDtailsDataSalesAdaper.notifyDataSetChanged();
                }
                // position - 1 maps the clicked row back to tradeDtailsDataList, whose entries are
                // offset by one from list positions; the chosen entry is passed through
                // MyApplication, not the Intent.
                lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        intent.putExtra("page", 2);
                        MyApplication.getApplication().setTradeDetailsInfo(tradeDtailsDataList.get(position - 1));
                        intent.setClass(context, MySalesDetailsActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
            lv_trade_details.onRefreshComplete();
        } else {
            // An empty load-more moves page back so the next pull-up asks for the same page (an
            // empty page 4 sets page back to 3); on refresh, old rows are cleared only if parsing
            // failed or the server sent "true" with no data.
            if (!isRefresh) {
                //这一页没有订单，下次再请求这一页
                page -= 1;
            } else if (tradeDtailsDataSalesAdaper != null && (tradeDetailsInfo == null || "true".equals(tradeDetailsInfo.getStatus()))) {
                //刷新时已没有订单，不再显示原来的订单
                tradeDtailsDataList.clear();
                tradeDtailsDataSalesAdaper.notifyDataSetChanged();
            }
            // With nothing left to show, the no-order panel is displayed and its find-orders
            // button is hidden.
            if (tradeDtailsDataList == null || tradeDtailsDataList.size() == 0) {
                LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
                LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
                TextView bt_find_orders = (TextView) view.findViewById(R.id.bt_find_orders);
                LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);

                ll_no_data.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.GONE);
                ll_no_order.setVisibility(View.VISIBLE);
                bt_find_orders.setVisibility(View.GONE);
                lv_trade_details.onRefreshComplete();
            } else {
               lv_trade_details.onRefreshComplete();
            }
        }
    }

    /**
     * 网络请求数据
     *
     * @param url
     */
    private void getDaiFuKuanData(final String url, final boolean isRefersh) {


        // Refreshes and load-mores are both sent as POST with the app's User-Agent, with every
        // parameter in the query string.
        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        if (isShowLoading) {
                            SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        LogUtils.i("请求失败");
                        lv_trade_details.onRefreshComplete();
                        // A failed load-more undoes the page increment and frees the guard so the
                        // same page can be retried; a failed refresh leaves the list as it was.
                        if (!isRefersh) {
                            page -= 1;
                            isLoadingMore = false;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The guard is released before processing, so a page that comes back
                        // empty, which lowers page inside processDaiFuKuanData, can be requested
                        // again right away.
                        if (!isRefersh) {
                            isLoadingMore = false;
                        }
                        SVProgressHUD.dismiss(context);
                        isShowLoading = false;
                        processDaiFuKuanData(response, isRefersh);
                        // The raw reply is cached under the exact request URL after it is drawn;
                        // only the page-less first-page URL built in assignData is ever read back.
                        ACache.get(context).put(url, response);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DaiShouHuoSalesFragment"); //统计页面
        // initView also runs on every resume, so connectivity is checked again and the first page
        // reloads each time the page returns to the foreground.
        initView();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DaiShouHuoSalesFragment");
    }

}
