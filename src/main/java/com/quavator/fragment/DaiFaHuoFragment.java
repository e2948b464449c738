/*
 * Lists the user's orders with status 2, filtered by the request's flag=b and businessPlatform=B,
 * in a pull-to-refresh list that refreshes from the top and pages from the bottom. initView runs
 * from both onCreateView and onResume, so on every resume the listeners are reattached and the
 * first page is loaded again. assignData draws any cached first-page response, then
 * getDaiFuKuanData posts the request, clears the in-flight flags and hands the reply to
 * processDaiFuKuanData. That method replaces or appends rows, or shows the no-orders panel when
 * the list ends up empty. The page and isLoadingMore fields are shared by all of these, and failed
 * or empty page loads roll page back by one.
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

public class DaiFaHuoFragment extends BaseFragment {

	private View view;
	private PullToRefreshListView lv_trade_details;
	/**
	 * Set false by the first reply that reaches onResponse, so the blocking HUD covers the initial
	 * load but not later refreshes or page loads.
	 */
	private boolean isShowLoading = true;
	private int page = 1;
	/**
	 * True while a next-page request is in flight; the last-item callback and pull-up both check
	 * it, so reaching the end once advances page only once even if both fire.
	 */
	private boolean isLoadingMore;
	/**
	 * Shared with the adapter, which is notified after each in-place clear or append.
	 */
	private List<TradeDetailsInfo.DataEntity> tradeDtailsDataList = new ArrayList<>();
	TradeDtailsDataAdaper tradeDtailsDataAdaper;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null)
			view = inflater.inflate(R.layout.fragment_listview, container, false);
		initView();
		return view;
	}

	private void initView() {
		SVProgressHUD.dismiss(context);
		LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);                  // 无网络提示布局
		LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);                // 没有搜索到内容时显示布局
		LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);              // 没有订单时显示布局

		// 0 means no network: only the offline panel shows, and tapping it reruns initView, which
		// checks the connection again.
		int state = NetWorkHelper.isNetWorkAvailable(context);
		if (state == 0) {
			ll_no_net.setVisibility(View.VISIBLE);
			ll_no_order.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);
			ll_no_net.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
					initView();
				}
			});
		} else {
			ll_no_net.setVisibility(View.GONE);
			ll_no_order.setVisibility(View.GONE);
			ll_no_data.setVisibility(View.GONE);
			lv_trade_details = (PullToRefreshListView) view.findViewById(R.id.lv_trade_details);

			// BOTH enables pull-down, which restarts at page 1 and replaces the list, and pull-up,
			// which appends the next page as the last-item callback does.
			lv_trade_details.setMode(PullToRefreshBase.Mode.BOTH);
			lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					if (!isLoadingMore) {
						isLoadingMore = true;
						page = page + 1;
						getDaiFuKuanData(getMoreLoadUrl(page, 2), false);
					}
				}
			});
			// 刷新数据
			lv_trade_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					page = 1;
					getDaiFuKuanData(getMoreLoadUrl(page, 2), true);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					if (!isLoadingMore) {
						isLoadingMore = true;
						page = page + 1;
						getDaiFuKuanData(getMoreLoadUrl(page, 2), false);
					}
				}
			});
			assignData(2);
		}
	}

	/**
	 * Writes pageNum into page as a side effect; callers pass the value they have already
	 * advanced, so page does not move twice.
	 */
	private String getMoreLoadUrl(int pageNum, int status) {
		String sessionID = MyApplication.getApplication().getSessionID();
		page = pageNum;
		return "http://mall.example/" + ConstValue.TRADE_DETAILS
				+ "?sessionId=" + sessionID
				+ "&flag=b&status=" + status
				+ "&businessPlatform=" + "B"
				+ "&page=" + page;
	}

	private void assignData(int status) {
		String sessionID = MyApplication.getApplication().getSessionID();
		// With no session id nothing is requested, and the list keeps whatever it already shows.
		if (!TextUtils.isEmpty(sessionID)) {
			// Unlike getMoreLoadUrl this URL has no page parameter, so it and its cache entry
			// differ from the page=1 URL that pull-down requests.
			String url = "http://mall.example/" + ConstValue.TRADE_DETAILS
					+ "?sessionId=" + sessionID
					+ "&flag=b"
					+ "&status=" + status
					+ "&businessPlatform=" + "B";
			String result = ACache.get(context).getAsString(url);
			if (!TextUtils.isEmpty(result)) {
				processDaiFuKuanData(result, true);
			}
			// page is reset before the request so that later page loads count up from 1 again.
			page = 1;
			getDaiFuKuanData(url, true);
		}
	}

	/**
	 * 处理数据
	 *
	 * @param result
	 */
	private void processDaiFuKuanData(String result, boolean isRefresh) {
		TradeDetailsInfo tradeDetailsInfo = GsonUtils.changeGsonToBean(result, TradeDetailsInfo.class);
		LogUtils.i(result);
		// Rows are used only when the reply parsed, its status is "true" and it holds at least one
		// entry; every other reply goes to the empty-result branch.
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
				if (tradeDtailsDataAdaper == null) {
					tradeDtailsDataAdaper = new TradeDtailsDataAdaper(context, tradeDtailsDataList, 1);
					lv_trade_details.setAdapter(tradeDtailsDataAdaper);
				} else {
					tradeDtailsDataAdaper.notifyDataSetChanged();
				}
				lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						Intent intent = new Intent();
						intent.putExtra("page", 1);
						// Row i maps to entry i-1 because the list's header takes position 0; the
						// chosen order is handed to the details screen through the application
						// object, not the intent.
						MyApplication.getApplication().setTradeDetailsInfo(tradeDtailsDataList.get(i - 1));
						intent.setClass(context, MyCenterTradeDetailsActivity.class);
						context.startActivity(intent);
					}
				});
				lv_trade_details.onRefreshComplete();
			}
		} else {
			// Example: page 4 comes back empty, page drops to 3, and the next scroll's increment
			// asks for page 4 again.
			if (!isRefresh) { // 没有更多订单：下次加载仍请求这一页
				page = page - 1;
			} else if (tradeDetailsInfo == null || "true".equals(tradeDetailsInfo.getStatus())) { // 刷新后已没有订单
				tradeDtailsDataList.clear();
				if (tradeDtailsDataAdaper != null) {
					tradeDtailsDataAdaper.notifyDataSetChanged();
				}
			}
			// The no-orders panel appears only when the list is empty, so an empty page load after
			// earlier rows leaves those rows on screen.
			if (tradeDtailsDataList == null || tradeDtailsDataList.size() == 0) { // 该筛选条件下没有订单信息
				LinearLayout ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
				LinearLayout ll_no_order = (LinearLayout) view.findViewById(R.id.ll_no_order);
				TextView bt_find_orders = (TextView) view.findViewById(R.id.bt_find_orders);
				LinearLayout ll_no_data = (LinearLayout) view.findViewById(R.id.ll_no_data);

				ll_no_data.setVisibility(View.GONE);
				ll_no_net.setVisibility(View.GONE);
				ll_no_order.setVisibility(View.VISIBLE);
				lv_trade_details.onRefreshComplete();
				// The button opens the main screen on its goods-search fragment with a fade
				// transition and finishes the hosting activity.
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
			} else {
				lv_trade_details.onRefreshComplete();
			}
		}
	}

	/**
	 * 获取不同状态的商品订单信息（代付款，待发货...）
	 *
	 * @param url
	 */
	private void getDaiFuKuanData(final String url, final boolean isRefresh) {
		OkHttpUtils
				.post()
				.url(url)
				.addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
				.addParams("username", "sample_user")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						// onBefore runs before the request is sent, so the HUD appears only while
						// isShowLoading is still true.
						if (isShowLoading) {
							SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						SVProgressHUD.dismiss(context);
						LogUtils.i("请求失败");
						// The spinner and isLoadingMore are reset so the user can pull or scroll
						// to retry; a failed page load also steps page back, while a failed
						// refresh leaves it at 1.
						lv_trade_details.onRefreshComplete();
						isLoadingMore = false;
						if (!isRefresh) {
							page = page - 1;
						}
					}

					@Override
					public void onResponse(String response) {
						SVProgressHUD.dismiss(context);
						// isLoadingMore is cleared before processing, so it is free again even
						// when the reply takes the empty-result path.
						isShowLoading = false;
						isLoadingMore = false;
						processDaiFuKuanData(response, isRefresh);
						ACache.get(context).put(url, response);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause, so each resume is paired with a
		// pause.
		MobclickAgent.onPageStart("DaiFaHuoFragment");
		// Rerunning initView on each resume reloads the first page, so coming back from the order
		// details screen shows current data.
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DaiFaHuoFragment");
	}
}
