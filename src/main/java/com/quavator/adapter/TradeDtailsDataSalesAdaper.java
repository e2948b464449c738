/*
 * Adapter for a seller's order list: each row shows one order's status text, buttons, product
 * sub-list, item count and total price, with the `page` tab value deciding which buttons appear.
 * Every tab offers a "contact buyer" dialog that can start a phone call. On tab 1 the "ship now"
 * button loads carrier names, from `ACache` or the network, into `expressList`/`expressMap`
 * through `processData`. It then opens a dialog to pick a carrier and enter a tracking number,
 * posts a dispatch request, and removes the row when the server reports success. On a cache miss
 * the data arrives asynchronously, is cached, and `performClick` re-enters the click handler so
 * the dialog opens from the cache.
 */
package com.quavator.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.HotKeyData;
import com.quavator.bean.TradeDetailsInfo;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastShow;
import com.quavator.util.ToastUtil;
import com.quavator.util.ViewHolder;
import com.quavator.view.MyListView;
import com.quavator.view.svprogresshud.AlertView;
import com.quavator.view.svprogresshud.OnItemClickListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

// 销售中心 交易明细界面 list集合
public class TradeDtailsDataSalesAdaper extends MyBaseAdapter<HotKeyData, GridView> implements Serializable {
    /**
     * Used to inflate rows, build dialogs, read and write `ACache`, and start the phone-call
     * activity.
     */
    private Context context;
    /**
     * One entry per row; a successful dispatch removes entries in place, so the caller's list
     * shrinks too.
     */
    private List<TradeDetailsInfo.DataEntity> lists;
    /**
     * Holds the most recently built contact dialog so its own item callback can dismiss it; each
     * contact click replaces it.
     */
    private AlertView mAlertView;

    private static final long serialVersionUID = 1L;
    /**
     * Rebuilt on every `getView` call, so it only refers to the adapter of the last row bound.
     */
    private ProductDtailsAdaper productDtailsAdaper;
    /**
     * Recomputed from zero for each row bound; between calls it holds the last row's total.
     */
    private int count_number;//每个订单的商品总数量
    /**
     * Carrier display names in the order `processData` added them; these become the spinner
     * entries.
     */
    private List<String> expressList = new ArrayList<String>();    //快递单名称数组
    /**
     * Key is the server code plus a suffix, "1" for express or "2" for logistics; the value is the
     * display name. On submit the map is searched by display name to recover the key.
     */
    private Map<String, String> expressMap = new HashMap<String, String>();    //快递单集合
    /**
     * These four dialog views are reassigned every time the shipping dialog is built.
     */
    private Spinner express_name;
    private EditText express_name_edittext;
    private EditText express_number;
    private Button express_submit;
    /**
     * Display name last chosen in the spinner; it persists across dialogs and rows because it is a
     * field.
     */
    private String codeString;
    /**
     * Suffixed key matched at submit; if two entries share a display name, the last one iterated
     * wins.
     */
    private String lgtComCode;
    /**
     * Free-text carrier name sent as the remark; it stays "" unless a "其他" entry is found at
     * submit.
     */
    private String codeString_remark = "";
    /**
     * Status tab 0 to 4; any other value leaves the status views as inflated or recycled.
     */
    private int page;

    /**
     * Leaves `page` at 0, so rows render in the "awaiting buyer payment" mode without action
     * buttons.
     */
    public TradeDtailsDataSalesAdaper(Context context, List<TradeDetailsInfo.DataEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    public TradeDtailsDataSalesAdaper(Context context, List<TradeDetailsInfo.DataEntity> lists, int page) {
        this.context = context;
        this.lists = lists;
        this.page = page;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are requested.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation; every view below is re-set, except where a tab branch does
        // not touch it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_center_trade_details_item, null, false);
        }
        MyListView lv_product = ViewHolder.get(convertView, R.id.lv_product);
        TextView company_name = ViewHolder.get(convertView, R.id.company_name);
        final TextView order_delivery = ViewHolder.get(convertView, R.id.order_delivery);
        TextView count_down = ViewHolder.get(convertView, R.id.count_down);
        TextView total_num = ViewHolder.get(convertView, R.id.total_num);
        TextView total_price = ViewHolder.get(convertView, R.id.total_price);
        TextView pay_cancel = ViewHolder.get(convertView, R.id.pay_cancel);
        TextView pay_now = ViewHolder.get(convertView, R.id.pay_now);
        RelativeLayout item_top4 = ViewHolder.get(convertView, R.id.item_top4);

        // 订单状态
        if (page == 0) {
            // Tab 0 hides the action area and both buttons; only the status label is shown.
            item_top4.setVisibility(View.GONE);
            count_down.setVisibility(View.VISIBLE);
            pay_cancel.setVisibility(View.GONE);
            pay_now.setVisibility(View.GONE);
            count_down.setText("待买家付款");
        } else if (page == 1) {
            // Tab 1 is the only tab that uses both buttons: `pay_cancel` becomes "contact" and
            // `pay_now` becomes "ship now".
            item_top4.setVisibility(View.VISIBLE);
            count_down.setVisibility(View.VISIBLE);
            pay_cancel.setVisibility(View.VISIBLE);
            pay_now.setVisibility(View.VISIBLE);
            pay_cancel.setText("联系对方");
            pay_now.setText("立即发货");

            count_down.setText("待卖家发货");
            // Receiver fields are read once at bind time and captured by the listeners below.
            final String mobile = lists.get(position).getVo().getReceiverMobile();
            final String receiverName = lists.get(position).getVo().getReceiverName();
            final String addressId = lists.get(position).getVo().getAddressId();
            final String address = lists.get(position).getVo().getAddress();

            order_delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // 联系对方电话，弹框.
            pay_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mobile != null) {
                        // Buttons are indexed 0 = cancel and 1 = call; the callback's `position`
                        // parameter shadows the row position.
                        mAlertView = new AlertView("联系对方", mobile, null, new String[]{"取消", "呼叫"}, null,
                                context, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                } else if (position == 1) {
                                    // A blank or whitespace-only number does not start a call;
                                    // `ACTION_CALL` dials directly and needs the `CALL_PHONE`
                                    // permission at runtime.
                                    if (mobile.trim().length() != 0) {
                                        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                        context.startActivity(phoneIntent);
                                    }
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }
            });

            // 立即发货
            pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request URL also serves as the `ACache` key for the carrier data.
                    String url = "http://gsc.example//personCenter/getDeliveryWays?level=2";
                    String result = ACache.get(context).getAsString(url);

                    // On a cache hit the carrier lists are filled synchronously and the dialog is
                    // built below. On a miss, `getData` fetches asynchronously and this click
                    // returns; the dialog opens later through `performClick`.
                    if (!TextUtils.isEmpty(result)) {
                        processData(result, position);
                    } else {
                        // 快递公司到了再开对话框
                        getData(url, position, v);
                        return;
                    }
                    // The dialog uses whatever the lists currently hold; if `processData` found no
                    // "1"/"2" groups, they keep earlier contents.
                    if (expressList != null && expressMap != null) {
                        // A centered dialog with 80-pixel padding on each side, inflated from
                        // `dialog_express`.
                        final DialogPlus dialog = DialogPlus.newDialog(context)
                                .setGravity(Gravity.CENTER)
                                .setPadding(80, 80, 80, 80)
                                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.dialog_express))
                                .create();
                        express_name = (Spinner) dialog.findViewById(R.id.express_name);
                        express_name_edittext = (EditText) dialog.findViewById(R.id.express_name_edittext);
                        express_number = (EditText) dialog.findViewById(R.id.express_number);
                        express_submit = (Button) dialog.findViewById(R.id.express_submit);

                        // Spinner entries are copied from `expressList` in order, so spinner index
                        // i matches list index i.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.dialog_express_spinner_item);
                        for (int i = 0; i < expressList.size(); i++) {
                            adapter.add(expressList.get(i));
                        }
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        express_name.setAdapter(adapter);
                        express_name.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The chosen name goes into the shared `codeString`; choosing "其他"
                                // swaps the spinner for the free-text field.
                                codeString = (String) express_name.getSelectedItem();
                                if ("其他".equals(codeString)) {
                                    express_name.setVisibility(View.GONE);
                                    express_name_edittext.setVisibility(View.VISIBLE);
                                } else {
                                    express_name.setVisibility(View.VISIBLE);
                                    express_name_edittext.setVisibility(View.GONE);
                                }
                                LogUtils.e(codeString);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        express_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the tracking number and session at submit time, not when
                                // the dialog was built.
                                String logisticsNO = express_number.getText().toString();
                                String sessionId = MyApplication.getApplication().getSessionID();

                                // All three values must be present; the else branch shows the
                                // empty-tracking-number toast whenever any of them is missing.
                                if (!TextUtils.isEmpty(logisticsNO) && (codeString != null) && (sessionId != null)) {
                                    // A linear scan maps the chosen display name back to its
                                    // suffixed key. If any entry's value is "其他", which can only
                                    // come from group 2, the typed remark is captured.
                                    for (Map.Entry<String, String> m : expressMap.entrySet()) {
                                        System.out.println(m.getKey() + "\t" + m.getValue());
                                        if (codeString.equals(m.getValue())) {
                                            lgtComCode = m.getKey();
                                        }
                                        if ("其他".equals(m.getValue())) {
                                            // 处理备注
                                            codeString_remark = express_name_edittext.getText().toString();
                                        }
                                    }
                                    // Order id comes from the row's first product entry, so
                                    // `getDvoList()` must be non-null and non-empty here.
                                    String orderId = lists.get(position).getDvoList().get(0).getOrderId();
                                    String linkTel = lists.get(position).getVo().getReceiverMobile();

                                    String url = "";
                                    // The key suffix picks `deliveryType`, and `substring` strips
                                    // it before sending. Example: server code "A" in group 1 is
                                    // stored as "A1", giving deliveryType=1 and lgtComCode=A. The
                                    // tracking number and remark are URI-encoded; the other values
                                    // are appended as-is.
                                    if (lgtComCode != null) {
                                        if (lgtComCode.endsWith("1")) {
                                            //快递
                                            url = "http://gsc.example//personCenter/confirmDispatch?orderId=" + orderId +
                                                    "&logisticsNO=" + Uri.encode(logisticsNO) +
                                                    "&sessionId=" + sessionId +
                                                    "&deliveryType=1" +
                                                    "&lgtComCode=" + lgtComCode.substring(0, lgtComCode.length() - 1) +
                                                    "&linkTel=" + linkTel +
                                                    "&remark=" + Uri.encode(codeString_remark);

                                        } else if (lgtComCode.endsWith("2")) {
                                            //物流
                                            url = "http://gsc.example//personCenter/confirmDispatch?orderId=" + orderId +
                                                    "&logisticsNO=" + Uri.encode(logisticsNO) +
                                                    "&sessionId=" + sessionId +
                                                    "&deliveryType=2" +
                                                    "&lgtComCode=" + lgtComCode.substring(0, lgtComCode.length() - 1) +
                                                    "&linkTel=" + linkTel +
                                                    "&remark=" + Uri.encode(codeString_remark);
                                        }

                                        // Every key built by `processData` ends in "1" or "2", so
                                        // one of the two branches above sets the URL.
                                        LogUtils.e(url);
                                        // POST with all parameters in the query string and the
                                        // app's User-Agent header.
                                        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build()
                                                .execute(new StringCallback() {

                                                    @Override
                                                    public void onError(Call call, Exception e) {
                                                        // A failed request only logs; the dialog stays open
                                                        // so the seller can submit again.
                                                        LogUtils.i("请求失败");
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        // The response is read as a map; `status` is
                                                        // compared with the string "true", not a boolean.
                                                        Map map = GsonUtils.changeGsonToMaps(response);
                                                        if (map != null) {
                                                            String msg = (String) map.get("msg");
                                                            String status = (String) map.get("status");


                                                            if ("true".equals(status)) {
                                                                // 移除列表项
                                                                lists.remove(position);
                                                                notifyDataSetChanged();
                                                            }

                                                            // The server message is shown and the dialog closed
                                                            // whatever the status; if parsing yields null, the
                                                            // dialog stays open.
                                                            ToastShow.toastShow(context, msg);
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    ToastUtil.showToast(context, "快递单号不能为空");
                                }

                            }
                        });
                        // The dialog is shown only on the cache-hit path; the network path reaches
                        // here on the re-triggered click.
                        dialog.show();
                    }

                }
            });

        } else if (page == 2) {
            // Tabs 2 to 4 reuse `pay_now` as the contact button and hide `pay_cancel`; only the
            // status text differs between them.
            item_top4.setVisibility(View.VISIBLE);
            count_down.setVisibility(View.VISIBLE);
            pay_now.setVisibility(View.VISIBLE);
            pay_cancel.setVisibility(View.GONE);
            pay_now.setText("联系对方");
            count_down.setText("待买家收货");
            // The number is captured at bind time for the contact dialog below.
            final String mobile = lists.get(position).getVo().getReceiverMobile();

            // 联系对方电话，弹框.
            pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mobile != null) {
                        mAlertView = new AlertView("联系对方", mobile, null, new String[]{"取消", "呼叫"}, null,
                                context, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                } else if (position == 1) {
                                    if (mobile.trim().length() != 0) {
                                        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                        context.startActivity(phoneIntent);
                                    }
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }
            });
        } else if (page == 3) {
            // Same layout as tab 2, labelled as a completed trade.
            item_top4.setVisibility(View.VISIBLE);
            count_down.setVisibility(View.VISIBLE);
            pay_now.setVisibility(View.VISIBLE);
            pay_cancel.setVisibility(View.GONE);
            pay_now.setText("联系对方");
            count_down.setText("交易完成");
            final String mobile = lists.get(position).getVo().getReceiverMobile();

            // 联系对方电话，弹框.
            pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mobile != null) {
                        mAlertView = new AlertView("联系对方", mobile, null, new String[]{"取消", "呼叫"}, null,
                                context, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                } else if (position == 1) {
                                    if (mobile.trim().length() != 0) {
                                        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                        context.startActivity(phoneIntent);
                                    }
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }
            });

        } else if (page == 4) {
            // Same layout as tab 2, labelled as a closed trade.
            item_top4.setVisibility(View.VISIBLE);
            count_down.setVisibility(View.VISIBLE);
            pay_now.setVisibility(View.VISIBLE);
            pay_cancel.setVisibility(View.GONE);
            pay_now.setText("联系对方");
            count_down.setText("交易已关闭");
            final String mobile = lists.get(position).getVo().getReceiverMobile();

            // 联系对方电话，弹框.
            pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mobile != null) {
                        mAlertView = new AlertView("联系对方", mobile, null, new String[]{"取消", "呼叫"}, null,
                                context, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    mAlertView.dismiss();
                                } else if (position == 1) {
                                    if (mobile.trim().length() != 0) {
                                        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                        context.startActivity(phoneIntent);
                                    }
                                }
                            }
                        });
                        mAlertView.show();
                    }
                }
            });

        }


        // Rows without a product list leave the name, count, price and sub-list as the recycled
        // view last showed them.
        if (lists.get(position).getDvoList() != null) {
            // 商家名称
            company_name.setText(lists.get(position).getDvoList().get(0).getEnterprise());

            // 设置商品总数量
            count_number = 0;
            for (int i = 0; i < lists.get(position).getDvoList().size(); i++) {
                // Sums the `number` of every product in the order. Example: quantities 2 and 3
                // give count_number 5 and the text "共5件商品".
                count_number = count_number + lists.get(position).getDvoList().get(i).getNumber();
            }
            total_num.setText("共" + count_number + "件商品");
            // Shows the order's `oldTotalPrice` behind a yuan sign.
            total_price.setText("¥ " + lists.get(position).getOldTotalPrice());

            // 获取商品列表
            productDtailsAdaper = new ProductDtailsAdaper(context, lists.get(position).getDvoList(), page);
            lv_product.setAdapter(productDtailsAdaper);
            // Disabling the nested list keeps it from taking clicks or pressed states inside the
            // outer row.
            lv_product.setClickable(false);
            lv_product.setPressed(false);
            lv_product.setEnabled(false);

        }
        return convertView;
    }


    //这是网络请求
    private void getData(final String url, final int position, final View pay_now) {
        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Fills the shared lists before the emptiness check below reads them.
                        processData(response, position);
                        // 有快递公司才写到ACache, 再开对话框
                        if (!expressList.isEmpty()) {
                            ACache.get(context).put(url, response);
                            // Re-entering the click handler now finds the cached string, so this
                            // re-entry does not recurse into another request.
                            pay_now.performClick();
                        }
                    }
                });
    }

    //处理json
    private void processData(String result, int position) {
        // Rebuilds the carrier lists only when the parsed map has both groups "1" (express) and
        // "2" (logistics); otherwise the previous contents are kept. Example:
        // {"1":{"a":"甲"},"2":{"b":"乙"}} gives expressMap {a1=甲, b2=乙} and expressList [甲, 乙].
        Map expressInfo = GsonUtils.changeGsonToMaps(result);

        // 获取每个list集合内容，追成 1快递 2物流
        if (expressInfo != null && expressInfo.get("1") != null && expressInfo.get("2") != null) {
            Map kuaidiInfo = (Map) expressInfo.get("1");
            Iterator it_kuaidiInfo = kuaidiInfo.entrySet().iterator();
            // Both collections are cleared only after both groups are confirmed, so cached and
            // fresh data never mix.
            expressList.clear();
            expressMap.clear();
            while (it_kuaidiInfo.hasNext()) {
                Map.Entry entry = (Map.Entry) it_kuaidiInfo.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                System.out.println("key=" + key + " value=" + value);
                // 不要显示其他选项.
                if (!"其他".equals(value)) {
                    // Group 1 skips "其他", so in group 1 that choice never reaches the spinner; the
                    // suffix "1" keeps keys distinct from group 2's.
                    expressMap.put(key + "1", value);
                    expressList.add(value);
                }
            }

            Map wuliuInfo = (Map) expressInfo.get("2");
            Iterator it_wuliuInfo = wuliuInfo.entrySet().iterator();
            while (it_wuliuInfo.hasNext()) {
                Map.Entry entry = (Map.Entry) it_wuliuInfo.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                System.out.println("key=" + key + " value=" + value);
                // Group 2 entries are added unfiltered with the suffix "2" and appear after all
                // group 1 names in the spinner.
                expressMap.put(key + "2", value);
                expressList.add(value);
            }
        }
    }


}
