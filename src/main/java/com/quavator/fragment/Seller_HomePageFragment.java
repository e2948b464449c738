/*
 * Seller home page: a circle menu picks today, this week or this month, and two animated counters
 * show the transaction amount and order count for that period. Each onResume with a session id
 * posts it to the totals service, caches any non-empty reply in the "config" preferences under
 * "getTransactionTotal", and renders it. Selecting a circle item changes index and re-renders from
 * that cache without a network call. Clicking a circle item opens the trade record screen for its
 * period. The five fee tiles fetch the user's room list and open either the store payment list or
 * the first-payment screen.
 */
package com.quavator.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavator.MainActivity;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.PayStoreListActivity;
import com.quavator.activity.SellerFirstPaymentActivity;
import com.quavator.activity.SellerTradeRecordActivity;
import com.quavator.activity.SettingsActivity;
import com.quavator.base.BaseFragment;
import com.quavator.bean.BasicBean;
import com.quavator.bean.SellerHomePageBean;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.view.CircleMenu.CircleLayout;
import com.quavator.view.CircleMenu.RippleCircle;
import com.quavator.view.RiseNumberTextView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class Seller_HomePageFragment extends BaseFragment implements CircleLayout.OnItemClickListener, View.OnClickListener, CircleLayout.OnItemSelectedListener {

    protected CircleLayout circleLayout;
    private View view;
    /**
     * Last money value shown; the next money animation starts from it, so moving from day to week
     * rises from the day figure.
     */
    Float MoneyText = 0.0f;
    /**
     * Starts at 1, so the first order animation rises from 1 to the received count.
     */
    int OrderText = 1;
    private TextView mMonth_moneyTitle;
    private RiseNumberTextView mMonth_moneyTotal;
    private TextView mMonth_orderTitle;
    private RiseNumberTextView mMonth_orderTotal;
    /**
     * MoneyTotal, OrderTotal and both titles are overwritten by ShowText for the selected period
     * before the counters use them.
     */
    String MoneyTotal;
    int OrderTotal;
    String MoneyTitle;
    String OrderTitle;
    String SessionID;
    String OrderBean;
    String MoneyBean;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Values of index that ShowText switches on to pick the day, week or month block of the reply.
     */
    private static final int TODAY = 0;
    private static final int WEEK = 1;
    private static final int MONTH = 2;

    /**
     * Defaults to 0, which is TODAY, until onItemSelected changes it.
     */
    int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_seller__home_page, container, false);

        circleLayout = (CircleLayout) view.findViewById(R.id.circle_layout);
        circleLayout.setOnItemClickListener(this);
        circleLayout.setOnItemSelectedListener(this);

        RelativeLayout mRent = (RelativeLayout) view.findViewById(R.id.rl_rent);
        mRent.setOnClickListener(this);
        RelativeLayout mWater = (RelativeLayout) view.findViewById(R.id.rl_water);
        mWater.setOnClickListener(this);
        RelativeLayout mBattery = (RelativeLayout) view.findViewById(R.id.rl_battery);
        mBattery.setOnClickListener(this);
        RelativeLayout mHouse = (RelativeLayout) view.findViewById(R.id.rl_house);
        mHouse.setOnClickListener(this);
        RelativeLayout mCar = (RelativeLayout) view.findViewById(R.id.rl_car);
        mCar.setOnClickListener(this);

        view.findViewById(R.id.iv_system_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                intent.putExtra("fromSeller", true);
                intent.putExtra("businessman", "2");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.tv_switch_to_buyer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // If the switch flag reads "buyer" the user type becomes "seller", otherwise
                // "buyer"; MainActivity is then reopened on its homeFragment.
                if ("buyer".equals(MyApplication.getApplication().getTypeSwitchFlag())) {
                    MyApplication.getApplication().setUserTypeFlag("seller");
                } else {
                    MyApplication.getApplication().setUserTypeFlag("buyer");
                }
                Intent homeIntent = new Intent(getContext(), MainActivity.class);
                homeIntent.putExtra("ShowFragment", "homeFragment");
                startActivity(homeIntent);
            }
        });

        // Created once and kept in fields, so both the network callback and onItemSelected write
        // and read the same "config" file.
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", context.MODE_PRIVATE);
        }

        if (editor == null) {
            editor = sharedPreferences.edit();
        }

        mMonth_moneyTotal = (RiseNumberTextView) view.findViewById(R.id.tv_month_account);
        mMonth_orderTotal = (RiseNumberTextView) view.findViewById(R.id.tv_month_account_number);

        mMonth_moneyTitle = (TextView) view.findViewById(R.id.tv_month_account_tile);
        mMonth_orderTitle = (TextView) view.findViewById(R.id.tv_month_account_number_title);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The session id is read again on every resume; without one no request is sent and the
        // counters keep whatever they last showed.
        SessionID = MyApplication.getApplication().getSessionID();
        if (!TextUtils.isEmpty(SessionID)) {
            webRequest();
        }
    }


    private void webRequest() {
        OkHttpUtils.post()
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .url("http://api.example/personCenter/getTransactionTotal")
                .addParams("sessionId", SessionID)
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, so the counters keep their last values.
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            // commit writes synchronously, so a later onItemSelected reading the
                            // cache already sees this reply.
                            editor.putString("getTransactionTotal", response);
                            editor.commit();
                            ShowText(response);
                        } else {
                            // An empty reply falls back to the last cached JSON; if nothing was
                            // cached the empty string makes ShowText do nothing.
                            ShowText(sharedPreferences.getString("getTransactionTotal", ""));
                        }
                    }
                });
    }

    /**
     * Parses the JSON twice: first as BasicBean just to check status is "true", then as
     * SellerHomePageBean for the figures. Empty input or another status leaves the display
     * unchanged.
     */
    private void ShowText(String response) {
        if (!TextUtils.isEmpty(response)) {

            if ("true".equals(GsonUtils.changeGsonToBean(response, BasicBean.class).status)) {

                SellerHomePageBean sellerHomePageBean = GsonUtils.changeGsonToBean(response, SellerHomePageBean.class);

                switch (index) {
                    case TODAY:
                        SellerHomePageBean.DataBean.DayBean dayBean = sellerHomePageBean.getData().getDay();
                        MoneyTotal = dayBean.getMoneyTotal();
                        OrderTotal = dayBean.getOrderTotal();
                        MoneyTitle = "今天交易额";
                        OrderTitle = "今天交易";
                        break;
                    case WEEK:
                        SellerHomePageBean.DataBean.WeekBean weekBean = sellerHomePageBean.getData().getWeek();
                        MoneyTotal = weekBean.getMoneyTotal();
                        OrderTotal = weekBean.getOrderTotal();
                        MoneyTitle = "本周交易额";
                        OrderTitle = "本周交易";
                        break;
                    case MONTH:
                        SellerHomePageBean.DataBean.MonthBean monthBean = sellerHomePageBean.getData().getMonth();
                        MoneyTotal = monthBean.getMoneyTotal();
                        OrderTotal = monthBean.getOrderTotal();
                        MoneyTitle = "本月交易额";
                        OrderTitle = "本月交易";
                        break;
                }
                // Example: MoneyText 12.5 and a new MoneyTotal "30.00" animate 12.5 to 30.0 over
                // 300 ms with two decimals, then MoneyText becomes 30.0. An empty total shows 0
                // and resets MoneyText to 0.
                if (!TextUtils.isEmpty(MoneyTotal)) {
                    float tempMoneyText;
                    // Float.parseFloat throws NumberFormatException if the total is not numeric.
                    tempMoneyText = Float.parseFloat(MoneyTotal);
                    mMonth_moneyTotal.setRiseInterval(MoneyText, tempMoneyText).setDuration(300).runInt(false).setDecimal(2).start();
                    MoneyText = tempMoneyText;
                    mMonth_moneyTotal.setOnRiseEndListener(new RiseNumberTextView.RiseListener() {
                        @Override
                        public void onRiseEndFinish() {
                        }
                    });
                } else {
                    mMonth_moneyTotal.setRiseInterval(0, 0).setDuration(300).runInt(false).setDecimal(2).start();
                    MoneyText = 0f;

                }
                // Integer animation over 700 ms from the previous count; e.g. OrderText 1 and
                // OrderTotal 5 rises 1 to 5, then OrderText holds 5 for the next switch.
                mMonth_orderTotal.setRiseInterval(OrderText, OrderTotal).setDuration(700).runInt(true).start();
                OrderText = OrderTotal;
                mMonth_orderTotal.setOnRiseEndListener(new RiseNumberTextView.RiseListener() {
                    @Override
                    public void onRiseEndFinish() {

                    }
                });
                mMonth_moneyTitle.setText(MoneyTitle);
                mMonth_orderTitle.setText(OrderTitle);
            }
        }
    }


    @Override
    public void onItemClick(View view) {
        // Only a RippleCircle supplies a name; the period extra is chosen from it.
        String name = null;
        if (view instanceof RippleCircle) {
            name = ((RippleCircle) view).getName();
        }
        // The intent is built before the switch, and a name other than the three periods starts
        // nothing.
        Intent intent = new Intent(MyApplication.getApplication(), SellerTradeRecordActivity.class);
        switch (name) {
            case "今天":
                intent.putExtra("TimeType", "day");
                startActivity(intent);
                LogUtil.Error("Test", "今天");
                break;
            case "本周":
                intent.putExtra("TimeType", "week");
                startActivity(intent);
                LogUtil.Error("Test", "本周");
                break;
            case "本月":
                intent.putExtra("TimeType", "month");
                startActivity(intent);
                LogUtil.Error("Test", "本月");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each tile passes its own fee type key; getDoorPlateNumber forwards it as the "type"
        // extra to whichever screen it opens.
        switch (v.getId()) {
            case R.id.rl_rent:
                getDoorPlateNumber("roomRent");
                break;
            case R.id.rl_water:
                getDoorPlateNumber("waterFee");
                break;
            case R.id.rl_battery:
                getDoorPlateNumber("electricFee");
                break;
            case R.id.rl_house:
                getDoorPlateNumber("propertyFee");
                break;
            case R.id.rl_car:
                getDoorPlateNumber("parkingFee");
                break;
        }
    }

    @Override
    public void onItemSelected(View view) {
        // A view other than RippleCircle leaves index unchanged but still re-renders.
        if (view instanceof RippleCircle) {
            String name = ((RippleCircle) view).getName();
            switch (name) {
                case "今天":
                    index = TODAY;
                    break;
                case "本周":
                    index = WEEK;
                    break;
                case "本月":
                    index = MONTH;
                    break;
            }
        }
        // Renders from the cache only, so before the first successful reply a selection shows
        // nothing new.
        ShowText(sharedPreferences.getString("getTransactionTotal", ""));
    }


    /**
     * 调用接口获得用户商铺
     */
    public void getDoorPlateNumber(final String type) {
        // Session id comes from the "config" preferences key "sessionId" here, not from
        // MyApplication as in webRequest; it is the empty string if absent.
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String sessionId = pref.getString("sessionId", "");
        //网络请求
        String url = "http://api.example/serviceItem/findRoomNumberList?sessionId=" + sessionId;
        OkHttpUtils.post().url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                Toast.makeText(context, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                LogUtils.i("请求失败");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i(response);
                Map map = GsonUtils.changeGsonToMaps(response);
                // A reply that does not parse to a map opens nothing.
                if (map != null) {
                    String status = (String) map.get("status");
                    String s = (String) map.get("msg");
                    if ("true".equals(status)) {
                        // Only the first room's doorplateNumber is used; if it is null or empty,
                        // nothing is opened.
                        List<Map<String, String>> roomList = (List<Map<String, String>>) map.get("data");
                        if (roomList != null && roomList.size() != 0) {
                            String doorplateNumber = roomList.get(0).get("doorplateNumber");
                            if (doorplateNumber != null && !doorplateNumber.isEmpty()) {

                                Intent intentPayMonthlyActivity = new Intent(context, PayStoreListActivity.class);
                                intentPayMonthlyActivity.putExtra("doorplateNumber", doorplateNumber);
                                intentPayMonthlyActivity.putExtra("type", type);

                                startActivity(intentPayMonthlyActivity);
                                // context is used as an activity here to apply the fade transition
                                // to the screen just started.
                                context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                            }
                        } else {
                            // A status of "true" with a missing or empty room list leads to the
                            // first-payment screen with the fee type.
                            Intent intentSellerFirstPaymentActivity = new Intent(context, SellerFirstPaymentActivity.class);
                            intentSellerFirstPaymentActivity.putExtra("type", type);
                            startActivity(intentSellerFirstPaymentActivity);
                            context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                        }
                    } else {
                        // Any status other than "true" also leads to the first-payment screen.
                        Intent intentSellerFirstPaymentActivity = new Intent(context, SellerFirstPaymentActivity.class);
                        intentSellerFirstPaymentActivity.putExtra("type", type);
                        startActivity(intentSellerFirstPaymentActivity);
                        context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                    }
                }
            }
        });
    }
}
