/*
 * Registration success screen. The title bar back button and the system back key both return to
 * MainActivity, asking it to show its user info fragment. The login button also opens
 * LoginActivity on top of MainActivity. In every case this screen then finishes.
 */
package com.quavator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavator.MainActivity;
import com.quavator.R;
import com.quavator.base.BaseActivity;

/**
 * 注册成功
 */
public class RegistActivitySuccess extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_success);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.sa_regist_success_title);
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    /**
     * 关掉注册的各个界面回到“我的”，在其上打开登录
     */
    @Override
    public void onClick(View view) {
        Intent intentMain = new Intent(this, MainActivity.class);
        intentMain.putExtra("ShowFragment", "userInfoFragment");
        // CLEAR_TOP removes the registration screens stacked above an existing MainActivity
        // instead of adding a second one.
        intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (view.getId() == R.id.btn_login) {
            // startActivities stacks LoginActivity above MainActivity, so leaving login lands back
            // on MainActivity.
            startActivities(new Intent[]{intentMain, new Intent(this, LoginActivity.class)});
        } else {
            startActivity(intentMain);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path as the title bar back button.
        onClick(findViewById(R.id.imgbtn_back));
    }
}
