/*
 * Runs the first registration step: the user enters an 11-digit phone number, requests an SMS
 * code, types the 6-digit code and has the server check it. onGetMsgCode posts the number.
 * processData then either starts a resend countdown and caches the returned codeId in ACache, or
 * offers to log in when the number is already registered. onCode reads that cached codeId back and
 * posts it with the phone and code, and verifyAuthCode opens Regiest2Activity with all three as
 * extras. The activity is the text watcher for both input fields and the click handler for its
 * buttons.
 */
package com.quavator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.bean.AuthCode;
import com.quavator.bean.AuthCode1;
import com.quavator.http.ConstValue;
import com.quavator.http.HttpClientUtil;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastUtil;
import com.quavator.view.svprogresshud.AlertView;
import com.quavator.view.svprogresshud.OnItemClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 注册一
 */

public class Regiest1Activity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private Regiest1Activity context;
    private TimeCount time;
    private TextView button;// 获取验证码
    public EditText importVerification;// 输入的验证码
    public EditText moblieNum;// 输入的电话号码
    private TextView text_agreement;
    private TextView nextstep;// 下一步

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        initView();
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

    }

    @Override
    protected void initView() {
        findViewById(R.id.common_title).setVisibility(View.VISIBLE);
        //找到右上的TextView ，注册界面不需要显示
        View top_right = findViewById(R.id.tv_top_right);
        top_right.setVisibility(View.GONE);

        //小小额的TextView注册界面不需要显示
        View txt_moblieNum1 = findViewById(R.id.txt_moblieNum1);
        txt_moblieNum1.setVisibility(View.GONE);

        //找到左上返回的TexView
        TextView back = (TextView) findViewById(R.id.imgbtn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });

        button = (TextView) findViewById(R.id.btn_GetVerification);
        button.setOnClickListener(this);
        moblieNum = (EditText) findViewById(R.id.txt_moblieNum);
        importVerification = (EditText) findViewById(R.id.importVerification);
        text_agreement = (TextView) findViewById(R.id.text_agreement);
        text_agreement.setOnClickListener(this);
        nextstep = (TextView) findViewById(R.id.next_step);
        // Starts disabled; onTextChanged enables it only while the code field holds exactly six
        // characters.
        nextstep.setEnabled(false);
        nextstep.setOnClickListener(this);

        // Both fields share this activity as their watcher, so onTextChanged re-checks both fields
        // on every edit to either one.
        moblieNum.addTextChangedListener(this);
        importVerification.addTextChangedListener(this);

    }

    /**
     * 启动短信策倒计时
     */
    private void startTime() {
        // Starts a new 120 s countdown that disables the code button and shows the seconds left
        // until it can be pressed again.
        TimeCount time = new TimeCount(120000, 1000);
        time.start();
    }

    /**
     * 获取短信验证码
     */
    public void onGetMsgCode() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // A request is sent only when the length is exactly 11; any other length, including an
        // empty field, only shows a toast.
        int length = moblieNum.getText().length();
        if (length == 11) {
            String url = "http://gsc.csc86.com/member/getCode";
            final String phone = moblieNum.getText().toString();

            if (!TextUtils.isEmpty(phone)) {
                Map<String, Object> params = new HashMap<>();
                params.put(ConstValue.KEY_PHONE, phone);
                url = HttpClientUtil.getUrl(url, params);
                LogUtils.i(url);

                // A network failure only shows a toast; any reply goes to processData together
                // with the number that was sent.
                OkHttpUtils.post()
                        .url(url)
                        .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(Regiest1Activity.this, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        processData(response, phone);
                        LogUtils.i(response);
                    }

                });
            }
        } else {
            Toast.makeText(this, "手机号码位数不正确噢！", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * 校验验证码
     */
    public void onCode() {
        // This is the codeId that processData cached after a successful code request; the server
        // receives it together with the typed code and phone.
        String codeId = ACache.get(context).getAsString("codeId");
        final String code = importVerification.getText().toString();
        final String phone = moblieNum.getText().toString();

        String url = "http://gsc.csc86.com/member/checkCode?verificationCode=" + code + "&phone=" + phone + "&codeId=" + codeId;

        LogUtils.i(url);
        if (!TextUtils.isEmpty(url)) {
            // Copied into a final local so the anonymous callback can pass it on to
            // verifyAuthCode.
            final String finalCodeId = codeId;
            OkHttpUtils.post()
                    .url(url)
                    .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(Regiest1Activity.this, "验证验证码失败", Toast.LENGTH_LONG).show();
                    LogUtils.i("请求失败");
                }

                @Override
                public void onResponse(String response) {
                    verifyAuthCode(response, phone, code, finalCodeId);
                    LogUtils.i(response);
                }
            });
        }

    }

    private void processData(String result, String phone) {
        //判断账号不存在时
        AuthCode maps = GsonUtils.changeGsonToBean(result, AuthCode.class);
        LogUtils.i(result);
        if (maps != null) {
            String status = maps.getStatus();
            // A non-null AuthCode whose status is not "true", or whose data is null, ends here and
            // no message is shown.
            if (status.equals("true")) {
                if (maps.getData() != null) {
                    Toast.makeText(this, "你的验证码已发送到" + phone, Toast.LENGTH_LONG).show();
                    // The countdown starts only after the server reports success.
                    startTime();
                    String codeId = maps.getData().getCodeId();
                    // Stored under "codeId" so that onCode can send it back; each later successful
                    // request overwrites it.
                    ACache.get(context).put("codeId", codeId);
                }
            }
        } else {
            //判断账号已经存在的时候
            AuthCode1 maps1 = GsonUtils.changeGsonToBean(result, AuthCode1.class);
            LogUtils.i(result);
            if (maps1 != null) {
                String msg = maps1.getMsg();
                // Only this exact message text opens the already-registered dialog; any other
                // message is shown as a toast.
                if (msg.equals("手机号码已经注册")) {
                    AlertView mAlertView = null;
                    mAlertView = new AlertView("提示", "手机号码已经注册", phone, new String[]{"立即登录", "更换号码"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is "立即登录" and position 1 is "更换号码", following the order
                            // of the button array.
                            if (position == 0) {
                                //立即登录点击时
                                Intent intent = new Intent(Regiest1Activity.this, LoginActivity.class);
                                // The entered number goes to LoginActivity, and this activity
                                // finishes so back does not return to it.
                                intent.putExtra("phone", phone);
                                startActivity(intent);
                                context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                                finish();
                            } else if (position == 1) {
                                //更换号码点击时，点击时文本框输入都清空
                                moblieNum.setText("");
                            }

                        }

                    });
                    mAlertView.show();
                } else {

                    Toast.makeText(this, maps1.getMsg(), Toast.LENGTH_LONG).show();

                }
            }
        }

    }

    private void verifyAuthCode(String responseInfo, String phone, String code, String codeId) {
        // The reply is read as a plain map; a reply that cannot be parsed gives null and is
        // dropped with no message.
        Map map = GsonUtils.changeGsonToMaps(responseInfo);
        if (map == null) {
            return;
        }
        String status = (String) map.get("status");
        // Comparing from the literal keeps a missing status from throwing, and a missing status
        // falls into the else branch.
        if ("true".equals(status)) {
            // 启动注册2的Activity
            Intent intent = new Intent(this, Regiest2Activity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("verificationCode", code);
            intent.putExtra("codeId", codeId);
            startActivity(intent);

        } else {
            // 弹框显示msg
            String msg = (String) map.get("msg");
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // It checks the code field itself rather than s, so the button state is right whichever
        // field changed.
        int length1 = importVerification.getText().length();

        if (length1 == 6) {
            nextstep.setEnabled(true);
        } else {
            nextstep.setEnabled(false);
        }
//限制中国内地手机号码
        String text = moblieNum.getText().toString();
        // Once four or more characters are entered, a number not starting with 13, 14, 15, 17 or
        // 18 shows a toast on every further edit. For example, "1612" warns, while "161" is not
        // yet checked. The input itself is not blocked.
        if (moblieNum.getText().length() >= 4
                && (!text.startsWith("13")
                && !text.startsWith("14")
                && !text.startsWith("15")
                && !text.startsWith("17")
                && !text.startsWith("18"))) {
            ToastUtil.showToast(this, "仅支持中国内地手机号码，请重新输入！");
        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        // Routes the three clickable views. The back arrow has its own listener, set in initView.
        switch (view.getId()) {
            case R.id.btn_GetVerification:
                onGetMsgCode();
                break;
            case R.id.next_step:
                onCode();
                break;

            case R.id.text_agreement:
                //注册协议触发
                Intent intentWebViewRegisterProtocolActiviay = new Intent(this, WebViewRegisterProtocolActiviay.class);
                startActivity(intentWebViewRegisterProtocolActiviay);
                break;

            default:
                break;
        }
    }

    /**
     * Non-static inner class, so its callbacks update the activity's button directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            // Restores the original label and re-enables the button so a new code can be
            // requested.
            button.setText("获取验证码");
            button.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Each tick keeps the button disabled and shows the whole seconds left; for example,
            // 119500 ms left shows 119 because of integer division.
            button.setEnabled(false);
            button.setText(millisUntilFinished / 1000 + "秒后重新获取");

        }
    }
}
