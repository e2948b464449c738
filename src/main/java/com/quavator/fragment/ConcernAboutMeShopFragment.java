/*
 * Shows the signed-in user's favourites (the request sends type=1) in a pull-to-refresh list that
 * loads the next page when its last row comes into view. onCreateView runs initData, which either
 * shows a tap-to-retry offline panel or builds the list through initView and loads page 1 through
 * assignData. assignData first draws any response cached under the request URL, then fetches fresh
 * data with getData, whose success handler parses it in processData and caches it under the same
 * URL. All of these share the page field: loaders set or advance it, and failures roll it back so
 * the same page is requested again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.adapter.ConcernAboutMe1Adapter;
import com.quavator.base.BaseFragment;
import com.quavator.bean.BasicBean;
import com.quavator.bean.ConcernAboutMeDTO;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.util.NetWorkHelper;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ConcernAboutMeShopFragment extends BaseFragment {
	private View view;
	private ListView commodityList;
	private PullToRefreshListView lv_trade_details;
	private ConcernAboutMe1Adapter concernAboutMe1Adapter;
	private List<ConcernAboutMeDTO.CompanyListEntity> data;// 请求到的所有数据
	/**
	 * 1-based page of the latest request: getMoreLoadUrl and assignData overwrite it, and
	 * processData and the error handler read it to choose the empty panel or a rollback.
	 */
	private int page = 1;
	private int commoditySum = 1;
	private String keyword;
	private TextView products_content_label;
	private LinearLayout ll_no_net;
	private LinearLayout ll_no_attention;
	private ImageView back_top;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated once and reused if the fragment builds its view again, but initData
		// still reruns each time.
		if (view == null)
			view = inflater.inflate(R.layout.fragment_search_listview1, container, false);
		initData();
		return view;
	}

	/**
	 * 初始赋值
	 */
	private void initData() {
		SVProgressHUD.dismiss(context);
		ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
		ll_no_attention = (LinearLayout) view.findViewById(R.id.ll_no_attention);
		back_top = (ImageView) view.findViewById(R.id.back_top);

		// A result of 0 means no connection; the retry click shows the loading HUD and calls
		// initData again, which checks the network afresh.
		int state = NetWorkHelper.isNetWorkAvailable(context);
		if (state == 0) {
			ll_no_net.setVisibility(View.VISIBLE);
			ll_no_net.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
					initData();
				}
			});
		} else {
			ll_no_net.setVisibility(View.GONE);
			keyword = MyApplication.getApplication().getKeyWord();
			data = new ArrayList<ConcernAboutMeDTO.CompanyListEntity>();
			initView();
			// 从缓存中取数据
			assignData(1);
		}
	}

	/**
	 * Besides building the URL this writes pageNum into page, a side effect the paging relies on.
	 */
	private String getMoreLoadUrl(int pageNum) {
		page = pageNum;
		String sessionId = MyApplication.getApplication().getSessionID();
		return "http://mall.example//personCenter/favorites?sessionId=" + sessionId + "&type=1&page=" + page;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		lv_trade_details = (PullToRefreshListView) view.findViewById(R.id.lv_trade_details);
		ImageView back_top = (ImageView) view.findViewById(R.id.back_top);
		commodityList = lv_trade_details.getRefreshableView();
		back_top.setVisibility(View.GONE);
		back_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (lv_trade_details.getRefreshableView().isStackFromBottom() == false) {
					lv_trade_details.getRefreshableView().setStackFromBottom(true);
				}
				lv_trade_details.getRefreshableView().setStackFromBottom(false);
			}
		});
		// Only pull-from-end is enabled and no refresh listener is set, so paging comes from the
		// last-item callback below.
		lv_trade_details.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_trade_details.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// After page 1 is shown, reaching the last row requests page=2 with isRefresh
				// false, so its rows are appended.
				page = page + 1;
				getData(getMoreLoadUrl(page), false);
			}
		});
	}

	private void assignData(int pageNum) {
		page = pageNum;
		String sessionId = MyApplication.getApplication().getSessionID();
		String url = "http://mall.example//personCenter/favorites?sessionId=" + sessionId + "&type=1&page=" + pageNum;
		// The whole URL, session id and page included, is the cache key, so a cached copy is drawn
		// at once and then replaced by the network reply.
		String result = ACache.get(context).getAsString(url);
		if (!TextUtils.isEmpty(result)) {
			processData(result, true);
		}
		getData(url, true);
	}

	private void processData(String result, boolean isRefresh) {
		BasicBean basicBean = GsonUtils.changeGsonToBean(result, BasicBean.class);
		if (basicBean.status.equals("true")) {
			if (ll_no_attention.getVisibility() == View.VISIBLE) {
				ll_no_attention.setVisibility(View.GONE);
			}
			ConcernAboutMeDTO concernAbout = GsonUtils.changeGsonToBean(result, ConcernAboutMeDTO.class);
			LogUtils.i(result);
			if (concernAbout != null) {
				if (concernAbout.getData() != null) {
					if (data != null) {
						// A refresh replaces the list, so reloading page 1 on resume does not
						// duplicate rows; later pages are appended.
						if (isRefresh) {
							data.clear();
							for (int i = 0; i < concernAbout.getData().size(); i++) {
								data.add(concernAbout.getData().get(i));
							}
						} else {
							for (int i = 0; i < concernAbout.getData().size(); i++) {
								data.add(concernAbout.getData().get(i));
							}
						}
						// 刷新显示数据
						if (concernAboutMe1Adapter == null) {
							concernAboutMe1Adapter = new ConcernAboutMe1Adapter(context, data);
							lv_trade_details.getRefreshableView().setAdapter(concernAboutMe1Adapter);
						} else {
							concernAboutMe1Adapter.notifyDataSetChanged();
						}
					}
					lv_trade_details.onRefreshComplete();
				} else {
					lv_trade_details.onRefreshComplete();
				}
				// Row positions count the pull-to-refresh header as 0, so row i maps to data entry
				// i-1.
				lv_trade_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						if (data.get(i - 1) == null) {
							return;
						}
						MyApplication.getApplication().setCompanyName(data.get(i - 1).getTitle());
						LogUtils.e(data.get(i - 1).getId());
						Intent intent = new Intent();
						// The clicked entry's collect id goes to the details screen under the
						// "QRScan" extra, and its title is stored app-wide as the company name.
						intent.putExtra("QRScan", data.get(i - 1).getCollectId());
						intent.setClass(context, CompanyDetailsActivity.class);
						startActivity(intent);
					}
				});
			}
		} else {
			// A non-"true" status on page 1 means no favourites, so the empty panel shows; on page
			// 2 it means no next page, and page drops to 1 so the next scroll asks for page 2
			// again.
			if (page == 1) {
				//显示未关注商品界面
				ll_no_attention.setVisibility(View.VISIBLE);
			} else if (page == 2) {
				page = 1;
			}
		}
	}

	/**
	 * 请求数据
	 *
	 * @param url
	 */
	private void getData(final String url, final boolean isRefresh) {
		// The HUD only appears for first-page loads, so later pages load without blocking the
		// screen; onBefore repeats the same check.
		if (page == 1) {
			SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
		}
		OkHttpUtils
				.post()
				.url(url)
				.addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						if (page == 1) {
							SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						SVProgressHUD.dismiss(context);
						LogUtils.i("请求失败");
						// A failed load-more undoes the increment: if page 3 fails, page goes back
						// to 2 and the next scroll retries page 3.
						if (!isRefresh) {
							page = page - 1;
						}
					}

					@Override
					public void onResponse(String response) {
						SVProgressHUD.dismiss(context);
						// The reply is processed first and then stored under this URL whatever its
						// status.
						processData(response, isRefresh);
						ACache.get(context).put(url, response);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 无网络时列表尚未初始化
		if (lv_trade_details != null) {
			assignData(1);
		}
	}
}
