/*
 * Shows a seller's transaction totals and transaction flow for one period (day, week or month) as
 * a line chart above an expandable list. onCreate reads the session id and the "TimeType" intent
 * extra, draws a zero-filled chart, then posts two requests. The totals response goes through
 * totalGson into sellerTradeTotalBean and the title texts. The flow response goes through listGson
 * into dataBeanList, which both the chart (through addGraphData) and GraphListAdapter read.
 * timeType is the shared switch: the popup menu rewrites it before it re-requests the list, and
 * every chart, title and adapter branch treats any value other than "month" or "week" as the day
 * view.
 */
package com.quavator.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.bean.SellerTradeListBean;
import com.quavator.bean.SellerTradeTotalBean;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.view.graph.MarkDot;
import com.quavator.view.graph.MyGraph;
import com.quavator.view.graph.TimeTools;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SellerTradeRecordActivity extends Activity {
    private ImageView imgbtn_back;
    private ExpandableListView elv_graph_list;
    private RelativeLayout common_title;
    private FrameLayout fl_trade_more;
    //从PopupWindow获取视图
    private View popuView;
    private PopupWindow popupWindow;
    private TextView tv_pop_today;
    private TextView tv_pop_week;
    private TextView tv_pop_month;
    private String sessionId;
    private TextView tv_trade_money;
    private TextView tv_trade_number;
    private RelativeLayout rl_graph_month;
    /**
     * Group rows from the last parsed flow response. It is replaced on each successful parse and
     * cleared in place when the server reports no trades. The adapter reads this field directly
     * and keeps no copy of its own.
     */
    private List<SellerTradeListBean.DataBean.ListBean> dataBeanList;
    /**
     * These values are sent as the type query parameter and compared against timeType;
     * REQUEST_TODAY is also the fallback branch for any other value.
     */
    private final static String REQUEST_MONTH = "month";
    private final static String REQUEST_WEEK = "week";
    private final static String REQUEST_TODAY = "day";
    //定义请求参数
    final private int REQUEST_LIST = 0;
    final private int REQUEST_TOTAL = 1;
    /**
     * Starts as "", is replaced by the intent extra in initView, and is overwritten by each popup
     * choice before its request is sent.
     */
    private String timeType = "";
    //折线图
    private MyGraph mLineChart;
    /**
     * Holds the day, week and month totals from one response, so a period switch in the popup
     * re-requests only the list while the titles read these cached totals.
     */
    private SellerTradeTotalBean sellerTradeTotalBean;
    private TextView tv_graph_time_start;
    private TextView tv_graph_time_end;
    //标示线
    private MarkDot markDot;
    /**
     * X index of the last selected chart point; it is turned into the string key for graphTotal
     * and graphTradeCount.
     */
    private int mIndex;
    private boolean mIndexFlag = false;
    private String[] timeArray;
    private TextView tv_trade_describe;
    /**
     * Amount per chart index, keyed "0", "1", ...; addGraphData rebuilds it and assigns it, so it
     * starts null until the first chart is built.
     */
    private Map<String, String> graphTotal;
    private List<String> hoursArray;
    /**
     * Created here because addGraphData puts into it inside its loop without a null check, while
     * graphTotal is only assigned from that method's result.
     */
    private Map<String, String> graphTradeCount = new HashMap<>();
    private TextView tv_trade_des;
    private RelativeLayout fl_trade_graph;
    private RelativeLayout rl_no_transaction_layout;


    /**
     * initView must run first: it binds the views and reads timeType, which initData puts into the
     * request parameters and initEvent attaches listeners to.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradee_record);
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Read once; the two initial requests and every popup request reuse this value.
        sessionId = MyApplication.getApplication().getSessionID();
        //时间类型
        timeType = getIntent().getStringExtra("TimeType");
        //返回键
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
        //折线图列表
        elv_graph_list = (ExpandableListView) findViewById(R.id.elv_graph_list);
        // Removes the default expand arrow from group rows.
        elv_graph_list.setGroupIndicator(null);
        //标题
        common_title = (RelativeLayout) findViewById(R.id.common_title);
        //更多
        fl_trade_more = (FrameLayout) findViewById(R.id.fl_trade_more);
        //弹出窗口
        popuView = LayoutInflater.from(this).inflate(R.layout.pop_trade, null);
        tv_pop_today = (TextView) popuView.findViewById(R.id.tv_pop_today);
        tv_pop_week = (TextView) popuView.findViewById(R.id.tv_pop_week);
        tv_pop_month = (TextView) popuView.findViewById(R.id.tv_pop_month);
        //总营业额
        tv_trade_money = (TextView) findViewById(R.id.tv_trade_money);
        //总交易量
        tv_trade_number = (TextView) findViewById(R.id.tv_trade_number);
        //月份
        rl_graph_month = (RelativeLayout) findViewById(R.id.rl_graph_month);
        //初始化折线图
        mLineChart = (MyGraph) findViewById(R.id.spread_line_chart);
        fl_trade_graph = (RelativeLayout) findViewById(R.id.fl_trade_graph);
        tv_graph_time_start = (TextView) findViewById(R.id.tv_graph_time_start);
        tv_graph_time_end = (TextView) findViewById(R.id.tv_graph_time_end);
        tv_trade_describe = (TextView) findViewById(R.id.tv_trade_describe);

        tv_trade_des = (TextView) findViewById(R.id.tv_trade_des);
        //没有交易数据展示布局
        rl_no_transaction_layout = (RelativeLayout) findViewById(R.id.rl_no_transaction_layout);
        // Runs before any response arrives, while dataBeanList is still null, so every point of
        // the first chart is "0.00".
        resetGraphData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both posts run asynchronously and either may finish first; the title setters check
        // sellerTradeTotalBean for null, so an early list response only sets the labels.
        String totalUrl = "http://api.trade.example/personCenter/getTransactionTotal?sessionId=" + sessionId + "&type=" + timeType;
        requestNetworkData(totalUrl, REQUEST_TOTAL);
        //请求列表
        String listUrl = "http://api.trade.example/personCenter/getTransactionFlow?sessionId=" + sessionId + "&type=" + timeType;
        requestNetworkData(listUrl, REQUEST_LIST);
    }

    /**
     * 为控件设置点击事件
     */
    private void initEvent() {
        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //折线图点击事件
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // Selection switches the highlight line to gray; setHighLight switches it back to
                // white after a period change or a new response.
                mLineChart.getLineDataSet().setHighLightColor(getResources().getColor(R.color.address_gray));
                // Gives the screen position of the selected point, which the marker is moved to.
                float[] targetAxis = mLineChart.getHighLightPos(entry, highlight);
                // The marker is created once and added to the chart container; later selections
                // only move it, relabel it and show it again.
                if (markDot == null) {
                    markDot = new MarkDot(SellerTradeRecordActivity.this);
                    fl_trade_graph.addView(markDot);//添加到父控件时会自动调用onMeasure和OnLayout方法
                }
                //显示markDot
                markDot.setVisibility(View.VISIBLE);
                markDot.setMarkAxis(targetAxis[0], targetAxis[1]);
                List<String> XData = mLineChart.getXValues();
                // The x index becomes the key ("" + index) that addGraphData wrote into both maps,
                // so the marker shows the amount and count behind that point.
                mIndex = highlight.getXIndex();
                if (XData != null) {
                    markDot.setTimeText(XData.get(mIndex));
                }
                if (graphTotal != null) {
                    markDot.setsunText(graphTotal.get("" + mIndex));
                }
                if (graphTradeCount != null) {
                    markDot.setnumberText(graphTradeCount.get("" + mIndex));
                }
                //重新绘制
                markDot.invalidate();
            }

            @Override
            public void onNothingSelected() {
                // Hides the marker when the user taps away from every point.
                mIndexFlag = false;
                if (markDot != null) {
                    markDot.setVisibility(View.GONE);
                }

            }
        });

        //更多事件
        fl_trade_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused afterwards. A non-null background
                // drawable together with outside-touchable is what lets a touch outside dismiss it
                // on older platform versions.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(popuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    //获取焦点
                    popupWindow.setFocusable(true);
                    //点击外部可取消
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
                showAndClosePopupWindow(v);
            }
        });
        //今天
        tv_pop_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // timeType is set before the request, so listGson takes the day branch when the
                // response arrives. Totals are not requested again; setDayTitle reads the day part
                // of the cached totals bean.
                timeType = REQUEST_TODAY;
                String url = "http://api.trade.example//personCenter/getTransactionFlow?sessionId=" + sessionId + "&type=" + REQUEST_TODAY;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                requestNetworkData(url, REQUEST_LIST);
                if (markDot != null) {
                    markDot.setVisibility(View.GONE);
                }
                // Resets the highlight color now; listGson calls setHighLight again after every
                // parsed response.
                setHighLight();
                // Replays the animation on the chart's current data, because the new data is only
                // set later in listGson.
                mLineChart.animateX(2000);
                setDayTitle();
            }
        });
        //近一周
        tv_pop_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the day choice, with timeType set to the week value so the
                // response is drawn as seven daily points.
                timeType = REQUEST_WEEK;
                String url = "http://api.trade.example//personCenter/getTransactionFlow?sessionId=" + sessionId + "&type=" + REQUEST_WEEK;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                requestNetworkData(url, REQUEST_LIST);
                if (markDot != null) {
                    markDot.setVisibility(View.GONE);
                }
                setHighLight();
                mLineChart.animateX(2000);
                setWeekTitle();
            }
        });
        //本月
        tv_pop_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the day choice, with timeType set to the month value;
                // setMonthTitle reads the month part of the cached totals.
                timeType = REQUEST_MONTH;
                String url = "http://api.trade.example//personCenter/getTransactionFlow?sessionId=" + sessionId + "&type=" + REQUEST_MONTH;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                requestNetworkData(url, REQUEST_LIST);
                if (markDot != null) {
                    markDot.setVisibility(View.GONE);
                }
                mLineChart.animateX(2000);
                setMonthTitle();
            }
        });
    }

    /**
     * 折线图
     */
    public void resetGraphData() {
        // addGraphData sets this back to false as soon as dataBeanList has rows.
        mLineChart.setYStartAtZero(true);
        //若数据为空
        if (timeType.equals(REQUEST_MONTH)) {
            //折线图数据模拟
            tv_graph_time_start.setText(getResources().getString(R.string.trade_week_start));
            // In the month view there is one point per week of the current month as reported by
            // TimeTools.getWeekNumber(), and labels start at week 1.
            String tv_graph_time_end_text = getResources().getString(R.string.trade_text_di) + TimeTools.getWeekNumber() +
                    getResources().getString(R.string.trade_text_week);
            tv_graph_time_end.setText(tv_graph_time_end_text);
            LineData mLineData_month = mLineChart.getLineData(TimeTools.getWeekNumber(), 1, "", REQUEST_MONTH, addGraphData(TimeTools.getWeekNumber()));
            mLineChart.setData(mLineData_month);
            setMonthTitle();
        } else if (timeType.equals(REQUEST_WEEK)) {
            //显示某天到某天的折线图
            List<String> weekDates = TimeTools.dateToWeek();
            tv_graph_time_start.setText(weekDates.get(0));
            tv_graph_time_end.setText(weekDates.get(weekDates.size() - 1));
            // The first week date is split on "-": part [2] is parsed as the starting day number
            // and part [1] is passed as the month text, so a first date ending "-03-05" starts the
            // labels at 5 with month "03".
            String[] time = weekDates.get(0).split("-");
            LineData mLineData_week = mLineChart.getLineData(weekDates.size(), Integer.parseInt(time[2]), time[1], REQUEST_WEEK, addGraphData(7));
            mLineChart.setData(mLineData_week);
            mLineChart.invalidate();
            setWeekTitle();
        } else {
            // The day view always has 24 points, one per hour, labelled 0 to 23.
            LineData mLineData_day = mLineChart.getLineData(0, 0, "", REQUEST_TODAY, addGraphData(24));
            mLineChart.setData(mLineData_day);
            mLineChart.invalidate();
            tv_graph_time_start.setText(0 + "点");
            tv_graph_time_end.setText(23 + "点");
            setDayTitle();
        }
    }

    /**
     * 设置点线高亮颜色
     */
    private void setHighLight() {
        // Restores the white highlight that the selection listener replaced with gray.
        LineDataSet lineDataSet = mLineChart.getLineDataSet();
        if (lineDataSet != null) {
            lineDataSet.setHighLightColor(getResources().getColor(R.color.white));
        }
    }

    //本月标题
    private void setMonthTitle() {
        tv_trade_describe.setText(getString(R.string.trade_month_income));
        tv_trade_des.setText(getString(R.string.trade_month_money));
        if (sellerTradeTotalBean != null && sellerTradeTotalBean.getData() != null) {
            String moneyTotal = sellerTradeTotalBean.getData().getMonth().getMoneyTotal();
            int orderTotal = sellerTradeTotalBean.getData().getMonth().getOrderTotal();
            String moneyText = getString(R.string.trade_rmb_symbol) + formattingValue(moneyTotal);
            String numberText = orderTotal + getResources().getString(R.string.trade_number_unit);
            tv_trade_money.setText(TextUtils.isEmpty(moneyTotal) ? getString(R.string.trade_text_zero) : moneyText);
            tv_trade_number.setText(orderTotal == 0 ? getString(R.string.trade_number) : numberText);
        }
    }

    //一周标题
    private void setWeekTitle() {
        tv_trade_describe.setText(getString(R.string.trade_week_income));
        tv_trade_des.setText(getString(R.string.trade_week_money));
        if (sellerTradeTotalBean != null && sellerTradeTotalBean.getData() != null) {
            String moneyTotal = sellerTradeTotalBean.getData().getWeek().getMoneyTotal();
            int orderTotal = sellerTradeTotalBean.getData().getWeek().getOrderTotal();
            String moneyText = getResources().getString(R.string.trade_rmb_symbol) + formattingValue(moneyTotal);
            String numberText = orderTotal + getResources().getString(R.string.trade_number_unit);
            tv_trade_money.setText(TextUtils.isEmpty(moneyTotal) ? getString(R.string.trade_text_zero) : moneyText);
            tv_trade_number.setText(orderTotal == 0 ? getString(R.string.trade_number) : numberText);
        }
    }

    //一天标题
    private void setDayTitle() {
        tv_trade_describe.setText(getString(R.string.trade_day_income));
        tv_trade_des.setText(getString(R.string.trade_day_money));
        if (sellerTradeTotalBean != null && sellerTradeTotalBean.getData() != null) {
            String moneyTotal = sellerTradeTotalBean.getData().getDay().getMoneyTotal();
            int orderTotal = sellerTradeTotalBean.getData().getDay().getOrderTotal();
            String moneyText = getString(R.string.trade_rmb_symbol) + formattingValue(moneyTotal);
            String numberText = orderTotal + getResources().getString(R.string.trade_number_unit);
            tv_trade_money.setText(TextUtils.isEmpty(moneyTotal) ? getString(R.string.trade_text_zero) : moneyText);
            tv_trade_number.setText(orderTotal == 0 ? getString(R.string.trade_number) : numberText);
        }
    }

    /**
     * 展示和关闭PopuWindow
     *
     * @param view 视图
     */
    private void showAndClosePopupWindow(View view) {
        // The same "more" tap toggles the popup; it is shown anchored just below the tapped view.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }


    /**
     * 请求网络数据
     *
     * @param requestUrl  请求地址
     * @param requestType 请求类型
     */
    private void requestNetworkData(String requestUrl, final int requestType) {
        // Only list requests show the HUD, but both callbacks dismiss it, so a totals response
        // that arrives while the list is still loading also hides the HUD.
        if (requestType == REQUEST_LIST) {
            SVProgressHUD.showWithStatus(this, getString(R.string.present_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
        }
        // A POST with no body fields: the session id and period travel in the query string, and
        // the app's User-Agent is added as a header.
        OkHttpUtils.post().url(requestUrl).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The same handling applies to either request type: the chart drops back to its
                // placeholder and the no-transaction layout is shown.
                SVProgressHUD.dismiss(SellerTradeRecordActivity.this);
                resetGraphData();
                rl_no_transaction_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                SVProgressHUD.dismiss(SellerTradeRecordActivity.this);
                // requestType is captured from the caller and decides which parser gets the raw
                // body.
                switch (requestType) {
                    case REQUEST_LIST:
                        listGson(response);
                        break;
                    case REQUEST_TOTAL:
                        totalGson(response);
                        LogUtil.Error("Test", "response=" + response);
                        break;
                }
            }
        });
    }

    /**
     * 解析交易列表
     *
     * @param json 解析json
     */
    private void listGson(String json) {
        //返回没有交易信息
        if (json.contains(getString(R.string.none_data)) || json.contains(getString(R.string.transaction_failure))
                || json.contains(getString(R.string.no_trade)) || json.contains(getString(R.string.no_trade_two))) {
            // dataBeanList is only non-null after the parse branch below has called setAdapter, so
            // the cast to BaseExpandableListAdapter applies to that GraphListAdapter.
            if (dataBeanList != null) {
                dataBeanList.clear();
                ((BaseExpandableListAdapter) elv_graph_list.getExpandableListAdapter()).notifyDataSetChanged();
            }
            rl_no_transaction_layout.setVisibility(View.VISIBLE);
            //折线图占位
            resetGraphData();
            setHighLight();
        } else {
            // When the bean or its data is null, the chart is reset but the no-transaction layout
            // keeps whatever visibility it had.
            SellerTradeListBean sellerTradeListBean = GsonUtils.changeGsonToBean(json, SellerTradeListBean.class);
            if (sellerTradeListBean != null && sellerTradeListBean.getData() != null) {
                rl_no_transaction_layout.setVisibility(View.GONE);
                // A new adapter is set on every parsed response. It reads dataBeanList lazily, so
                // assigning the field just before setAdapter is enough for it to see the new rows.
                GraphListAdapter graphListAdapter = new GraphListAdapter();
                dataBeanList = sellerTradeListBean.getData().getList();
                elv_graph_list.setAdapter(graphListAdapter);
                LogUtil.Error("Test", " REQUEST_MONTH=" + REQUEST_MONTH);
                LogUtil.Error("Test", " timeType=" + timeType);
                if (REQUEST_MONTH.equals(timeType)) {
                    LogUtil.Error("Test", " listGson(String str)=" + REQUEST_MONTH);
                    // The month chart takes its point count from the server's week count here, not
                    // from TimeTools.getWeekNumber() as resetGraphData does.
                    String tv_graph_time_end_text = getString(R.string.trade_text_di) + sellerTradeListBean.getData().getWeeks() +
                            getString(R.string.trade_text_week);
                    tv_graph_time_start.setText(getString(R.string.trade_week_start));
                    tv_graph_time_end.setText(tv_graph_time_end_text);
                    Map<String, String> map = addGraphData(sellerTradeListBean.getData().getWeeks());
                    LogUtil.Error("Test", "map。size=" + map.size());
                    // addGraphData runs a second time here and rebuilds the same values;
                    // graphTotal ends up holding this second map.
                    LineData mLineData_month = mLineChart.getLineData(sellerTradeListBean.getData().getWeeks(), 1, "", REQUEST_MONTH,
                            addGraphData(sellerTradeListBean.getData().getWeeks()));
                    mLineChart.setData(mLineData_month);
                    mLineChart.invalidate();
                    setMonthTitle();
                } else if (timeType.equals(REQUEST_WEEK)) {
                    List<String> weekDates = TimeTools.dateToWeek();
                    tv_graph_time_start.setText(weekDates.get(0));
                    tv_graph_time_end.setText(weekDates.get(weekDates.size() - 1));
                    String[] time = weekDates.get(0).split("-");
                    LineData mLineData_week = mLineChart.getLineData(weekDates.size(), Integer.parseInt(time[2]), time[1], REQUEST_WEEK, addGraphData(7));
                    mLineChart.setData(mLineData_week);
                    mLineChart.invalidate();
                    setWeekTitle();
                    LogUtil.Error("Test", " listGson(String str)=" + REQUEST_WEEK);
                } else {
                    LineData mLineData_day = mLineChart.getLineData(0, 0, "", REQUEST_TODAY, addGraphData(24));
                    mLineChart.setData(mLineData_day);
                    mLineChart.invalidate();
                    tv_graph_time_start.setText(0 + "点");
                    tv_graph_time_end.setText(23 + "点");
                    setDayTitle();
                    LogUtil.Error("Test", " listGson(String str)=" + "Day");
                }
                // Expands only the first group and collapses the others.
                refreshChildView(0);
            } else {
                resetGraphData();
            }
            // Runs after both the parsed and the unparsable branch, so the highlight color is
            // white again after any non-empty response.
            setHighLight();
        }

    }

    /**
     * 添加折线图数据
     *
     * @param count 数据点个数
     */
    private Map<String, String> addGraphData(int count) {
        if (graphTotal != null) {
            graphTotal.clear();
        }
        if (graphTradeCount != null) {
            graphTradeCount.clear();
        }
        Map<String, String> graphArray = new HashMap<>();
        for (int i = 0; i < count; i++) {
            graphArray.put("" + i, "0.00");
            LogUtil.Error("Test", "addGraphData=" + i);

            // Every slot gets the zero-count text first, so the marker still has text for points
            // that have no row.
            graphTradeCount.put("" + i, getString(R.string.trade_number));
        }
        if (dataBeanList != null && dataBeanList.size() > 0) {
            // With real rows the Y axis may start below zero, so refund totals can be drawn.
            mLineChart.setYStartAtZero(false);
            if (timeType.equals(REQUEST_WEEK)) {
                for (int i = 0; i < dataBeanList.size(); i++) {
                    int day = dataBeanList.get(i).getDay();
                    graphArray.put(day + "", dataBeanList.get(i).getAmount());
                    graphTradeCount.put(day + "", dataBeanList.get(i).getList().size() + getResources().getString(R.string.trade_number_unit));
                }
            } else if (timeType.equals(REQUEST_MONTH)) {
                for (int i = 0; i < dataBeanList.size(); i++) {
                    // Week numbers from the server start at 1, while chart slots start at 0, so
                    // week 2 goes to slot "1".
                    int week = dataBeanList.get(i).getWeek() - 1;
                    graphArray.put(week + "", dataBeanList.get(i).getAmount());
                    graphTradeCount.put(week + "", dataBeanList.get(i).getList().size() + getResources().getString(R.string.trade_number_unit));
                }
            } else {
                for (int i = 0; i < dataBeanList.size(); i++) {
                    int hour = dataBeanList.get(i).getHour();
                    graphArray.put(hour + "", dataBeanList.get(i).getAmount());
                    graphTradeCount.put(hour + "", dataBeanList.get(i).getList().size() + getResources().getString(R.string.trade_number_unit));
                }
            }
            return graphTotal = graphArray;
        }
        return graphTotal = graphArray;
    }

    /**
     * Caches all three periods' totals, then refreshes only the title for the current timeType. A
     * null parse result leaves the titles with their labels and no amounts.
     */
    private void totalGson(String json) {
        sellerTradeTotalBean = GsonUtils.changeGsonToBean(json, SellerTradeTotalBean.class);
        if (REQUEST_MONTH.equals(timeType)) {
            setMonthTitle();
        } else if (REQUEST_WEEK.equals(timeType)) {
            setWeekTitle();
        } else {
            setDayTitle();
        }
    }

    /**
     * 刷新ListView某个视图
     *
     * @param index 需要刷新的视图
     */
    public void refreshChildView(int index) {
        if (dataBeanList != null) {
            for (int i = 0; i < dataBeanList.size(); i++) {
                if (i == index) {
                    elv_graph_list.expandGroup(i);
                } else {
                    elv_graph_list.collapseGroup(i);
                }
            }
        }

    }

    /**
     * Splits on the literal dot, groups the integer part in thousands, and re-appends the fraction
     * text unchanged. For example, "1234567.8" gives "1,234,567.8", "-50.00" gives "-50.00", and
     * null is treated as "0.00". A value with no dot such as "1234" gives "1,234." with an empty
     * fraction.
     */
    private String formattingValue(String value) {
        //获取小数点后部分
        if (value == null) {
            value = "0.00";
        }
        String[] splitStr = value.split("\\.");
        String mantissa = "";
        if (splitStr.length == 2) {
            mantissa = splitStr[1];
        }
        //获取整数部分
        double amountNumber = Double.parseDouble(splitStr[0]);
        DecimalFormat decimalFormat = new DecimalFormat(",###");
        return decimalFormat.format(amountNumber) + "." + mantissa;
    }

    //Expandable适配器
    class GraphListAdapter extends BaseExpandableListAdapter {

        List<SellerTradeListBean.DataBean> list;

        /**
         * 取得用于一级显示的代表组的对象的个数
         *
         * @return 组个数
         */
        @Override
        public int getGroupCount() {
            // A null list means no response has been parsed yet, so there are no groups.
            return dataBeanList != null ? dataBeanList.size() : 0;
        }

        /**
         * 取子项个数，每个代表组元素下辖子项个数
         *
         * @return 子项个数
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return dataBeanList.get(groupPosition).getList().size();
        }

        /**
         * 取得代表组的对象，此处不使用，返回null
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * 取子项数据对象，此处不使用，返回null
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * 取组的数据ID
         */
        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child reports id 0, which is why hasStableIds returns false.
            return 0;
        }

        /**
         * 取子项的数据ID
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * 取得组视图
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflated with the application context on every call.
            View view = View.inflate(MyApplication.getApplication(), R.layout.item_graph_layout, null);
            TextView tv_graph_time = (TextView) view.findViewById(R.id.tv_graph_time);
            RelativeLayout rl_graph_month = (RelativeLayout) view.findViewById(R.id.rl_graph_month);
            TextView tv_graph_week = (TextView) view.findViewById(R.id.tv_graph_week);
            TextView tv_graph_date = (TextView) view.findViewById(R.id.tv_graph_date);
            TextView tv_graph_total = (TextView) view.findViewById(R.id.tv_graph_total);
            String amount = dataBeanList.get(groupPosition).getAmount();
            // Week and day rows show the date in a single text view, while month rows hide it and
            // show the date plus the week number in the month block.
            if (REQUEST_WEEK.equals(timeType)) {
                String dateWeek = dataBeanList.get(groupPosition).getDate();
                tv_graph_time.setVisibility(View.VISIBLE);
                rl_graph_month.setVisibility(View.GONE);
                tv_graph_time.setText(dateWeek);
            } else if (timeType.equals(REQUEST_MONTH)) {
                String totalTime = dataBeanList.get(groupPosition).getDate();
                int week = dataBeanList.get(groupPosition).getWeek();
                tv_graph_time.setVisibility(View.GONE);
                rl_graph_month.setVisibility(View.VISIBLE);
                tv_graph_date.setText(totalTime);
                tv_graph_week.setText(week + "");
            } else {
                tv_graph_time.setVisibility(View.VISIBLE);
                rl_graph_month.setVisibility(View.GONE);
                String dateWeek = dataBeanList.get(groupPosition).getDate();
                tv_graph_time.setText(dateWeek);
            }
            if (amount != null) {
                //收益展示
                if (Double.parseDouble(amount) >= 0) {
                    String value = "+ " + getResources().getString(R.string.trade_rmb_symbol) + formattingValue(amount);
                    tv_graph_total.setText(value);
                    view.setBackgroundColor(getResources().getColor(R.color.txt_preference_title));
                } else {
                    String value = "- " + getResources().getString(R.string.trade_rmb_symbol) + formattingValue(amount).replace("-", "");
                    tv_graph_total.setText(value);
                    view.setBackgroundColor(getResources().getColor(R.color.group_view));
                }
            }
            return view;
        }

        /**
         * 取得子项视图
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View ChildView = View.inflate(MyApplication.getApplication(), R.layout.item_graph_child_layout, null);
            TextView tv_graph_total = (TextView) ChildView.findViewById(R.id.tv_graph_total);
            TextView tv_graph_specific_time = (TextView) ChildView.findViewById(R.id.tv_graph_specific_time);
            TextView tv_graph_order_number = (TextView) ChildView.findViewById(R.id.tv_graph_order_number);
            // Type 0 is shown as a refund and type 1 as income. Any other type leaves the amount
            // empty and keeps the layout's default label and icon.
            int typeNumber = dataBeanList.get(groupPosition).getList().get(childPosition).getType();
            TextView tv_graph_income = (TextView) ChildView.findViewById(R.id.tv_graph_income);
            ImageView tv_graph_roundness = (ImageView) ChildView.findViewById(R.id.tv_graph_roundness);
            String totalMoney = "";
            String totalTime = dataBeanList.get(groupPosition).getList().get(childPosition).getPayTime();
            String orderNumber = dataBeanList.get(groupPosition).getList().get(childPosition).getOrderId();
            switch (typeNumber) {
                case 0:
                    tv_graph_income.setText("退款");
                    tv_graph_roundness.setBackgroundResource(R.mipmap.refund);
                    totalMoney = "- ¥" + formattingValue(dataBeanList.get(groupPosition).getList().get(childPosition).getTotalMoney());
                    break;
                case 1:
                    tv_graph_income.setText("收入");
                    tv_graph_roundness.setBackgroundResource(R.mipmap.income);
                    totalMoney = "+ ¥" + formattingValue(dataBeanList.get(groupPosition).getList().get(childPosition).getTotalMoney());
                    break;
            }
            tv_graph_total.setText(totalMoney);
            tv_graph_order_number.setText(orderNumber);
            // Drops ".0" and takes the part after the first space as the time of day, so a pay
            // time ending " 14:05:30.0" shows "14:05:30". A value without a space leaves the view
            // unchanged.
            String[] time = totalTime.replace(".0", "").split(" ");
            if (time.length >= 2) {
                tv_graph_specific_time.setText(time[1]);
            }
            return ChildView;
        }

        /**
         * 子项是否可选中，如果需要设置子项的点击事件，需要返回true
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are display-only; returning true would be needed for child click events.
            return false;
        }
    }


}
