/*
 * Confirms that the user owns a doorplate by sending an SMS code to the contact phone from the
 * launching Intent, then submitting the code the user types. onCreate reads the Intent extras once
 * and keeps them in fields that both network calls reuse. The get-code button goes to
 * onGetMsgCode, whose reply passes through processData; an accepted send starts a two-minute
 * TimeCount that locks that button. The next-step button goes to onCode, which on success closes
 * any SellerFirstPaymentActivity and opens PayMonthlyActivity. When that activity returns with
 * request code 3, this screen sets result 2 and finishes.
 */
package com.quavator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavator.MainActivity;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.AlertView;
import com.quavator.view.svprogresshud.OnItemClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class SellerValidatePhoneActivity extends Activity implements View.OnClickListener {

    /**
     * Captured from the Intent in onCreate. contactPhone and doorplateNumber go out with both
     * requests, et_shop_name becomes the remark of the binding request, and type is forwarded to
     * PayMonthlyActivity.
     */
    private String contactPhone;
    private String doorplateNumber;
    private String et_shop_name;
    /**
     * Same object as this, stored in onCreate so the network callbacks and the dialog listener can
     * use it as a Context.
     */
    private SellerValidatePhoneActivity context;
    private String type;
    private String verificationCode;
    private EditText tv_identifying_code;
    private TextView button;
    private Button nextstep;
    /**
     * Dialog shown after a rejected code, held in a field so its own item listener can dismiss it.
     */
    AlertView mAlertView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellervalidatephone);
        context=this;
        // The extras must be read before initView runs, because initView masks contactPhone for
        // display. A missing extra leaves its field null.
        contactPhone=getIntent().getStringExtra("contactPhone");
        doorplateNumber=getIntent().getStringExtra("doorplateNumber");
        LogUtils.e(doorplateNumber);
        et_shop_name=getIntent().getStringExtra("et_shop_name");
        type=getIntent().getStringExtra("type");
        initView();
    }

    protected void initView() {
        findViewById(R.id.common_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_right).setVisibility(View.GONE);
        TextView imgbtnBack = (TextView) findViewById(R.id.imgbtn_back);
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
         tv_identifying_code=(EditText)findViewById(R.id.tv_identifying_code);
        tv_title.setText("验证业主身份");
        imgbtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard, using the window token of the focused view, before this
                // screen finishes.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });

        TextView tv_phone=(TextView)findViewById(R.id.tv_phone);
        // Expects at least 11 characters and shows characters 0–2 and 7–10 around four stars, e.g.
        // 12345678901 becomes 123****8901.
        tv_phone.setText(contactPhone.substring(0, 3)+"****"+contactPhone.substring(7, 11));
        button = (TextView) findViewById(R.id.btn_GetVerification);
        button.setOnClickListener(this);
        nextstep=(Button)findViewById(R.id.next_step);
        nextstep.setOnClickListener(this);
    }

    
    /**
     * A total of 120000 ms with a 1000 ms tick locks the get-code button for two minutes.
     * processData calls this only after the server accepts the send.
     */
    private void startTime() {// 开始倒计时
        new TimeCount(120000, 1000).start();
    }

    /**
     * 获取短信验证码
     */
    public void onGetMsgCode() {
        // Both values go into the query string as they are, without encoding, and the POST carries
        // no body.
        String url="http://svc.market.example/serviceItem/sendVerificationCode?doorplateNumber="+doorplateNumber +"&contactPhone="+contactPhone;
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport failure only shows a toast. The countdown does not start, so
                        // the user can tap again right away.
                        Toast.makeText(SellerValidatePhoneActivity.this,"网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                        LogUtils.i("请求失败");

                    }

                    @Override
                    public void onResponse(String response) {
                        // The reply is parsed and handled in processData, which decides whether
                        // the countdown starts.
                        processData(response);
                        LogUtils.i(response);

                    }

                });

    }

    /**
     * 验证码验证
     */
    public void onCode() {
        String sessionId = MyApplication.getApplication().getSessionID();
        // Read when the user submits. onClick has already rejected an empty field before calling
        // here, and trim drops surrounding spaces.
        verificationCode=tv_identifying_code.getText().toString().trim();
        // Only the shop name goes through Uri.encode, so it alone may hold spaces or non-ASCII
        // text. The session id from the application object links the binding to the logged-in
        // user.
        String url="http://svc.market.example//serviceItem/insertUserBinding?sessionId="+sessionId+"&doorplateNumber="+doorplateNumber +"&contactPhone="+contactPhone+"&remark="+Uri.encode(et_shop_name)+"&verificationCode="+verificationCode;
        LogUtils.i(url);
        if(!TextUtils.isEmpty(url)){
            OkHttpUtils
                    .post()
                    .url(url)
                    .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(SellerValidatePhoneActivity.this, "验证失败", Toast.LENGTH_LONG).show();
                            LogUtils.i("请求失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtils.i(response);
                            // The reply is read as a flat map of strings. If the map is null,
                            // nothing at all happens.
                            Map<String, String> authCodeMap = GsonUtils
                                    .changeGsonToMaps(response);
                            if (authCodeMap != null) {
                                String msg = authCodeMap.get("msg");
                                String status = authCodeMap.get("status");
                                // status must be exactly the string true. Any other value,
                                // including a missing key, takes the error branch and shows the
                                // server's msg.
                                if ("true".equals(status)) {
                                    String data=authCodeMap.get("data");
                                    // A true status with data other than true produces no toast
                                    // and no navigation.
                                    if (data.equals("true")) {
                                        Toast.makeText(SellerValidatePhoneActivity.this,
                                                msg, Toast.LENGTH_LONG).show();
                                        // 关闭首次缴费页面并跳转
                                        for (int i = 0; i < MyApplication.activityList.size(); i++) {
                                            // Walks the application's shared activity list and
                                            // finishes each SellerFirstPaymentActivity, matched by
                                            // exact class, so that screen is gone once the next
                                            // one closes.
                                            if (MyApplication.activityList.get(i) != null && MyApplication.activityList.get(i).getClass().equals(SellerFirstPaymentActivity.class)) {
                                                MyApplication.activityList.get(i).finish();
                                            }
                                        }
                                        Intent intentPayMonthlyActivity = new Intent(context, PayMonthlyActivity.class);
                                        intentPayMonthlyActivity.putExtra("doorplateNumber", doorplateNumber);
                                        intentPayMonthlyActivity.putExtra("type", type);
                                        // Request code 3 is what onActivityResult checks before
                                        // closing this screen as well.
                                        SellerValidatePhoneActivity.this.startActivityForResult(intentPayMonthlyActivity, 3);
                                        // 切换效果
                                        context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                                    }
                                } else {
                                    // The keyboard is hidden first so it does not cover the
                                    // dialog.
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                                    // A two-button dialog: position 0 returns home and position 1
                                    // lets the user retry.
                                    mAlertView = new AlertView("", "验证码有误，请重新验证！", null, new String[]{"返回首页", "重新验证"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                                        public void onItemClick(Object o, int position) {
                                            if (position == 0) {
                                                Intent intent = new Intent();
                                                intent.setClass(context, MainActivity.class);
                                                // Passes ShowFragment to MainActivity. This activity
                                                // is not finished here.
                                                intent.putExtra("ShowFragment", "mSeller_HomePageFragment");
                                                startActivity(intent);
                                                context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                                                mAlertView.dismiss();
                                            } else if (position == 1) {
                                                // Refocuses the code field, reopens the keyboard and
                                                // clears the old code, so the user can type a new
                                                // code without requesting another SMS.
                                                tv_identifying_code.requestFocus();
                                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.showSoftInput(tv_identifying_code, 0);
                                                tv_identifying_code.setText("");
                                                mAlertView.dismiss();
                                            }
                                        }
                                    });
                                    mAlertView.show();
                                }

                            }

                        }

                    });
        }

    }

    /**
     * Drives the get-code button's lock. Its ticks and finish both touch the shared button field,
     * so initView must have run before startTime.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and re-enables the button once the full two minutes have run.
            button.setText("获取验证码");
            button.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // The button is disabled again on every tick. millisUntilFinished / 1000 truncates, so
            // a tick at 119500 ms shows 119S.
            button.setEnabled(false);
            button.setText(millisUntilFinished / 1000 + "S");
        }
    }

    /**
     * Handles the send-code reply. A null map is ignored, a true status shows msg only when data
     * is also true, and any other status shows msg.
     */
    private void processData(String result) {
        Map<String, String> authCodeMap = GsonUtils.changeGsonToMaps(result);
        LogUtils.i(result);
        if (authCodeMap != null) {
            String msg = authCodeMap.get("msg");
            String status = authCodeMap.get("status");
            if ("true".equals(status)) {
                String info = authCodeMap.get("data");
                // Only this case starts the countdown. A rejected send leaves the button usable
                // for another try.
                if (info.equals("true")) {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    startTime();
                }

            }else {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initView reach this switch. Any other id does
        // nothing.
        switch (v.getId()){
            case R.id.btn_GetVerification:
                onGetMsgCode();
                break;
            case R.id.next_step:
                // An empty field gets a toast instead of a request, so onCode always has some text
                // to send.
                if(!TextUtils.isEmpty(tv_identifying_code.getText())){
                    onCode();
                }else{
                    Toast.makeText(context, "验证码不能为空！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    // 接收返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Error("Test", "requestCode=" + requestCode);
        // Only request code 3 is handled, and resultCode and data are ignored. Any return from
        // PayMonthlyActivity, including Back, therefore closes this screen with result 2.
        switch (requestCode) {
            case 3:// 直接关闭，设置重置位
                setResult(2);
                finish();
                break;
        }
    }
}
