/*
 * Shows one row per order in a trade-details list and picks each row's labels and button actions
 * from the page index given to the constructor (0 to 4). Page 0 rows put a remaining-payment-time
 * entry into a list that is kept in step with adapter positions, and then signal the Handler. The
 * Handler starts a single Timer that counts every entry down each second and posts a refresh,
 * which rewrites the countdown TextViews found by tag in the pull-to-refresh list. The cancel and
 * confirm-receipt buttons post order requests carrying the session id, and remove the row when the
 * JSON reply's status is "true". Every row also sums its item counts and money and passes its
 * items to a nested product adapter.
 */
package com.quavator.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.BrowserActiviay;
import com.quavator.activity.PaymentActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.bean.HotKeyData;
import com.quavator.bean.TradeDetailsInfo;
import com.quavator.config.Time;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastShow;
import com.quavator.util.ToastUtil;
import com.quavator.util.UIUtils;
import com.quavator.util.Utils;
import com.quavator.view.MyListView;
import com.quavator.view.svprogresshud.AlertView;
import com.quavator.view.svprogresshud.OnItemClickListener;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

/**
 * @文件描述: 交易详情的adapter
 */
public class TradeDtailsDataAdaper extends MyBaseAdapter<HotKeyData, GridView> implements
        Serializable {
    /**
     * Used to inflate rows, build dialogs and HUDs, and start activities. The tick handler casts
     * it to Activity to check isFinishing.
     */
    private Context context;
    /**
     * Scratch total that each getView call resets and refills, so it only holds the last bound
     * row's item count.
     */
    private int count_number = 0;
    // 商品信息的数据
    private List<TradeDetailsInfo.DataEntity> lists;
    private static final long serialVersionUID = 1L;
    // 商品的价格
    private float total_money;
    // 取消订单的弹窗
    private AlertView mAlertView;
    /**
     * One Time per page-0 row, at the same index as the adapter position and the countdown
     * TextView's tag. Each entry holds the remaining time as a numeric string.
     */
    private List<Time> list = new ArrayList<>();
    /**
     * Replaced on every bind, so it only refers to the adapter of the most recently bound row.
     */
    private ProductDtailsAdaper productDtailsAdaper;
    // 用于按tag查找倒计时控件
    private PullToRefreshListView lv_trade_details;

    /**
     * Stays true until the first message 100 is handled, so later 100 messages never create a
     * second Timer.
     */
    private boolean flag = true;
    /**
     * Created once under the flag guard and cancelled only by the tick handler when the activity
     * is finishing.
     */
    private Timer timer;
    // 100: 启动倒计时定时器（只启动一次）; 99: 刷新倒计时显示，页面关闭后停止定时器
    Handler handler = new Handler() {
        // Message 100 starts the countdown and message 99 repaints it. The Timer thread sends 99
        // after each decrement of the shared list.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                if (flag) {
                    Log.i("tag", "1");
                    // TimerTask.run executes on the Timer's own background thread, so it only
                    // changes data and hands UI work back through the handler.
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        private Time timebean;

                        @Override
                        public void run() {
                            // This local msg hides the handleMessage parameter of the same name
                            // and is the 99 tick sent at the end of run.
                            Message msg = Message.obtain();
                            msg.what = 99;
                            for (int i = 0; i < list.size(); i++) {
                                timebean = list.get(i);
                                // The stored string is parsed as an int and reduced by one. For
                                // example, "120" becomes 119 and is written back as "119".
                                long time = Integer.parseInt(timebean.getTime());
                                --time;
                                timebean.setTime(time + "");
                                list.set(i, timebean);
                            }
                            handler.sendMessage(msg);
                        }
                    };
                    flag = false;
                    // The first tick comes after 500 ms and the next ones every 1000 ms, until
                    // cancel is called.
                    timer.schedule(task, 500, 1000);
                }
            }
            if (msg.what == 99) {
                // Once the activity is finishing, the timer stops and the method returns before
                // touching any view.
                if (((Activity) context).isFinishing()) {
                    timer.cancel();
                    return;
                }
                for (int index = 0; index < list.size(); ++index) {
                    // The Integer index is autoboxed and compared with equals against the position
                    // tag set in getView, so only visible bound rows are found. Rows off screen
                    // return null and are skipped.
                    TextView count_down = (TextView) lv_trade_details.findViewWithTag(index);
                    if (null != count_down) {
                        // Splits the formatted remaining time on the day character. If the part
                        // before it is "0", only the text after the day part is shown; otherwise
                        // the full string is shown.
                        if (!"0".equals(String.valueOf(Utils.getLasttime(Integer.parseInt(list.get(index).getTime()))).split("天")[0])) {
                            count_down.setText("剩余" + Utils.getLasttime(Integer.parseInt(list.get(index).getTime())) + "可付款");
                        } else {
                            count_down.setText("剩余" + Utils.getLasttime(Integer.parseInt(list.get(index).getTime())).split("天")[1] + "可付款");
                        }
                    }
                }
            }
        }

        ;
    };
    /**
     * Chooses the getView branch. It stays 0 when the two-argument constructor is used.
     */
    private int page;

    /**
     * The only constructor that sets lv_trade_details, which the page-0 tick handler uses to look
     * up countdown views.
     */
    public TradeDtailsDataAdaper(Activity context, List<TradeDetailsInfo.DataEntity> data, int index, PullToRefreshListView lv_trade_details) {
        this.context = context;
        this.lists = data;
        this.page = index;
        this.lv_trade_details = lv_trade_details;
    }

    /**
     * Leaves page at 0 and lv_trade_details unset.
     */
    public TradeDtailsDataAdaper(Context context, List<TradeDetailsInfo.DataEntity> data) {
        this.context = context;
        this.lists = data;
    }

    /**
     * Sets the page but leaves lv_trade_details unset.
     */
    public TradeDtailsDataAdaper(Context context, List<TradeDetailsInfo.DataEntity> data, int index) {
        this.context = context;
        this.lists = data;
        this.page = index;
    }

    @Override
    public int getCount() {
        // A null data list counts as an empty list.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Reused rows carry their ViewHolder as the tag, so the findViewById lookups run only once
        // per inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflates with a null parent and attachToRoot false, so the ListView attaches the row
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_center_trade_details_item, null, false);
            viewHolder = new ViewHolder();

            viewHolder.lv_product = (MyListView) convertView.findViewById(R.id.lv_product);

            viewHolder.company_name = (TextView) convertView.findViewById(R.id.company_name);
            viewHolder.count_down = (TextView) convertView.findViewById(R.id.count_down);
            viewHolder.total_num = (TextView) convertView.findViewById(R.id.total_num);
            viewHolder.total_price = (TextView) convertView.findViewById(R.id.total_price);

            viewHolder.pay_cancel = (TextView) convertView.findViewById(R.id.pay_cancel);
            viewHolder.pay_now = (TextView) convertView.findViewById(R.id.pay_now);

            convertView.setTag(viewHolder);
        }

        // Page 0: countdown, cancel and pay-now buttons, plus registration in the timer list.
        if (page == 0) {

            viewHolder.count_down.setVisibility(View.VISIBLE);
            viewHolder.pay_cancel.setVisibility(View.VISIBLE);
            viewHolder.pay_now.setText("立即支付");

            // Listeners are replaced on every bind so that the captured position matches the row
            // the recycled view now shows.
            viewHolder.pay_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 提示框：当用户点击取消的时候取消订单
                    mAlertView = new AlertView("提示", "确定要取消订单吗？", null, new String[]{"取消", "确定"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int which) {
                            if (which == 0) {
                                mAlertView.dismiss();
                            } else if (which == 1) {
                                String sessionID = MyApplication.getApplication().getSessionID();
                                // Without a session id the confirm does nothing and no request is
                                // made.
                                if (null != sessionID) {
                                    // The order id comes from the first item in the order's item
                                    // list, so that list must not be empty.
                                    String url = "http://gsc.shop.example/personCenter/xCancelDeal?" +
                                            "sessionId=" + sessionID +
                                            "&orderId=" + lists.get(position).getDvoList().get(0).getOrderId();
                                    OkHttpUtils.post()
                                            .url(url)
                                            .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onBefore(Request request) {
                                                    // A modal HUD stays up until onError or onResponse
                                                    // dismisses it.
                                                    SVProgressHUD.showWithStatus(context, UIUtils.getString(R.string.dispose_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                                                }

                                                @Override
                                                public void onError(Call call, Exception e) {
                                                    // On a failed request the HUD is dismissed and a log
                                                    // line is written; the row stays and no toast is
                                                    // shown.
                                                    SVProgressHUD.dismiss(context);
                                                    LogUtils.i("请求失败");
                                                }

                                                @Override
                                                public void onResponse(String s) {
                                                    SVProgressHUD.dismiss(context);

                                                    // The server message is shown whether or not the
                                                    // call succeeded. The row is removed only when
                                                    // status equals the string "true".
                                                    Map map = GsonUtils.changeGsonToMaps(s);
                                                    if (null != map) {
                                                        ToastUtil.showToast(context, (String) map.get("msg"));
                                                        if ("true".equals(map.get("status"))) {
                                                            // Removes by the position captured at bind time,
                                                            // then notifies so the ListView rebinds the rows
                                                            // that follow.
                                                            lists.remove(position);
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    });
                    mAlertView.show();
                }
            });

            viewHolder.pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the first item's order id and the order's old total price to the
                    // payment screen.
                    Intent intentPaymentActivity = new Intent(context, PaymentActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", lists.get(position).getDvoList().get(0).getOrderId());
                    bundle.putString("price", lists.get(position).getOldTotalPrice());

                    intentPaymentActivity.putExtras(bundle);
                    context.startActivity(intentPaymentActivity);
                }
            });

            // 剩余可付款时间计时器
            viewHolder.count_down.setTag(position);
            Time timebean = new Time();
            // Time left is taken from the order's update time through Utils.getRemainingTime with
            // argument 1 and stored as a string for the timer.
            timebean.setTime(String.valueOf(Utils.getRemainingTime(lists.get(position).getVo().getUpdateTime(), 1)));
            // Overwrites the entry when the position already has one and appends otherwise. With
            // size 2, binding position 2 grows the list to 3, and rebinding position 0 replaces
            // index 0.
            if (position < list.size()) {
                list.set(position, timebean);
            } else {
                list.add(timebean);
            }
            LogUtils.e(list.size() + "-----" + lists.size());

            // A one-row list always signals 100. Longer lists signal only while the timer list is
            // shorter than the data. With 3 orders, binding position 0 gives sizes 1 vs 3 and
            // sends 100; by position 2 the sizes are 3 vs 3 and nothing is sent. After the first
            // 100, the flag makes every later one a no-op.
            if (lists.size() == 1) {
                Message msg = Message.obtain();
                msg.what = 100;
                handler.sendMessage(msg);
            } else {
                if (list.size() != lists.size()) {
                    Message msg = Message.obtain();
                    msg.what = 100;
                    handler.sendMessage(msg);
                }
            }


        } else if (page == 1) {


            // Page 1 (awaiting shipment): cancel the order, or remind the seller to ship.
            viewHolder.count_down.setVisibility(View.VISIBLE);
            viewHolder.pay_cancel.setVisibility(View.VISIBLE);
            // The text is set here because a shared layout's default may differ from what this
            // page shows.
            viewHolder.pay_cancel.setText("取消订单");
            viewHolder.pay_now.setText("提醒发货");
            viewHolder.count_down.setText("待卖家发货");

            viewHolder.pay_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 提示框：当用户点击取消的时候取消订单
                    mAlertView = new AlertView("提示", "确定要取消订单吗？", null, new String[]{"取消", "确定"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int which) {
                            if (which == 0) {
                                mAlertView.dismiss();
                            } else if (which == 1) {
                                String sessionID = MyApplication.getApplication().getSessionID();
                                if (null != sessionID) {
                                    String url = "http://gsc.shop.example/personCenter/xCancelDeal?" +
                                            "sessionId=" + sessionID +
                                            "&orderId=" + lists.get(position).getDvoList().get(0).getOrderId();
                                    OkHttpUtils.post()
                                            .url(url)
                                            .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onBefore(Request request) {
                                                    SVProgressHUD.showWithStatus(context, UIUtils.getString(R.string.dispose_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                                                }

                                                @Override
                                                public void onError(Call call, Exception e) {
                                                    SVProgressHUD.dismiss(context);
                                                    LogUtils.i("请求失败");
                                                }

                                                @Override
                                                public void onResponse(String s) {
                                                    SVProgressHUD.dismiss(context);
                                                    Map map = GsonUtils.changeGsonToMaps(s);
                                                    // On success a fixed text is shown and the row is
                                                    // removed; on failure the server's msg is shown.
                                                    if (null != map && "true".equals(map.get("status"))) {
                                                        ToastShow.toastShow(context, "取消订单成功");
                                                        lists.remove(position);
                                                        notifyDataSetChanged();
                                                    } else if (null != map) {
                                                        ToastShow.toastShow(context, (String) map.get("msg"));
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    });
                    mAlertView.show();
                }
            });

            viewHolder.pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sessionID = MyApplication.getApplication().getSessionID();
                    if (null != sessionID) {
                        // Sends seller id, order id and type=1, all from the first item. The
                        // session id is checked above but not added to this URL.
                        String url = "http://gsc.shop.example//personCenter/sendPhoneMsg?" +
                                "sellerId=" + lists.get(position).getDvoList().get(0).getSeller() +
                                "&orderId=" + lists.get(position).getDvoList().get(0).getOrderId() +
                                "&type=1";
                        LogUtils.e(url);
                        OkHttpUtils.post()
                                .url(url)
                                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request) {
                                        SVProgressHUD.showWithStatus(context, UIUtils.getString(R.string.dispose_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        SVProgressHUD.dismiss(context);
                                        LogUtils.i("请求失败");
                                    }

                                    @Override
                                    public void onResponse(String s) {
                                        SVProgressHUD.dismiss(context);
                                        Map map = GsonUtils.changeGsonToMaps(s);
                                        // Only the server message is shown; the row stays, since
                                        // reminding does not change the order's state.
                                        if (null != map) {
                                            ToastUtil.showToast(context, (String) map.get("msg"));
                                        }
                                    }
                                });

                    }
                }
            });


        } else if (page == 2) {


            // Page 2 (awaiting receipt): view logistics, or confirm receipt.
            viewHolder.count_down.setVisibility(View.VISIBLE);
            viewHolder.pay_cancel.setVisibility(View.VISIBLE);
            viewHolder.pay_cancel.setText("查看物流");
            viewHolder.pay_now.setText("确认收货");
            viewHolder.count_down.setText("待收货");

            viewHolder.pay_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while building the tracking URL or starting the browser is
                    // swallowed, so a missing logistics record makes the tap do nothing.
                    try {
                        Intent intent = new Intent();
                        // The logistics number is added to a tracking URL that BrowserActiviay
                        // opens under the "url" extra.
                        intent.putExtra("url", "http://m.kuaidi100.com/result.jsp?nu=" + lists.get(position).getLgtDo().getLogisticsNO());
                        intent.setClass(context, BrowserActiviay.class);
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            });

            viewHolder.pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sessionID = MyApplication.getApplication().getSessionID();
                    if (null != sessionID) {
                        String url = "http://gsc.shop.example//personCenter/confirmReceive?" +
                                "sessionId=" + sessionID +
                                "&orderId=" + lists.get(position).getDvoList().get(0).getOrderId();
                        // The URL is logged with the session id masked.
                        LogUtils.e(url.replace("sessionId=" + sessionID, "sessionId=***"));
                        OkHttpUtils.post()
                                .url(url)
                                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onBefore(Request request) {
                                        SVProgressHUD.showWithStatus(context, UIUtils.getString(R.string.dispose_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        SVProgressHUD.dismiss(context);
                                        LogUtils.i("请求失败");
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        SVProgressHUD.dismiss(context);
                                        LogUtils.e(response);
                                        Map map = GsonUtils.changeGsonToMaps(response);
                                        if (null != map) {
                                            ToastUtil.showToast(context, (String) map.get("msg"));
                                            // A confirmed receipt takes the order off this page's
                                            // list.
                                            if ("true".equals(map.get("status"))) {
                                                lists.remove(position);
                                                notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });

                    }
                }
            });


        } else if (page == 3) {
            // Page 3 (completed): no cancel button, and pay_now opens the product again.
            viewHolder.count_down.setVisibility(View.VISIBLE);
            viewHolder.pay_cancel.setVisibility(View.GONE);
            viewHolder.pay_now.setText("再次购买");
            viewHolder.count_down.setText("交易完成");

            viewHolder.pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Opens the product screen with page extra 4 and the first item's product id,
                    // which is also stored on the application.
                    intent.putExtra("page", 4);
                    LogUtils.e(lists.get(position).getDvoList().get(0).getProductId());
                    MyApplication.getApplication().setProductId(lists.get(position).getDvoList().get(0).getProductId());
                    intent.putExtra("QRScan", lists.get(position).getDvoList().get(0).getProductId());
                    intent.setClass(context, ProductDetailsActivity.class);
                    context.startActivity(intent);
                }
            });

        } else if (page == 4) {
            // Page 4 (closed) has the same buy-again behaviour as page 3, with a different status
            // label.
            viewHolder.count_down.setVisibility(View.VISIBLE);
            viewHolder.pay_cancel.setVisibility(View.GONE);
            viewHolder.pay_now.setText("再次购买");
            viewHolder.count_down.setText("交易已关闭");

            viewHolder.pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("page", 4);
                    LogUtils.e(lists.get(position).getDvoList().get(0).getProductId());
                    MyApplication.getApplication().setProductId(lists.get(position).getDvoList().get(0).getProductId());
                    intent.putExtra("QRScan", lists.get(position).getDvoList().get(0).getProductId());
                    intent.setClass(context, ProductDetailsActivity.class);
                    context.startActivity(intent);
                }
            });
        }


        // Runs on every page. Rows with a null item list keep whatever company, totals and product
        // adapter the recycled view last showed.
        if (lists.get(position).getDvoList() != null) {

            // The company name is taken from the first item only.
            viewHolder.company_name.setText(lists.get(position).getDvoList()
                    .get(0).getEnterprise());

            // Reset for each bind because the field is shared. Items with numbers 2 and 3 show
            // "共5件商品".
            count_number = 0;
            for (int i = 0; i < lists.get(position).getDvoList().size(); i++) {
                count_number += lists.get(position).getDvoList().get(i).getNumber();
            }
            viewHolder.total_num.setText("共" + count_number + "件商品");

            total_money = 0;
            // Totals that are not numbers are skipped. Values "10.5", "abc" and "4" sum to 14.5.
            for (int i = 0; i < lists.get(position).getDvoList().size(); i++) {
                try {
                    total_money += Float.parseFloat(lists.get(position).getDvoList().get(i).getTotalMoney());
                } catch (NumberFormatException e) {
                }
            }
            // Prefixes the yen sign and a space to the float's default string, so 14.5 shows as "¥
            // 14.5".
            viewHolder.total_price.setText("\u00A5 " + total_money);

            // 商品列表的adapter
            productDtailsAdaper = new ProductDtailsAdaper(context, lists.get(position).getDvoList(), page);
            viewHolder.lv_product.setAdapter(productDtailsAdaper);
            // Turns off clicking, pressed state and enabling on the nested list so its item views
            // don't respond to taps.
            viewHolder.lv_product.setClickable(false);
            viewHolder.lv_product.setPressed(false);
            viewHolder.lv_product.setEnabled(false);
        }


        return convertView;
    }

    /**
     * Holds the row's views so recycled rows skip findViewById. It is stored as the convertView
     * tag.
     */
    class ViewHolder {

        //商品列表
        MyListView lv_product;

        //公司名称,剩余多长时间付款,多少件商品,商品的总价格
        TextView company_name, total_num, count_down, total_price;

        //操作按钮
        TextView pay_cancel, pay_now;
    }
}
