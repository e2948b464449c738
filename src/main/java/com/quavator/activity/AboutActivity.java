/*
 * Shows a fixed about screen: onCreate inflates the layout and calls initView, which sets the
 * header title, makes the back button finish the activity, and fills in the app name and a version
 * label.
 */
package com.quavator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.base.BaseActivity;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.sa_about_title);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + getVersion());
    }
}
