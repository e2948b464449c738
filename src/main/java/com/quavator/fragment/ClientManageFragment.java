/*
 * Reads the saved shop id from the "config" preferences, posts it to a customer-list endpoint and
 * fills a vertical RecyclerView with the parsed customers. onCreateView builds the list and the
 * no-data views, and onActivityCreated then starts the first load. Later loads happen when the
 * fragment is shown again through onHiddenChanged, but only once onPause has set the reload flag.
 * The response is parsed twice: first as BasicBean to check its status, then as ClientManageBean
 * for the list data.
 */
package com.quavator.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.ClientManageAdapter;
import com.quavator.base.BaseFragment;
import com.quavator.bean.BasicBean;
import com.quavator.bean.ClientManageBean;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.view.DividerItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 客戶管理
 */
public class ClientManageFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initData's callbacks write to the views found in it, so
     * views must exist before any load starts.
     */
    private View view;
    private RecyclerView mRecyclerView;
    private LinearLayout mlayout_NoData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_client_manage, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Declares that adapter content changes do not resize the RecyclerView itself, so it can
        // skip a full re-layout of its parent.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Made visible only when the server reports a status other than "true"; otherwise it keeps
        // whatever visibility the layout gives it.
        mlayout_NoData = (LinearLayout) view.findViewById(R.id.ll_no_data);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

       // Loading here rather than in onCreateView means both the context and the list views are
       // ready when the callback returns.
       initData();

    }


    /**
     * Public and callable more than once; each call issues a fresh request and, on success, swaps
     * in a brand-new adapter.
     */
    public void initData() {

        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Defaults to an empty string, which the isEmpty check below turns into "send no request
        // at all".
        final String memberID = sp.getString("shopId", "");

        LogUtil.Debug(memberID + "onActivityCreated获取卖家下的客户列表");

        // Uri.encode escapes the id so characters such as spaces or '&' cannot break the query,
        // e.g. "a b" becomes "a%20b".
        final String url = "http://shop.example/personCenter/getCustomerList?id=" + Uri.encode(memberID);
        LogUtil.Debug("获取卖家下的客户列表" + url);

        if (!TextUtils.isEmpty(memberID)){
            OkHttpUtils.post()
                    .url(url)
                    .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            LogUtils.i("请求失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.Debug(response + "获取卖家下的客户列表");
                            // An empty body ends silently: neither the list nor the no-data layout
                            // changes.
                            if (!TextUtils.isEmpty(response)) {
                                BasicBean bean = GsonUtils
                                        .changeGsonToBean(response,
                                                BasicBean.class);
                                // Status is compared as the string "true"; any other value,
                                // including null, shows the no-data layout instead of the list.
                                if (TextUtils.equals(bean.status, "true")) {

                                    ClientManageBean mClientManageBean = GsonUtils.changeGsonToBean(response, ClientManageBean.class);

                                    if (mClientManageBean!= null)    {
                                        // A new adapter is built on every successful load, so a
                                        // reload replaces the whole list rather than merging into
                                        // it.
                                        final ClientManageAdapter mAdapter = new ClientManageAdapter(context, mClientManageBean.data);
                                        mAdapter.setOnItemClickListener(new ClientManageAdapter.ItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {

                                            }
                                        });

                                        mRecyclerView.setAdapter(mAdapter);

                                    }

                                }else{
                                    mlayout_NoData.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
        }



    }

    /**
     * Stays false until the first pause, so an unhide before that does not refetch on top of the
     * load started in onActivityCreated.
     */
    private boolean onHiddenChangedFlag = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            //不在最前端界面显示
            LogUtil.Error("Test","onHiddenChanged");

        }else{
            //重新显示到最前端
            if(this.onHiddenChangedFlag == true){
                // Runs again on every return to the front after a pause, refreshing the customer
                // list.
                initData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set once and never reset, so from now on every unhide triggers initData.
        this.onHiddenChangedFlag = true;
    }


}
