/*
 * Lists the user's bound door plate entries for one fee type, and from that list the user can open
 * a monthly payment screen, delete an entry by swiping, or add a new entry. initView reads the
 * session id and the "type" extra, sets the title, label and icon for that type, and calls
 * assignData. assignData resets addressLists and calls getPayStore, whose callbacks pass the
 * response to process. process refills addressLists and doorplateNumbers in the same order and
 * rebuilds the adapter and the listeners, so a list position points to the same entry in both
 * lists. Returning from the add screen with request code 1 runs initView again, which reloads the
 * list.
 */
package com.quavator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.ShopHouseNumberAdapter;
import com.quavator.bean.PayStoreListDTO;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastShow;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PayStoreListActivity extends Activity implements View.OnClickListener {

    /**
     * Built by setSwipeMenuItem and attached to the list in process. Each time the list builds a
     * menu, it adds the same shared deleteItem instance.
     */
    private SwipeMenuCreator creator;
    private SwipeMenuItem deleteItem;
    private SwipeMenuListView swipeListView;
    private ImageView log_pay_category;
    public Context context;
    private TextView pay_category, tv_top_right, tv_title;
    /**
     * Door plate numbers that stay index-aligned with addressLists. The list keeps its identity
     * between reloads, so process has to clear it. It is passed whole to the add screen as the
     * "doorplateNumber" extra.
     */
    private ArrayList<String> doorplateNumbers = new ArrayList<>();
    private String sessionId, type;
    private ShopHouseNumberAdapter shopHouseNumberAdapter;
    /**
     * assignData replaces this with a new empty list before each request, and process fills it.
     * The item click and swipe delete handlers read from it by position when the event fires.
     */
    private List<PayStoreListDTO.DataBean> addressLists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_store_list);
        // Stored so the anonymous click and HTTP callbacks below can start activities and show
        // toasts.
        context = this;
        initView();
        initEvent();
    }

    private void initEvent() {

    }

    /**
     * Called from onCreate and again from onActivityResult. Each call reads the session id again,
     * registers the listeners again, replaces the creator and sends a new list request.
     */
    protected void initView() {
        SharedPreferences configs = getSharedPreferences("config", Context.MODE_PRIVATE);
        sessionId = configs.getString("sessionId", "");
        TextView imgbtn_back = (TextView) findViewById(R.id.imgbtn_back);
        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.common_title).setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_right.setText("新增");
        tv_top_right.setOnClickListener(this);

        pay_category = (TextView) findViewById(R.id.pay_category);
        log_pay_category = (ImageView) findViewById(R.id.log_pay_category);
        swipeListView = (SwipeMenuListView) findViewById(R.id.swipe_listView);
        type = getIntent().getStringExtra("type");
        // The constant-first equals keeps a missing extra safe: a null type, or any value other
        // than the four checked here, falls through to the rent branch and requests "roomRent".
        if ("propertyFee".equals(type)) {
            tv_title.setText("缴纳物业费");
            pay_category.setText("物业费");
            log_pay_category.setBackgroundResource(R.mipmap.icon_property);
            assignData("propertyFee");
        } else if ("electricFee".equals(type)) {
            tv_title.setText("缴纳电费");
            log_pay_category.setBackgroundResource(R.mipmap.icon_electric);
            pay_category.setText("电费");
            assignData("electricFee");
        } else if ("parkingFee".equals(type)) {
            tv_title.setText("缴纳车位费");
            log_pay_category.setBackgroundResource(R.mipmap.icon_parking);
            pay_category.setText("车位费");
            assignData("parkingFee");
        } else if ("waterFee".equals(type)) {
            tv_title.setText("缴纳水费");
            pay_category.setText("水费");
            log_pay_category.setBackgroundResource(R.mipmap.icon_water);
            assignData("waterFee");
        } else {
            tv_title.setText("缴纳租金");
            log_pay_category.setBackgroundResource(R.mipmap.icon_room);
            pay_category.setText("租金");
            assignData("roomRent");
        }
        // The single delete item is created once per initView call and then styled by the creator.
        // Width 250 is passed through setSwipeMenuItem to SwipeMenuItem.setWidth.
        deleteItem = new SwipeMenuItem(getApplicationContext());
        setSwipeMenuItem(250);
    }

    /**
     * Only builds the creator. The list is not affected until process calls setMenuCreator, so
     * this must run before a response arrives. The width is captured as a final value, so a later
     * call would need a new creator to change it.
     */
    public void setSwipeMenuItem(final int width) {
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                deleteItem.setWidth(width);
                deleteItem.setBackground(R.mipmap.icon_delete1);
                menu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * Does nothing when parsing fails (null) or when status is not the exact string "true". On
     * success it copies each data element in order, so entry i in addressLists and number i in
     * doorplateNumbers describe the same binding. Example: three entries give both lists size 3
     * and swipe direction 1.
     */
    private void process(String response, final String feeType) {
        final PayStoreListDTO payStoreListDTO = GsonUtils.changeGsonToBean(response, PayStoreListDTO.class);
        if (payStoreListDTO != null) {
            if ("true".equals(payStoreListDTO.getStatus())) {
                // Both lists are cleared first. Without this, a reload after returning from the
                // add screen would append duplicates to doorplateNumbers, because that list is
                // never replaced.
                doorplateNumbers.clear();
                addressLists.clear();
                for (int i = 0; i < payStoreListDTO.getData().size(); i++) {
                    addressLists.add(payStoreListDTO.getData().get(i));
                    doorplateNumbers.add(addressLists.get(i).getDoorplateNumber());
                }
                // A new adapter is built for every successful load, and it is given the current
                // feeType.
                shopHouseNumberAdapter = new ShopHouseNumberAdapter(context, addressLists, feeType);
                swipeListView.setAdapter(shopHouseNumberAdapter);
                swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Opens the monthly payment screen for the tapped entry with its door
                        // plate number, remark and the fee type of this list.
                        Intent intent = new Intent(context, PayMonthlyActivity.class);
                        intent.putExtra("doorplateNumber", addressLists.get(position).getDoorplateNumber());
                        intent.putExtra("type", feeType);
                        intent.putExtra("remark", addressLists.get(position).getRemark());
                        context.startActivity(intent);
                    }
                });
                swipeListView.setMenuCreator(creator);
                // The direction depends on how many entries there are: 0 when there are zero or
                // one, 1 when there are two or more. Example: a single bound entry gives 0. The
                // delete callback below uses the same rule after a removal.
                if (doorplateNumbers.size() <= 1) {
                    swipeListView.setSwipeDirection(0);
                } else {
                    swipeListView.setSwipeDirection(1);
                }
                swipeListView.setOnMenuItemClickListener(new SwipeMenuListView
                        .OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                        // Index 0 is the only menu item the creator adds, which is the delete
                        // item. Any other index is ignored, and the handler always returns true.
                        switch (index) {
                            case 0:
                                // The binding id and the final position are captured now and used
                                // in the callback. The callback removes that position when the
                                // server confirms.
                                final int id = addressLists.get(position).getId();
                                String url = "http://api.example//serviceItem/deleteUserBinding?id=" + id;
                                LogUtils.i(url);
                                OkHttpUtils.post()
                                        .url(url)
                                        .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e) {
                                                LogUtils.e("请求失败");
                                                ToastShow.toastShow(context, "删除失败，请重试！");
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                Map authCodeMap = GsonUtils.changeGsonToMaps(response);
                                                LogUtil.Error("Test", "response=" + response);
                                                if (authCodeMap != null) {
                                                    String msg = (String) authCodeMap.get("msg");
                                                    String status = (String) authCodeMap.get("status");
                                                    if ("true".equals(status)) {
                                                        // An entry is removed only when status is "true" and
                                                        // data is the string "true". A true status with any
                                                        // other data leaves the list unchanged and shows
                                                        // nothing. A non-true status shows the server's msg.
                                                        if (((String) authCodeMap.get("data")).equals("true")) {
                                                            // The same position is removed from both lists to
                                                            // keep them aligned. Then the swipe direction is
                                                            // recomputed, so deleting down to one entry sets
                                                            // direction 0.
                                                            addressLists.remove(position);
                                                            doorplateNumbers.remove(position);
                                                            if (doorplateNumbers.size() <= 1) {
                                                                swipeListView.setSwipeDirection(0);
                                                            } else {
                                                                swipeListView.setSwipeDirection(1);
                                                            }
                                                            // Redraws the list from the updated addressLists
                                                            // after the removal.
                                                            shopHouseNumberAdapter.notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            }
                                        });
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
            }
        }

    }

    /**
     * feeType is not part of the URL. The same list request goes out for every type, and feeType
     * only travels on to process for the adapter and the item click extra.
     */
    private void assignData(final String feeType) {
        String url = "http://api.example/serviceItem/findRoomNumberList?sessionId=" + sessionId;
        addressLists = new ArrayList<>();
        getPayStore(url, feeType);
    }

    /**
     * Both callbacks dismiss the progress HUD first. On failure, process is called with an empty
     * string, which leaves the shown list alone unless that string parses with status "true". A
     * network toast follows.
     */
    private void getPayStore(String url, final String feeType) {
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        process("", feeType);
                        LogUtils.i("请求失败");
                        ToastShow.toastShow(context, "网络异常，请检查网络！");
                    }

                    @Override
                    public void onResponse(String response) {
                        SVProgressHUD.dismiss(context);
                        process(response, feeType);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_top_right:
                // 新增
                Intent intentSellerFirstPaymentActivity = new Intent(this, SellerFirstPaymentActivity.class);
                intentSellerFirstPaymentActivity.putExtra("type", type);
                intentSellerFirstPaymentActivity.putStringArrayListExtra("doorplateNumber", doorplateNumbers);
                intentSellerFirstPaymentActivity.putExtras(intentSellerFirstPaymentActivity);
                startActivityForResult(intentSellerFirstPaymentActivity, 1);
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Error("Test", "requestCode=" + requestCode);
        if (requestCode == 1) {
            LogUtil.Error("Test", "刷新操作");
            initView();
        }
    }
}
