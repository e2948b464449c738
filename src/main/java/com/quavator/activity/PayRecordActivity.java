/*
 * Lists the payment history of one fee type for one doorplate. initView reads the doorplate and
 * type from the intent, sets the title with the same type mapping as the monthly screen, and calls
 * assignData. assignData sends an asynchronous POST, and a successful response is copied into
 * recordLists and shown through PayRecordAdapter. The header's right-hand button is hidden, so the
 * screen only displays data.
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
import com.quavator.adapter.PayRecordAdapter;
import com.quavator.base.BaseActivity;
import com.quavator.bean.PayRecordDTO;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PayRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_top_right;
    private ImageView imageview;

    private String doorplateNumber;
    public Context context;

    /**
     * Created in assignData before the request and refilled by process on each successful
     * response.
     */
    private List<PayRecordDTO.DataBean> recordLists;

    private ListView payment_records;

    private RelativeLayout vs_no_pay;
    private RelativeLayout vs_no_pay1;
    private PayRecordAdapter payRecordAdapter;
    private TextView tv_title;
    /**
     * Raw "type" extra. It chooses the title, is sent as the feeType query parameter, and is
     * passed to the adapter.
     */
    private String feeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        context = this;
        initView();

    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        doorplateNumber = intent.getStringExtra("doorplateNumber");
        feeType = intent.getStringExtra("type");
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
        // The same header layout is used as on the monthly screen, so the right-hand link is
        // hidden here.
        tv_top_right.setVisibility(View.GONE);

        payment_records = (ListView) findViewById(R.id.payment_records);

        vs_no_pay = (RelativeLayout) findViewById(R.id.vs_no_pay);
        vs_no_pay1 = (RelativeLayout) findViewById(R.id.vs_no_pay1);
        imageview = (ImageView) findViewById(R.id.imageview);

        if ("propertyFee".equals(feeType)) {
            tv_title.setText("缴纳物业费");
        } else if ("electricFee".equals(feeType)) {
            tv_title.setText("缴纳电费");
        } else if ("parkingFee".equals(feeType)) {
            tv_title.setText("缴纳车位费");
        } else if ("waterFee".equals(feeType)) {
            tv_title.setText("缴纳水费");
        } else {
            tv_title.setText("缴纳租金");
        }
        assignData();

    }

    private void assignData() {
        String sessionId = MyApplication.getApplication().getSessionID();
        // Only page 1 is requested, and values are joined without URL encoding.
        final String api_url = "http://api.example//serviceItem/findPayFeeDetail?sessionId=" + sessionId + "&doorplateNumber=" + doorplateNumber + "&feeType=" + feeType + "&page=1";
        // 日志中隐藏会话 ID
        LogUtils.i(api_url.replace("sessionId=" + sessionId, "sessionId=***"));
        recordLists = new ArrayList<>();
        getPayFeeDetail(api_url);

    }

    private void getPayFeeDetail(String api_url) {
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
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        SVProgressHUD.dismiss(context);
                        process(response);
                    }
                });
    }

    /**
     * Only a parsed response whose status is exactly "true" changes the list. Any other status or
     * a failed parse leaves the screen as it was.
     */
    private void process(String response) {
        PayRecordDTO payRecordDTO = GsonUtils.changeGsonToBean(response, PayRecordDTO.class);
        if (payRecordDTO != null) {
            if ("true".equals(payRecordDTO.getStatus())) {
                // Cleared first so a repeated response replaces the rows instead of appending to
                // them.
                recordLists.clear();
                for (int i = 0; i < payRecordDTO.getData().size(); i++) {
                    recordLists.add(payRecordDTO.getData().get(i));
                }

                // A new adapter is attached for each successful response.
                payRecordAdapter = new PayRecordAdapter(context, recordLists, feeType);
                payment_records.setAdapter(payRecordAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
