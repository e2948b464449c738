/*
 * Shows a shop's company introduction. It picks a shop id, shows any cached reply for the
 * introduction request at once, then posts the request and redraws the views with the fresh reply.
 * onCreateView binds five TextViews, getProfileData runs the POST behind a progress HUD, and
 * processProfileData fills the views from the data map. The request URL also serves as the ACache
 * key, so the copy shown first is the last reply stored under that URL.
 */
package com.quavator.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseFragment;
import com.quavator.bean.SearchResultCompanyDTO;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 店铺的公司介绍
 */
public class CompanyProfileFragment extends BaseFragment {
    private TextView tv_enterprise;
    private TextView tv_business;
    private TextView tv_area;
    private TextView tv_address;
    private TextView tv_introduction;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_profile, container, false);
        tv_enterprise = (TextView) view.findViewById(R.id.tv_enterprise);
        tv_business = (TextView) view.findViewById(R.id.tv_business);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_introduction = (TextView) view.findViewById(R.id.tv_introduction);

        // 店铺Id的取法同店铺首页：先取搜索结果中的店铺，否则取店铺首页存下的Id
        String shopId;
        SearchResultCompanyDTO.DataEntity.CompanyListEntity searchResultCompanyDTO = MyApplication.getApplication().getSearchResultCompanyDTO();
        if (searchResultCompanyDTO != null) {
            shopId = searchResultCompanyDTO.getMemberId();
        } else {
            shopId = MyApplication.getApplication().getShopId();
        }
        // If both sources are null, the query value becomes the text null, which gives its own
        // cache key.
        String url = "http://gsc.market.example/shop/getShopIdIntroduction?shopId=" + shopId;
        String result = ACache.get(context).getAsString(url);
        // The views are bound above, so a cached reply can be drawn before the request below is
        // sent; the request still runs every time.
        if (!TextUtils.isEmpty(result)) {
            processProfileData(result);
        }
        getProfileData(url);
        return view;
    }

    private void getProfileData(final String url) {
        // Sends a POST with the app's User-Agent. The HUD shows until a reply or an error arrives,
        // and an error leaves any cached text on screen.
        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
            }

            @Override
            public void onError(Call call, Exception e) {
                SVProgressHUD.dismiss(context);
                LogUtils.i("请求失败");
            }

            @Override
            public void onResponse(String response) {
                SVProgressHUD.dismiss(context);
                processProfileData(response);
                // Stored as raw text after rendering, so the next open shows it before the network
                // answers.
                ACache.get(context).put(url, response);
            }
        });
    }

    private void processProfileData(String result) {
        Map<String, Object> map = GsonUtils.changeGsonToMaps(result);
        // A reply that fails to parse or lacks data leaves the views unchanged.
        if (map == null || map.get("data") == null) {
            return;
        }
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        // Missing keys print as null after the label; e.g. province A with no city shows the
        // region line as A null.
        tv_enterprise.setText("公司名称：" + data.get("enterprise"));
        tv_business.setText("主营产品：" + data.get("businessName"));
        tv_area.setText("所在地区：" + data.get("province") + " " + data.get("city"));
        tv_address.setText("详细地址：" + data.get("address"));
        // Set with no label and cast, so introduction must be a JSON string or absent.
        tv_introduction.setText((String) data.get("introduction"));
    }
}
