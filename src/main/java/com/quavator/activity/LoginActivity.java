/*
 * Signs a user in with phone and password, and also starts the forgotten-password flow. onLogin
 * posts the credentials and passes the reply to processLogin. processLogin copies the session and
 * profile into MyApplication, saves them to the config preferences, and returns result code 8. The
 * text watcher keeps the login button enabled only for an 11-character phone and a password of at
 * least six characters. The forgot link checks the phone length and requests a code. A dialog then
 * collects the code and hands phone, code and codeId to PasswordActivity2.
 */
package com.quavator.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.fragment.PasswordActivity2;
import com.quavator.http.ConstValue;
import com.quavator.http.HttpClientUtil;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录，成功后以结果码8返回调用者（购物车据此刷新）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private EditText et_phone;
    private EditText et_password;
    private TextView btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        // Both watchers are attached before the phone is prefilled below, so the prefill also
        // updates the login button state.
        et_phone.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        //注册时发现号码已注册，带着号码过来
        et_phone.setText(getIntent().getStringExtra("phone"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.btn_login:
                onLogin();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, Regiest1Activity.class));
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                // Registration replaces this screen instead of stacking on top of it, with a
                // centred fade transition.
                finish();
                break;
            case R.id.tv_forget_password:
                onGetMsgCode();
                break;
        }
    }

    /**
     * 登录
     */
    private void onLogin() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the loading overlay appears.
        imm.hideSoftInputFromWindow(et_password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Map<String, Object> params = new HashMap<>();
        params.put(ConstValue.KEY_PHONE, et_phone.getText().toString());
        params.put(ConstValue.KEY_PASSWORD, et_password.getText().toString());
        // Phone and password go through HttpClientUtil.getUrl with the endpoint. The POST itself
        // adds no body parameters.
        String url = HttpClientUtil.getUrl("http://mall.example//member/login", params);
        // The overlay is shown before execute rather than in onBefore, and both callbacks dismiss
        // it.
        SVProgressHUD.showWithStatus(this, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                SVProgressHUD.dismiss(LoginActivity.this);
                Toast.makeText(LoginActivity.this, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                SVProgressHUD.dismiss(LoginActivity.this);
                LogUtils.i(response);
                processLogin(response);
            }
        });
    }

    private void processLogin(String response) {
        Map<String, Object> map = GsonUtils.changeGsonToMaps(response);
        // A reply that does not parse is ignored without a message, and the overlay is already
        // gone by this point.
        if (map == null) {
            return;
        }
        // Only the string "true" counts as success. Otherwise the server's msg is shown and the
        // user stays on this screen.
        if (!"true".equals(map.get("status"))) {
            Toast.makeText(this, (String) map.get("msg"), Toast.LENGTH_LONG).show();
            return;
        }
        // Every profile field is read as a string from data. Only imgurl falls back to an empty
        // string when it is absent.
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        String sessionId = (String) data.get("sessionId");
        String userType = (String) data.get("userType");
        String shopId = (String) data.get("shopId");
        String userName = (String) data.get("userName");
        String enterprise = (String) data.get("enterprise");
        String imgUrl = (String) data.get("imgurl");
        if (imgUrl == null) {
            imgUrl = "";
        }

        MyApplication.getApplication().setSessionID(sessionId);
        // The same userType value goes to both setUserTypeFlag and setUserType.
        MyApplication.getApplication().setUserTypeFlag(userType);
        MyApplication.getApplication().setUserType(userType);
        MyApplication.getApplication().setShopId(shopId);
        MyApplication.getApplication().setUserName(userName);
        MyApplication.getApplication().setEnterprise(enterprise);
        MyApplication.getApplication().setImageUrl(imgUrl);

        // 下次启动时MainActivity据此自动登录
        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
        // token, verifyState and phone are saved only to preferences and are not set on
        // MyApplication. For imgurl it is the other way round.
        editor.putString("token", (String) data.get("token"));
        editor.putString("sessionId", sessionId);
        editor.putString("userType", userType);
        editor.putString("verifyState", (String) data.get("verifyState"));
        editor.putString("shopId", shopId);
        editor.putString("phone", (String) data.get("phone"));
        editor.putString("userName", userName);
        editor.putString("enterprise", enterprise);
        // commit writes synchronously, so the values are stored before the result is returned.
        editor.commit();

        // Code 8 is the success signal. Leaving by back, or staying after a failure, ends with the
        // default RESULT_CANCELED instead.
        setResult(8);
        finish();
    }

    /**
     * 忘记密码：给输入的手机号发验证码，填好后到重设密码界面
     */
    private void onGetMsgCode() {
        final String phone = et_phone.getText().toString();
        // Only the length is checked. A ten-digit entry is rejected, while any eleven characters
        // pass.
        if (phone.length() != 11) {
            Toast.makeText(this, "请先输入注册时的手机号码", Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(ConstValue.KEY_PHONE, phone);
        // Unlike login, no overlay is shown here. The reply alone decides whether the code dialog
        // opens.
        OkHttpUtils.post()
                .url(HttpClientUtil.getUrl("http://api.example//password/getCode", params))
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(LoginActivity.this, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Map<String, Object> map = GsonUtils.changeGsonToMaps(response);
                if (map == null) {
                    return;
                }
                if ("true".equals(map.get("status"))) {
                    Map<String, Object> data = (Map<String, Object>) map.get("data");
                    // codeId from the reply is passed on unchanged to the reset screen, together
                    // with the phone.
                    showCodeDialog(phone, (String) data.get("codeId"));
                } else {
                    Toast.makeText(LoginActivity.this, (String) map.get("msg"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showCodeDialog(final String phone, final String codeId) {
        final EditText importVerification = new EditText(this);
        // The field is built in code, uses a numeric keyboard, and is the dialog's only content
        // view.
        importVerification.setInputType(InputType.TYPE_CLASS_NUMBER);
        importVerification.setHint("请输入验证码");
        new AlertDialog.Builder(this)
                .setTitle("你的验证码已发送到" + phone)
                .setView(importVerification)
                .setNegativeButton("取消", null)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(LoginActivity.this, PasswordActivity2.class);
                        intent.putExtra("phone", phone);
                        // The code is read when "下一步" is tapped and may be empty. No check runs
                        // before PasswordActivity2 opens, and this screen then finishes.
                        intent.putExtra("verificationCode", importVerification.getText().toString());
                        intent.putExtra("codeId", codeId);
                        startActivity(intent);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts characters in the current text of both fields on every change. For example, an
        // 11-character phone with a 5-character password leaves the button disabled.
        btn_login.setEnabled(et_phone.length() == 11 && et_password.length() >= 6);
    }
}
