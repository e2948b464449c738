/*
 * Starts a payment for either an order or a fee. onCreate reads order extras from the bundle, then
 * switches to fee extras when an "estate" extra is present, and shows the price. The wx_pay_way
 * option posts the order to the server and passes the returned signed fields to the WeChat SDK.
 * The qq_pay_way option posts the order, or the fee when there is no order, and opens
 * AliPayActivity with the returned data string. onResume checks the application flag set by
 * PaySuccessActivity, opens the user info page on MainActivity, and clears the flag.
 */
package com.quavator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavator.MainActivity;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.http.ConstValue;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so the HTTP callbacks can show the HUD and start activities from this screen.
     */
    private Context context;
    private RelativeLayout wxPayWay, qqPayWay, payMoneyAll;
    private String orderId, price, doorplateNumberId, type, estate, isFormShopCart;
    private ImageButton imgbtnBack;
    private TextView tv_top_right_money;
    /**
     * Filled from the data map of the latest successful wx_pay_way response, then copied into a
     * PayReq.
     */
    String appid, noncestr, packages, partnerid, prepayid, sign, timestamp, transactionNo;
    private PayReq req;
    private String url;
    // IWXAPI 是第三方app和微信通信的openapi接口
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_view);
        context = this;
        req = new PayReq();
        msgApi.registerApp(ConstValue.APP_ID);
        // Order mode: the extras are read with casts to String. A missing bundle leaves orderId,
        // price and isFormShopCart null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = (String) bundle.get("orderId");
            price = (String) bundle.get("price");
            isFormShopCart = (String) bundle.get("isFormShopCart");
        }
        // Fee mode: when "estate" is present, price is replaced by "totalAmount". Example: a
        // bundle price of "10" and a totalAmount of "25" show ¥ 25.
        estate = getIntent().getStringExtra("estate");
        if (estate != null) {
            doorplateNumberId = getIntent().getStringExtra("id");
            type = getIntent().getStringExtra("type");
            price = getIntent().getStringExtra("totalAmount");
            LogUtils.e(doorplateNumberId + type + price);
        }

        assignViews();
        // With no price, the label keeps its layout text.
        if (price != null) {
            tv_top_right_money.setText("¥ " + price);
        }
    }

    private void assignViews() {
        imgbtnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_top_right_money = (TextView) findViewById(R.id.tv_top_right_money);
        imgbtnBack.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                PaymentActivity.this.finish();
            }
        });
        payMoneyAll = (RelativeLayout) findViewById(R.id.pay_money_all);
        wxPayWay = (RelativeLayout) findViewById(R.id.wx_pay_way);
        // The WeChat option is hidden here, but its click listener is still registered.
        wxPayWay.setVisibility(View.GONE);
        wxPayWay.setOnClickListener(this);
        qqPayWay = (RelativeLayout) findViewById(R.id.qq_pay_way);
        qqPayWay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String paySuccess = MyApplication.getApplication().getPaySuccess();
        if ("paySuccess".equals(paySuccess)) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.putExtra("ShowFragment", "userInfoFragment");
            startActivity(intent);
            MyApplication.getApplication().setPaySuccess("");
            finish();
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_pay_way:
                if (orderId != null) {
                    // The order id is stored in the application before the request is sent.
                    MyApplication.getApplication().setOrderId(orderId);
                    String sessionID = MyApplication.getApplication().getSessionID();
                    // A null or empty session id stops the request, although the order URL does
                    // not include it.
                    if (sessionID != null && !sessionID.isEmpty()) {
                        //进行微信支付
                        url = "http://api.example//goodsBuy/payOrder?orderId=" + orderId + "&payType=1";
                        // An isFormShopCart value of "true" switches to the toB2BPay endpoint.
                        // payType is 1 for this option and 3 for qq_pay_way.
                        if (isFormShopCart != null && "true".equals(isFormShopCart)) {
                            url = "http://api.example/goodsBuy/toB2BPay?orderId=" + orderId + "&payType=1";
                        }
                        LogUtils.i(url);
                        OkHttpUtils.post()
                                .url(url)
                                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request) {
                                        super.onBefore(request);
                                        // The HUD shown here is dismissed in both onError and
                                        // onResponse. A failure only logs and shows the user no
                                        // message.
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
                                        Map payMap = GsonUtils.changeGsonToMaps(response);
                                        // A response that does not parse gives a null status. Only
                                        // the exact string "true" goes on to build the request.
                                        String status = payMap == null ? null : (String) payMap.get("status");
                                        if ("true".equals(status)) {
                                            // The data field is read as a nested map. Its
                                            // "package" key goes into packageValue, and
                                            // transactionNo is stored but not placed in the
                                            // request.
                                            Map payMapData = (Map) payMap.get("data");
                                            appid = (String) payMapData.get("appid");
                                            noncestr = (String) payMapData.get("noncestr");
                                            packages = (String) payMapData.get("package");
                                            partnerid = (String) payMapData.get("partnerid");
                                            prepayid = (String) payMapData.get("prepayid");
                                            sign = (String) payMapData.get("sign");
                                            timestamp = (String) payMapData.get("timestamp");
                                            transactionNo = (String) payMapData.get("transactionNo");

                                            PayReq req = new PayReq();
                                            req.appId = appid;
                                            req.partnerId = partnerid;
                                            req.prepayId = prepayid;
                                            req.nonceStr = noncestr;
                                            req.timeStamp = timestamp;
                                            req.packageValue = packages;
                                            req.sign = sign;
                                            // Hands the signed request to the WeChat app through
                                            // the registered API.
                                            msgApi.sendReq(req);
                                        }
                                    }
                                });
                    }
                }
                break;
            case R.id.qq_pay_way:
                if (orderId != null) {
                    // Same session and endpoint rules as the WeChat branch, but with payType 3.
                    MyApplication.getApplication().setOrderId(orderId);
                    String sessionID = MyApplication.getApplication().getSessionID();
                    if (sessionID != null && !sessionID.isEmpty()) {
                        url = "http://api.example//goodsBuy/payOrder?orderId=" + orderId + "&payType=3";
                        if (isFormShopCart != null && "true".equals(isFormShopCart)) {
                            url = "http://api.example/goodsBuy/toB2BPay?orderId=" + orderId + "&payType=3";
                        }
                        LogUtils.i(url);
                        OkHttpUtils.post()
                                .url(url)
                                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request) {
                                        super.onBefore(request);
                                        SVProgressHUD.showWithStatus(context, getString(R.string.dispose_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        SVProgressHUD.dismiss(context);
                                        LogUtils.i("请求失败");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        SVProgressHUD.dismiss(context);
                                        Map payMap = GsonUtils.changeGsonToMaps(response);
                                        String status = payMap == null ? null : (String) payMap.get("status");
                                        // The data field is read as a plain string and passed
                                        // unchanged to AliPayActivity under the "payData" key.
                                        if ("true".equals(status)) {
                                            Intent intentWebViewActivity = new Intent(context, AliPayActivity.class);
                                            String payData = (String) payMap.get("data");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("payData", payData);
                                            intentWebViewActivity.putExtras(bundle);
                                            context.startActivity(intentWebViewActivity);

                                        }
                                    }
                                });
                    }
                } else if (estate != null) {
                    String sessionId = MyApplication.getApplication().getSessionID();
                    // The fee request carries the session id, fee type, a fixed payWay of
                    // "alipaywap" and the displayed total amount as query parameters.
                    url = "http://api.example//serviceItem/payFee?id=" + doorplateNumberId + "&sessionId=" + sessionId + "&type=" + type + "&payWay=alipaywap&totalAmount=" + price;
                    // the session id is masked before logging
                    LogUtils.i(url.replace("sessionId=" + sessionId, "sessionId=***"));
                    OkHttpUtils.post()
                            .url(url)
                            .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onBefore(Request request) {
                                    super.onBefore(request);
                                    SVProgressHUD.showWithStatus(context, getString(R.string.dispose_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                                }

                                @Override
                                public void onError(Call call, Exception e) {
                                    SVProgressHUD.dismiss(context);
                                    LogUtils.i("请求失败");
                                }

                                @Override
                                public void onResponse(String response) {
                                    SVProgressHUD.dismiss(context);
                                    Map payMap = GsonUtils.changeGsonToMaps(response);
                                    String status = payMap == null ? null : (String) payMap.get("status");
                                    // Success is handled the same way as in the order path: the
                                    // string in "data" opens AliPayActivity as "payData".
                                    if ("true".equals(status)) {
                                        Intent intentWebViewActivity = new Intent(context, AliPayActivity.class);
                                        String payData = (String) payMap.get("data");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("payData", payData);
                                        intentWebViewActivity.putExtras(bundle);
                                        context.startActivity(intentWebViewActivity);
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }

    }
}
