/*
 * Shows the outstanding bills of one fee type for one doorplate and lets the user pick one to pay.
 * initView reads the doorplate, type and remark from the launching intent, fills the header, and
 * calls assignData. assignData builds the query URL and starts an asynchronous POST, and both
 * callbacks hand the result to process. process either fills the list or shows the empty layout
 * with a type-specific icon. onClick later reads the shared monthLists together with the adapter's
 * selection state to start PaymentActivity, or opens PayRecordActivity with the doorplate number
 * process may have replaced.
 */
package com.quavator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.PayMonthAdapter;
import com.quavator.base.BaseActivity;
import com.quavator.bean.PayMonthlyDTO;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 缴费月份拉取界面
 */

public class PayMonthlyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_top_right;
    private TextView next_step;
    private ImageView imageview;

    /**
     * Set in assignData from the application session and passed unchanged to PaymentActivity as
     * the "sessionId" extra.
     */
    private String sessionId;
    public Context context;

    /**
     * Rows from the latest successful response; positions here must match the positions used by
     * PayMonthAdapter's selection lookup in onClick.
     */
    private List<PayMonthlyDTO.DataBean> monthLists;

    private ListView pay_list;

    private RelativeLayout vs_pay; //显示布局
    private RelativeLayout vs_no_pay;//显示布局

    private PayMonthAdapter payMonthAdapter;

    private String type;
    private TextView tv_title;
    /**
     * Starts as the intent extra, but process replaces it with the first returned row's number,
     * and that value goes to PayRecordActivity.
     */
    private String doorplateNumber;
    private TextView pay_category;
    private TextView doorplate_number;
    private String remark;
    private TextView remark1;
    private ImageView log_pay_category;
    /**
     * Kept between clicks: if no row is selected, the id from an earlier click (or 0 at first) is
     * sent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_monthly);
        context = this;
        initView();

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The extra is put on the launching intent and result code 3 is registered before any user
        // action, so every way of finishing returns code 3 with that intent.
        intent.putExtra("black", 3);
        setResult(3, intent);

        doorplateNumber = intent.getStringExtra("doorplateNumber");
        type = intent.getStringExtra("type");
        remark = intent.getStringExtra("remark");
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
        tv_top_right.setOnClickListener(this);

        pay_category = (TextView) findViewById(R.id.pay_category);
        doorplate_number = (TextView) findViewById(R.id.doorplate_number);
        remark1 = (TextView) findViewById(R.id.remark);
        doorplate_number.setText("(门牌号: " + doorplateNumber + ")");
        remark1.setText(remark);
        log_pay_category = (ImageView) findViewById(R.id.log_pay_category);
        imageview = (ImageView) findViewById(R.id.imageview);

        next_step = (TextView) findViewById(R.id.next_step);
        next_step.setOnClickListener(this);

        pay_list = (ListView) findViewById(R.id.pay_list);

        vs_pay = (RelativeLayout) findViewById(R.id.vs_pay);
        vs_no_pay = (RelativeLayout) findViewById(R.id.vs_no_pay);

        // An unknown or missing type falls into the last branch and queries "roomRent", but the
        // type field keeps the raw extra, which is what onClick forwards.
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

    }

    private void assignData(String type) {
        sessionId = MyApplication.getApplication().getSessionID();
        String typeStatus = "NO";
        // Values are joined without URL encoding, and the request always asks for page 1 with
        // typeStatus fixed to "NO", so only the first page is ever shown.
        final String api_url = "http://api.example//serviceItem/findPayFeeList?sessionId=" + sessionId + "&doorplateNumber=" + doorplateNumber + "&type=" + type + "&typeStatus=" + typeStatus + "&page=1";
        // 日志中隐藏会话 ID
        LogUtils.i(api_url.replace("sessionId=" + sessionId, "sessionId=***"));
        // A fresh list is created before the request so that process always has a non-null list to
        // clear and refill.
        monthLists = new ArrayList<>();
        getPayFeeList(api_url, type);

    }


    private void getPayFeeList(String api_url, final String type) {
        // The black mask stays up until one of the two callbacks dismisses it.
        SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
        OkHttpUtils
                .post()
                .url(api_url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        // On failure process gets an empty string instead of a body, so which
                        // layout appears depends on how GsonUtils parses empty input.
                        process("", type);
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        SVProgressHUD.dismiss(context);
                        process(response, type);
                    }
                });
    }

    /**
     * Uses three outcomes: parsed with status "true" fills the list, and either a parsed response
     * with any other status or a failed parse shows vs_no_pay. The icon in that layout is picked
     * with the same type mapping as initView.
     */
    private void process(String response, String type) {
        PayMonthlyDTO payMonthlyDTO = GsonUtils.changeGsonToBean(response, PayMonthlyDTO.class);
        if (payMonthlyDTO != null) {
            if ("true".equals(payMonthlyDTO.getStatus())) {
                vs_pay.setVisibility(View.VISIBLE);
                // Cleared before copying so a repeated response cannot leave duplicate rows.
                monthLists.clear();
                for (int i = 0; i < payMonthlyDTO.getData().size(); i++) {
                    monthLists.add(payMonthlyDTO.getData().get(i));
                }
                // With an empty data list the list layout is still shown (empty) and the doorplate
                // number from the intent is kept.
                if (!monthLists.isEmpty()) {
                    doorplateNumber = monthLists.get(0).getDoorplateNumber();
                }
                // A new adapter is built on every response instead of updating the old one.
                payMonthAdapter = new PayMonthAdapter(context, monthLists, type);
                pay_list.setAdapter(payMonthAdapter);
            } else {
                vs_pay.setVisibility(View.GONE);
                vs_no_pay.setVisibility(View.VISIBLE);
                if ("propertyFee".equals(type)) {
                    imageview.setBackgroundResource(R.mipmap.icon_property2);
                } else if ("electricFee".equals(type)) {
                    imageview.setBackgroundResource(R.mipmap.icon_electric2);
                } else if ("parkingFee".equals(type)) {
                    imageview.setBackgroundResource(R.mipmap.icon_parking2);
                } else if ("waterFee".equals(type)) {
                    imageview.setBackgroundResource(R.mipmap.icon_water2);
                } else {
                    imageview.setBackgroundResource(R.mipmap.icon_room2);
                }
            }
        } else {
            vs_pay.setVisibility(View.GONE);
            vs_no_pay.setVisibility(View.VISIBLE);
            if ("propertyFee".equals(type)) {
                imageview.setBackgroundResource(R.mipmap.icon_property2);
            } else if ("electricFee".equals(type)) {
                imageview.setBackgroundResource(R.mipmap.icon_electric2);
            } else if ("parkingFee".equals(type)) {
                imageview.setBackgroundResource(R.mipmap.icon_parking2);
            } else if ("waterFee".equals(type)) {
                imageview.setBackgroundResource(R.mipmap.icon_water2);
            } else {
                imageview.setBackgroundResource(R.mipmap.icon_room2);
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.next_step:
                // If nothing is selected, fee stays 0 and is sent as "0.0".
                double fee = 0;
                // 取最后一个被选中的月份的金额和 ID
                for (int i = 0; i < monthLists.size(); i++) {
                    // The loop does not stop at the first match. For example, with rows 0 and 2
                    // selected, fee and id end up as row 2's values. Boolean.TRUE.equals treats a
                    // missing (null) entry as not selected.
                    if (Boolean.TRUE.equals(PayMonthAdapter.getIsSelected().get(i))) {
                        fee = monthLists.get(i).getFee();
                        id = monthLists.get(i).getId();
                        LogUtils.i(fee + "   ");
                    }
                }

                intent = new Intent(context, PaymentActivity.class);
                intent.putExtra("estate", "estate");
                // Both numbers are sent as strings built by concatenation, for example an id of 15
                // becomes "15" and a fee of 120.5 becomes "120.5".
                intent.putExtra("id", id + "");
                intent.putExtra("type", type);
                intent.putExtra("totalAmount", fee + "");
                intent.putExtra("sessionId", sessionId);
                startActivity(intent);


                break;
            case R.id.tv_top_right:
                intent = new Intent(context, PayRecordActivity.class);
                intent.putExtra("type", type);
                // Uses the doorplate number that process may have replaced with the first row's
                // value.
                intent.putExtra("doorplateNumber", doorplateNumber);
                startActivity(intent);
                break;
        }
    }
}
