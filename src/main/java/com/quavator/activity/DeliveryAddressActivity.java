/*
 * Shows the signed-in user's delivery addresses from the server, removes one when its swipe menu
 * is tapped, and, when opened with an "is_need" extra, returns the tapped address to the calling
 * screen as a result. assignViews binds the title bar and list, installs the swipe menu and starts
 * the first load through assignData. onResume calls assignData again, so the list is fetched anew
 * whenever the screen comes back to the front. getAddressData posts the request under a progress
 * overlay and hands the response to processAddressData, which refills the shared addressLists and
 * attaches a new adapter and new listeners on each successful load.
 */
package com.quavator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.DeliveryAddressAdaper;
import com.quavator.base.BaseActivity;
import com.quavator.bean.DeliveryAddressInfo;
import com.quavator.http.ConstValue;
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

/**
 * 收货地址页面
 */
public class DeliveryAddressActivity extends BaseActivity implements View.OnClickListener {
    private SwipeMenuListView swipeListView;//收货地址列表
    private LinearLayout ll_no_attention;//没有收货地址页面
    private TextView addAddress;//添加收货地址
    /**
     * Created anew in assignData only when a session id exists, then cleared and refilled by
     * processAddressData. The adapter holds this same list object and both click listeners index
     * it by row position, so removals here must be followed by notifyDataSetChanged to keep rows
     * and data in step.
     */
    private List<DeliveryAddressInfo.DataEntity> addressLists;
    public Context context;

    private RelativeLayout common_title;//标题栏
    private TextView tv_title;//标题栏TextView
    private TextView tv_top_right;//标题栏右边文字
    private TextView imgbtn_back;//返回按钮

    /**
     * Holds null when the caller supplied no such extra; the adapter receives it unchanged.
     */
    public String is_need = "";//是否从确认订单过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_address_view);
        context = this;
        is_need = getIntent().getStringExtra("is_need");
        assignViews();
    }

    @Override
    protected void initView() {

    }

    /**
     * Runs once from onCreate, and must run before any load, because processAddressData writes to
     * ll_no_attention and swipeListView.
     */
    private void assignViews() {
        swipeListView = ((SwipeMenuListView) findViewById(R.id.swipe_listView));
        ll_no_attention = ((LinearLayout) findViewById(R.id.ll_no_attention));
        addAddress = (TextView) findViewById(R.id.add_address);


        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收货地址");
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setVisibility(View.GONE);

        common_title = ((RelativeLayout) findViewById(R.id.common_title));
        common_title.setVisibility(View.VISIBLE);

        imgbtn_back = (TextView) findViewById(R.id.imgbtn_back);
        imgbtn_back.setOnClickListener(this);


        addAddress.setOnClickListener(this);
        assignData();

        // The library calls this for each row's menu; it adds one item, so that item's index is 0,
        // which the menu click listener treats as delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                        0x3F, 0x25)));
                // Width is a fixed 300 with no density scaling applied here.
                deleteItem.setWidth(300);
                deleteItem.setIcon(R.mipmap.icon_viewcart_dele);
                menu.addMenuItem(deleteItem);
            }
        };
        swipeListView.setMenuCreator(creator);

    }

    /**
     * With no session id no request is made and addressLists is not replaced, so the screen keeps
     * whatever it showed before.
     */
    private void assignData() {

        String sessionID = MyApplication.getApplication().getSessionID();
        if (sessionID != "" && sessionID != null) {
            String url = "http://api.mall.example/" + ConstValue.DELIVERY_ADDRESS + "?sessionId=" + sessionID;
            LogUtils.i(url);

            addressLists = new ArrayList<>();
            getAddressData(url);
        }

    }


    /**
     * Parses the JSON body; on status "true" it hides the empty view and rebuilds the list, and on
     * any other status it leaves the screen as it was. Only a parse that yields null shows the
     * empty-address view.
     */
    private void processAddressData(String result) {
        DeliveryAddressInfo deliveryAddressInfo = GsonUtils.changeGsonToBean(result, DeliveryAddressInfo.class);
        LogUtils.i(result);
        if (deliveryAddressInfo != null) {
            if (("true").equals(deliveryAddressInfo.getStatus())) {//如果请求数据成功，隐藏没有地址
                ll_no_attention.setVisibility(View.GONE);//隐藏没有地址	

                addressLists.clear();
                // Copies the entries in the order the server sent them, so a row's position
                // matches its index in addressLists.
                for (int i = 0; i < deliveryAddressInfo.getData().size(); i++) {
                    addressLists.add(deliveryAddressInfo.getData().get(i));
                }

                final DeliveryAddressAdaper deliveryAddressAdaper = new DeliveryAddressAdaper(context, addressLists, is_need);
                swipeListView.setAdapter(deliveryAddressAdaper);

                swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Only index 0 exists, as added by the menu creator.
                        switch (index) {
                            case 0:
                                String addressId = addressLists.get(position).getAddressId();
                                if (addressId != null) {
                                    // Sends the current session id together with the chosen
                                    // address id, both as query parameters.
                                    String url = "http://api.mall.example/" + ConstValue.DEL_ADDRESS + "?sessionId=" + MyApplication.getApplication().getSessionID() + "&addressId=" + addressId;
                                    LogUtils.i(url);
                                    OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            LogUtils.e("请求失败");
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            LogUtils.i(response);
                                            Map<String, Object> result = GsonUtils.changeGsonToMaps(response);
                                            // Status is compared as the string "true"; on failure
                                            // the toast shows the server's "msg" field, or a fixed
                                            // message when the body could not be parsed.
                                            if (result != null && "true".equals(result.get("status"))) {
                                                ToastUtil.showToast(context, "删除收货地址成功！");
                                            } else {
                                                ToastUtil.showToast(context, result == null ? "删除收货地址失败" : (String) result.get("msg"));
                                            }
                                        }
                                    });
                                }

                                // The row is removed locally at once, whether or not a delete
                                // request was sent and whatever the server later replies; the
                                // reply only produces a toast.
                                addressLists.remove(position);
                                deliveryAddressAdaper.notifyDataSetChanged();
                                break;
                        }
                        // Returning false lets the library close the open swipe menu after the
                        // click.
                        return false;
                    }
                });


                swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps select an address only when the screen was opened with a non-empty
                        // "is_need" extra; otherwise a tap does nothing.
                        String is_need = getIntent().getStringExtra("is_need");
                        if (is_need != null & is_need != "") {
                            Intent intent = new Intent(context, ConfirmOrderActivity.class);
                            // Joins province, city, district and street with single spaces, so
                            // values A, B, C and D give "A B C D".
                            intent.putExtra("DeliveryAddress", addressLists.get(position).getProvinceName() + " " + addressLists.get(position).getCityName() + " " + addressLists.get(position).getDistrictName() + " " + addressLists.get(position).getAddress());
                            intent.putExtra("DeliveryConsignee", addressLists.get(position).getConsignee());
                            intent.putExtra("DeliveryMobile", addressLists.get(position).getMobile());
                            intent.putExtra("DeliveryAddressId", addressLists.get(position).getAddressId());
                            // Hands the address fields back to the screen that started this one
                            // for a result, then closes.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });

            }
        } else {
            //解析失败的情况
            ll_no_attention.setVisibility(View.VISIBLE);//显示没有地址
            LogUtils.e("执行");
        }
    }

    /**
     * The overlay is dismissed on both error and success; errors are only logged and leave the
     * current list in place.
     */
    private void getAddressData(String url) {
        SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                SVProgressHUD.dismiss(context);
                LogUtils.i("请求失败");
            }

            @Override
            public void onResponse(String response) {
                SVProgressHUD.dismiss(context);
                processAddressData(response);
            }
        });
    }


    /**
     * 监听手机返回键,设置返回结果
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after returning from the add-address screen, so a newly added address appears
        // without any result being passed back.
        assignData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                // Reports cancel so the caller receives no address, then closes.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.add_address://添加收货地址
                Intent intentDeliveryAddressAddActivity = new Intent(context, DeliveryAddressAddActivity.class);
                // Started without a result request; the list refresh relies on onResume instead.
                context.startActivity(intentDeliveryAddressAddActivity);
                break;
            default:
                break;

        }
    }

}
