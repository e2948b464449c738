/*
 * Runs the second registration step, where the user types a password twice and submits the
 * registration. The phone, verificationCode and codeId extras placed by Regiest1Activity go in the
 * query string of the register request, and both passwords go in the request body. processRegister
 * turns the reply into one of three results: a success dialog that leads to RegistActivitySuccess
 * with the new memberId, a failure dialog that leads back to step one, or a toast with the server
 * message. Back asks for confirmation before it goes to LoginActivity.
 */
package com.quavator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.bean.Regist;
import com.quavator.bean.Regist1;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.AlertView;
import com.quavator.view.svprogresshud.OnItemClickListener;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 注册第二
 */

public class Regiest2Activity extends BaseActivity implements View.OnClickListener {
    private Regiest2Activity context;
    private EditText mPwdInput;
    private EditText mPwdConfirm;
    private String strPassword;
    private Button mFinish;
    private TextView btnFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        context = this;
        initView();
    }

    @Override
    protected void initView() {

        findViewById(R.id.common_title).setVisibility(View.VISIBLE);
        //找到右上的TextView ，注册界面不需要显示
        View top_right = findViewById(R.id.tv_top_right);
        top_right.setVisibility(View.GONE);

        mPwdInput = (EditText) findViewById(R.id.txt_pwdInput1);
        TextView back = (TextView) findViewById(R.id.imgbtn_back);
        back.setOnClickListener(this);
        mPwdConfirm = (EditText) findViewById(R.id.txt_pwdConfirm1);

        findViewById(R.id.txt_pwdInput).setVisibility(View.GONE);
        findViewById(R.id.txt_pwdConfirm).setVisibility(View.GONE);

        strPassword = mPwdInput.getText().toString();
        btnFinish = (TextView) findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(this);
        // Stays disabled until the watcher sees at least six characters in both password fields.
        btnFinish.setEnabled(false);
        // One watcher serves both fields; afterTextChanged finds which field changed by comparing
        // Editable identity.
        mPwdInput.addTextChangedListener(textWatcher);
        mPwdConfirm.addTextChangedListener(textWatcher);
    }

    /**
     * 注册
     */

    public void onRegister() {
        String password = mPwdInput.getText().toString();
        String repassword = mPwdConfirm.getText().toString();
        // The two passwords must match exactly before any request is sent; a mismatch only shows a
        // toast.
        if (password.equals(repassword)) {
            Intent intent = getIntent();
            String phone = intent.getStringExtra("phone");
            String code = intent.getStringExtra("verificationCode");
            String codeId = intent.getStringExtra("codeId");
            // 密码放入请求体提交，不拼入查询参数
            String url = "http://gsc.csc86.com/member/register?phone=" + phone + "&verificationCode=" + code + "&codeId=" + codeId;
            if (!TextUtils.isEmpty(url)) {
                // addParams puts password and repassword into the POST form body. A failure only
                // shows a toast, and any reply goes to processRegister.
                OkHttpUtils.post()
                        .url(url)
                        .addParams("password", password)
                        .addParams("repassword", repassword)
                        .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(Regiest2Activity.this, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        processRegister(response);
                        LogUtils.i(response);
                    }
                });
            }
        } else {
            Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
        }

    }

    private void processRegister(String result) {
        //注册成功时
        Regist maps = GsonUtils.changeGsonToBean(result, Regist.class);
        LogUtils.i(result);
        if (maps != null) {
            if (maps.getData() != null) {
                // Final so the click listener set up in initDiaLog can carry it to
                // RegistActivitySuccess.
                final String memberId = maps.getData().getMemberId();
                //注册成功
                DialogPlus dialog = DialogPlus.newDialog(context)
                        .setGravity(Gravity.CENTER)
                        .setPadding(50, 50, 50, 50)
                        .setContentHolder(new ViewHolder(R.layout.tooltip))
                        .create();
                initDiaLog(dialog, memberId);
                dialog.show();
            } else {
                //注册失败
                {
                    DialogPlus dialog = DialogPlus.newDialog(context)
                            .setGravity(Gravity.CENTER)
                            .setPadding(50, 50, 50, 50)
                            .setContentHolder(new ViewHolder(R.layout.tooltip1))
                            .create();
                    initDiaLog1(dialog);
                    dialog.show();
                }
            }
        } else {
            //注册失败时
            {
                // If this parse also gives null, nothing is shown.
                Regist1 maps1 = GsonUtils.changeGsonToBean(result, Regist1.class);
                if (maps1 != null) {
                    Toast.makeText(this, maps1.getMsg(), Toast.LENGTH_LONG).show();
                }

            }
        }
    }


    private void initDiaLog1(final DialogPlus dialog) {
        // The see view in the tooltip1 layout starts Regiest1Activity again to restart
        // registration; this activity is not finished.
        TextView see1 = (TextView)dialog.findViewById(R.id.see);
        see1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Regiest2Activity.this, Regiest1Activity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }
    private void initDiaLog(final DialogPlus dialog, final String memberId) {

        // Same see id, here in the tooltip layout; the dialog is dismissed after the success
        // screen is started.
        TextView see= (TextView) dialog.findViewById(R.id.see);
        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Regiest2Activity.this, RegistActivitySuccess.class);
                intent.putExtra("memberId",memberId);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    private void initDiaLog(DialogPlus dialog) {

    }


    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only while both fields hold six or more characters; for
            // example, 6 and 5 characters keep it disabled.
            boolean Sign1 = mPwdConfirm.getText().length() >= 6;
            boolean Sign2 = mPwdInput.getText().length() >= 6;

            if (Sign1 & Sign2) {
                btnFinish.setEnabled(true);
            } else {
                btnFinish.setEnabled(false);
            }

            // Text longer than 20 characters is cut to its first 20, and the cursor moves to the
            // end. setText fires this watcher again, but the new length of 20 stops the recursion,
            // so the toast is shown once.
            int len = s.toString().length();
            if (len > 20) {
                // s is the changed field's own Editable, so identity comparison picks the field;
                // anything that is not mPwdInput's Editable is taken as mPwdConfirm.
                EditText field = s == mPwdInput.getText() ? mPwdInput : mPwdConfirm;
                field.setText(s.toString().substring(0, 20));
                field.setSelection(field.getText().length());

                 Toast.makeText(Regiest2Activity.this, " 密码最多输入20个字符！", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                //点击返回时弹出确认框
                onBacktrack();
                break;
            case R.id.btn_finish:
                onRegister();
                break;
            default:
                break;
        }

    }

    /**
     * 点击返回时弹出对话框
     */
    private void onBacktrack() {
        AlertView mAlertView = null;
        // Position 0 is "取消" and does nothing here. Position 1 is "确定", which opens LoginActivity
        // with a fade transition and finishes this screen.
        mAlertView = new AlertView("提示", "确定放弃注册？", null, new String[]{"取消", "确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {

                } else if (position == 1) {
                    //点击确定时跳转LoginActivity
                    Intent intent = new Intent(Regiest2Activity.this, LoginActivity.class);
                    startActivity(intent);
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                    finish();
                }
            }
        });
        mAlertView.show();
    }
}
