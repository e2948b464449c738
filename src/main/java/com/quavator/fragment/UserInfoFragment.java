/*
 * Builds the personal-center screen, wiring its click handlers once, and refreshes it on every
 * resume from the login state held by the application object. Without a session ID it shows the
 * login prompt and resets the four order counters to zero. With one, it shows name, company and
 * avatar. It then draws the counters from the cached reply for the order-totals URL, posts that
 * URL again, and redraws them and overwrites the cache when the reply arrives. The click handlers
 * read the sessionID field set in onResume and send the user to the login screen while it is
 * empty.
 */
package com.quavator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.ConcernAboutMeActivity;
import com.quavator.activity.DeliveryAddressActivity;
import com.quavator.activity.HistoryListActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.MyCenterTradeActivity;
import com.quavator.activity.SettingsActivity;
import com.quavator.base.BaseFragment;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.view.CircleTransform;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 我的中心页面
 */
public class UserInfoFragment extends BaseFragment{
    private ImageButton setting;
    private TextView name;
    private TextView firm;
    //订单相关的textview
    private TextView receiving;//收货确认
    private TextView tv_release;//发布
    private TextView tv_transaction;//交易
    private TextView tv_favorite, tv_address, tv_history;//我的收藏,地址管理,浏览历史
    private ImageView user_image;//用户头像
    /**
     * Bound to R.id.no_login, the same id as tno_login, so both fields point at one view:
     * tno_login carries the click handler and no_login has its visibility toggled in onResume.
     */
    private TextView no_login;
    private View mView;
    private TextView tno_login;
    private TextView daifukuan_num;//待付款
    private TextView daifahuo_num;//待发货
    private TextView yishouhuo_num;//已收货
    private TextView yiquxiao_num;//已取消
    /**
     * Null until the first onResume and re-read on each resume, so every click handler sees the
     * login state as of the last time the page became visible.
     */
    private String sessionID;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound by intiView before initEvent attaches listeners to them; reversing
        // the order would dereference null fields.
        mView = intiView();
        initData();
        initEvent();
        return mView;
    }

    private View intiView() {
        // View.inflate with a null root does not use the container handed to onCreateView.
        View view = View.inflate(getActivity(), R.layout.fragment_userinfo2, null);
        tno_login = (TextView) view.findViewById(R.id.no_login);
        name = (TextView) view.findViewById(R.id.user_name);
        firm = (TextView) view.findViewById(R.id.user_company_name);
        user_image = (ImageView) view.findViewById(R.id.user_image);
        receiving = (TextView) view.findViewById(R.id.receiving);
        tv_release = (TextView) view.findViewById(R.id.tv_release);
        tv_transaction = (TextView) view.findViewById(R.id.tv_transaction);
        daifukuan_num = (TextView) view.findViewById(R.id.daifukuan_num);
        daifahuo_num = (TextView) view.findViewById(R.id.daifahuo_num);
        yishouhuo_num = (TextView) view.findViewById(R.id.yishouhuo_num);
        yiquxiao_num = (TextView) view.findViewById(R.id.yiquxiao_num);
        no_login = (TextView) view.findViewById(R.id.no_login);
        tv_favorite = (TextView) view.findViewById(R.id.tv_favorite);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        setting = (ImageButton) view.findViewById(R.id.settings);
        tv_history=(TextView)view.findViewById(R.id.tv_history);
        return view;
    }

    private void initData() {

    }

    /**
     * 事件监听
     */
    private void initEvent() {
        // Always opens the login screen without checking the session; onResume shows this prompt
        // only when no session ID is held.
        tno_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Bundle mBundle =new Bundle();
                    Intent intentLoginActivity = new Intent(context, LoginActivity.class);
                    startActivity(intentLoginActivity);
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user reaches settings with the extra "businessman" set to "1"; a
                // logged-out user goes to login, here without the fade transition the other
                // handlers use.
                if (!TextUtils.isEmpty(sessionID)) {
                    Intent intentSettingsActivity = new Intent(context, SettingsActivity.class);
                    intentSettingsActivity.putExtra("businessman","1");
                    startActivity(intentSettingsActivity);
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                } else {
                    //用户未登录
                    Intent intentSettingsActivity = new Intent(context, LoginActivity.class);
                    startActivity(intentSettingsActivity);
                }
            }
        });

        tv_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //交易
        tv_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in: records the "transaction_page" analytics event and starts the trade
                // screen through the host activity's context.
                if (TextUtils.isEmpty(sessionID)) {
                    Bundle mBundle =new Bundle();
                    Intent intentLoginActivity = new Intent(context, LoginActivity.class);
                    startActivity(intentLoginActivity);
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                } else {
                    MobclickAgent.onEvent(context, "transaction_page");
                    Intent intentPurchaseActivity = new Intent(context, MyCenterTradeActivity.class);
                    context.startActivity(intentPurchaseActivity);
                }
            }
        });

        //订单数量：打开交易页的对应状态
        openTradeOn(daifukuan_num, 0);
        // The numbers 0, 1, 2 and 4 are passed through unchanged to the application object before
        // the transaction entry is clicked.
        openTradeOn(daifahuo_num, 1);
        openTradeOn(yishouhuo_num, 2);
        openTradeOn(yiquxiao_num, 4);

        //点击收藏
        tv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(sessionID)) {
                    Bundle mBundle =new Bundle();
                    Intent intentLoginActivity = new Intent(context, LoginActivity.class);
                    startActivity(intentLoginActivity);
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                } else {
                    MobclickAgent.onEvent(context, "favorite_page");
                    Intent intentConcernAboutMeActivity = new Intent(context, ConcernAboutMeActivity.class);
                    context.startActivity(intentConcernAboutMeActivity);
                }
            }
        });

        //点击地址管理
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(sessionID)) {
                    Bundle mBundle =new Bundle();
                    Intent intentLoginActivity = new Intent(context, LoginActivity.class);
                    startActivity(intentLoginActivity);
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                } else {
                    Intent intent = new Intent(context, DeliveryAddressActivity.class);
                    context.startActivity(intent);
                }

            }
        });

        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(sessionID)) {
                    Bundle mBundle =new Bundle();
                    Intent intentLoginActivity = new Intent(context, LoginActivity.class);
                    startActivity(intentLoginActivity);
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                } else {
                    startActivity(new Intent(context, HistoryListActivity.class));
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                }
            }
        });
    }

    /**
     * Listens on the counter's parent, so the whole cell is clickable; the TextView must have a
     * View parent. It stores fragmentNum in the application object and then simulates a click on
     * tv_transaction, reusing its login check. When logged out, the number stays stored and the
     * login screen opens instead.
     */
    private void openTradeOn(TextView num, final int fragmentNum) {
        ((View) num.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getApplication().setFragmentNum(fragmentNum);
                tv_transaction.performClick();
            }
        });
    }

    /**
     * Fills the four counters from the "data" object of the JSON reply; if the reply does not
     * parse into a map, or it has no "data" map, the counters keep their current text.
     */
    private void processData(String result) {
        Map map = GsonUtils.changeGsonToMaps(result);
        if (map != null) {
            Map data_entity = null;
            try {
                // A "data" value that is not a map throws ClassCastException here; it is caught,
                // data_entity stays null, and nothing is redrawn.
                data_entity = (Map) map.get("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data_entity != null) {
                // Each key must be present with a numeric value, since the cast unboxes straight
                // to double; the counters use data_1, data_2, data_15 and data_5, in that order on
                // screen.
                double data_1=(double)data_entity.get("data_1");
                double data_15=(double)data_entity.get("data_15");
                double data_2=(double)data_entity.get("data_2");
                double data_3=(double)data_entity.get("data_3");
                double data_5=(double)data_entity.get("data_5");

                // Casting to int drops the fraction before display; for example 3.0 becomes "3".
                daifukuan_num.setText("" + (int) data_1);
                daifahuo_num.setText("" + (int) data_2);
                yishouhuo_num.setText("" + (int) data_15);
                yiquxiao_num.setText("" + (int) data_5);
            }
        }
    }

    /**
     * Posts the URL with no body, since the query already carries the session ID, and sends the
     * application's User-Agent header. On error it only logs, so the counters keep whatever the
     * cache or the logged-out reset put there.
     */
    private void getData(final String url) {
        OkHttpUtils
                .post()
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
                        processData(response);
                        // The reply is stored under the exact URL string even when processData
                        // could not use it, and onResume reads this entry back before its next
                        // request.
                        ACache.get(context).put(url,response);

                    }
                });
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("UserInfoFragment2");
        // Read fresh on each resume so that logging in or out on another screen shows up when the
        // user comes back here.
        sessionID = MyApplication.getApplication().getSessionID();//SessionID
        // Logs only whether a session exists, printing "***" in place of the ID.
        LogUtil.Error("Test","sessionID="+(TextUtils.isEmpty(sessionID) ? "" : "***"));
        String userName=MyApplication.getApplication().getUserName();
        String imageUrl=MyApplication.getApplication().getImageUrl();
        String enterprise=MyApplication.getApplication().getEnterprise();
        // Logged out: the company line is hidden and the counters are reset to "0", so no numbers
        // from a former session remain on screen.
        if (TextUtils.isEmpty(sessionID)) {
            //未登录状态
            no_login.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            firm.setVisibility(View.GONE);
            user_image.setImageResource(R.mipmap.icon_login_nopic);
            daifukuan_num.setText("0");
            daifahuo_num.setText("0");
            yishouhuo_num.setText("0");
            yiquxiao_num.setText("0");
        }else {
            // Both branches set and show the user name; the company line is only ever shown and
            // filled here, never hidden, so otherwise it keeps the visibility it had before.
            if(userName!=null&&(userName!=""|enterprise!=null)&&enterprise!=""){
                name.setText(userName);
                name.setVisibility(View.VISIBLE);
                firm.setVisibility(View.VISIBLE);
                firm.setText(enterprise);
            }else{
                name.setText(userName);
                name.setVisibility(View.VISIBLE);
                if(enterprise!=null&&enterprise!=""){
                    firm.setVisibility(View.VISIBLE);
                    firm.setText(enterprise);
                }
            }
            // A null imageUrl leaves the current picture in place. A value containing "http" is
            // loaded as given; any other value is treated as a path and appended to the image
            // host. Glide is bound to the application context here.
            if(imageUrl!=null){
                if(imageUrl.contains("http")){
                    Glide.with(MyApplication.getApplication())
                            .load(imageUrl)
                            .transform(new CircleTransform(context))
                            .placeholder(R.mipmap.icon_login_nopic)
                            .crossFade()
                            .into(user_image);
                }else {
                    Glide.with(MyApplication.getApplication())
                            .load("http://img.shop.example/"+imageUrl)
                            .transform(new CircleTransform(context))
                            .placeholder(R.mipmap.icon_login_nopic)
                            .crossFade()
                            .into(user_image);
                }
            }
            no_login.setVisibility(View.GONE);
        // This exact string is both the cache key and the request URL passed to getData, so the
        // two stay in step.
        String   url = "http://gsc.shop.example//personCenter/getBuyOrSellTotal?sessionId=" + sessionID + "&flag=b";
         // Showing the cached totals first gives the counters values at once; the network reply
         // then replaces them.
         String result=   ACache.get(context).getAsString(url);
            if(result!=null){
                LogUtil.Error("Test",result);
                processData(result);
            }
            getData(url);
        }
        super.onResume();
    }
}
