/*
 * Drives order confirmation. onCreate joins the selected cart line ids into lineIds, shows the
 * passed total and any delivery address held in MyApplication, and fetches the selected products.
 * A successful fetch fills the list and enables submit. submitOrder then posts lineIds, the chosen
 * address id and one remark per list row, and on success hands the order id and total to
 * PaymentActivity. The address is picked in DeliveryAddressActivity and returns through
 * onActivityResult, which writes it to MyApplication, where showDeliveryAddress reads it. lineIds
 * must be set before either request is built.
 */
package com.quavator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.ShopCartSelectProductsAdaper;
import com.quavator.base.BaseActivity;
import com.quavator.bean.ShopCartSelectProductsDTO;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastUtil;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 确认订单：购物车选中的商品，选择收货地址，给商家留言，提交订单后去支付
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the request code for the address picker. onActivityResult acts only on a result that
     * carries this code together with RESULT_OK.
     */
    private static final int REQUEST_DELIVERY_ADDRESS = 1;
    private Context context;
    private String lineIds;//选中的购物车行，逗号分隔
    private TextView tv_confirm_consignee, tv_confirm_address, tv_confirm_amount, tv_confirm_submit;
    private ListView lv_confirm_order;
    /**
     * Set only when the product fetch returns data. submitOrder reads its row count and its remark
     * map.
     */
    private ShopCartSelectProductsAdaper shopCartSelectProductsAdaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // The extra has to be present. For example, lines [12, 15] become "12,15", which both
        // requests send as the lineIds query value.
        lineIds = TextUtils.join(",", bundle.getStringArrayList("getDetailIdArray"));
        // initView must run before the setters below, because it looks up tv_confirm_amount and
        // the address views they write to.
        initView();
        // The amount is shown as passed in, with a currency sign in front. It is not recomputed
        // from the fetched products.
        tv_confirm_amount.setText("¥ " + bundle.getString("getAmountMoneyString"));
        // Shows an address left in MyApplication by an earlier pick, if there is one, before any
        // new pick is made.
        showDeliveryAddress();
        getSelectProducts();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("确认订单");
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        findViewById(R.id.ll_confirm_address).setOnClickListener(this);
        findViewById(R.id.tv_confirm_goods_list).setOnClickListener(this);
        tv_confirm_consignee = (TextView) findViewById(R.id.tv_confirm_consignee);
        tv_confirm_address = (TextView) findViewById(R.id.tv_confirm_address);
        tv_confirm_amount = (TextView) findViewById(R.id.tv_confirm_amount);
        tv_confirm_submit = (TextView) findViewById(R.id.tv_confirm_submit);
        tv_confirm_submit.setOnClickListener(this);
        lv_confirm_order = (ListView) findViewById(R.id.lv_confirm_order);
    }

    /**
     * 显示选中的收货地址
     */
    private void showDeliveryAddress() {
        // The stored address id marks that an address was chosen. Without it, the consignee and
        // address views keep their layout text.
        if (MyApplication.getApplication().getDeliveryAddressId() != null) {
            tv_confirm_consignee.setText(MyApplication.getApplication().getDeliveryConsignee() + "  " + MyApplication.getApplication().getDeliveryMobile());
            tv_confirm_address.setText(MyApplication.getApplication().getDeliveryAddress());
        }
    }

    /**
     * 获取选中商品（按商家分组）
     */
    private void getSelectProducts() {
        // The session id and lineIds travel in the query string of a POST that has no body
        // parameters.
        String url = "http://shop.example/goodsBuy/getSelectedCarLines?sessionId=" + MyApplication.getApplication().getSessionID() + "&lineIds=" + lineIds;
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The overlay is shown in onBefore and dismissed in both onError and
                        // onResponse, so either outcome clears it.
                        SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        // A failed fetch only logs. The list stays empty and submit is not enabled
                        // by this call.
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        SVProgressHUD.dismiss(context);
                        ShopCartSelectProductsDTO shopCartSelectProductsDTO = GsonUtils.changeGsonToBean(response, ShopCartSelectProductsDTO.class);
                        // A reply that does not parse, or that has no data, leaves the screen
                        // unchanged.
                        if (shopCartSelectProductsDTO != null && shopCartSelectProductsDTO.getData() != null) {
                            // Also stored in MyApplication, where it outlives this activity.
                            MyApplication.getApplication().setShopCartSelectProductsDTO(shopCartSelectProductsDTO);
                            shopCartSelectProductsAdaper = new ShopCartSelectProductsAdaper(context, shopCartSelectProductsDTO.getData());
                            lv_confirm_order.setAdapter(shopCartSelectProductsAdaper);
                            // Enabled only here, once the adapter exists, because submitOrder
                            // depends on it.
                            tv_confirm_submit.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * 提交订单，成功后去支付
     */
    private void submitOrder() {
        String addressId = MyApplication.getApplication().getDeliveryAddressId();
        // This check comes first, so no request goes out without an address id and the user gets a
        // prompt instead.
        if (addressId == null) {
            ToastUtil.showToast(context, "请选择收货地址");
            return;
        }
        // 给商家的留言，按商家顺序，"null" 表示没有留言
        List<String> remarks = new ArrayList<>();
        // Remarks are read from the adapter's map by row index, so the list lines up with the
        // merchant rows. For example, two rows give a two-element array.
        for (int i = 0; i < shopCartSelectProductsAdaper.getCount(); i++) {
            remarks.add(shopCartSelectProductsAdaper.getHashMap().get(i));
        }
        String url = "http://shop.example/goodsBuy/submitOrder?sessionId=" + MyApplication.getApplication().getSessionID() + "&lineIds=" + lineIds + "&addressId=" + addressId;
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .addParams("remarks", new Gson().toJson(remarks))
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
                        Map map = GsonUtils.changeGsonToMaps(response);
                        if (map != null) {
                            // Success means the string "true" in status. Any other value shows the
                            // server's msg and keeps the user on this screen.
                            if ("true".equals(map.get("status"))) {
                                Map data = (Map) map.get("data");
                                Intent intentPaymentActivity = new Intent(context, PaymentActivity.class);
                                Bundle bundle = new Bundle();
                                // orderId and totalPrice are cast to String, so data must hold
                                // them as strings. isFormShopCart is set to the string "true" on
                                // this cart path.
                                bundle.putString("orderId", (String) data.get("orderId"));
                                bundle.putString("price", (String) data.get("totalPrice"));
                                bundle.putString("isFormShopCart", "true");
                                intentPaymentActivity.putExtras(bundle);
                                startActivity(intentPaymentActivity);
                                // Finishing removes the confirmation screen from the back stack,
                                // so back from payment does not land on the order just submitted.
                                finish();
                            } else {
                                ToastUtil.showToast(context, (String) map.get("msg"));
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the stored address as it was.
        if (requestCode == REQUEST_DELIVERY_ADDRESS && resultCode == RESULT_OK) {
            MyApplication.getApplication().setDeliveryAddress(data.getStringExtra("DeliveryAddress"));
            MyApplication.getApplication().setDeliveryConsignee(data.getStringExtra("DeliveryConsignee"));
            MyApplication.getApplication().setDeliveryMobile(data.getStringExtra("DeliveryMobile"));
            // All four values go to MyApplication first. showDeliveryAddress then reads them back
            // to refresh the two text views.
            MyApplication.getApplication().setDeliveryAddressId(data.getStringExtra("DeliveryAddressId"));
            showDeliveryAddress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_confirm_address://选择收货地址
                Intent intentDeliveryAddressActivity = new Intent(context, DeliveryAddressActivity.class);
                intentDeliveryAddressActivity.putExtra("is_need", "true");
                // Opened for a result, so the chosen address comes back through onActivityResult
                // tagged with REQUEST_DELIVERY_ADDRESS.
                startActivityForResult(intentDeliveryAddressActivity, REQUEST_DELIVERY_ADDRESS);
                break;
            case R.id.tv_confirm_goods_list://商品清单
                startActivity(new Intent(context, ShopCartBuyProductsActivity.class));
                break;
            case R.id.tv_confirm_submit:
                submitOrder();
                break;
            default:
                break;
        }
    }
}
