/*
 * A shell screen for the followed-shops list: it sets the header title, makes the back button
 * finish, and places a new ConcernAboutMeShopFragment in concern_content.
 */
package com.quavator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.fragment.ConcernAboutMeShopFragment;

/**
 * 我的收藏（关注的店铺）
 */
public class ConcernAboutMeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concern_about_me);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.sa_concern_title);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The replace runs on every onCreate, including recreation, so any restored fragment in
        // concern_content is swapped for a fresh one. commitAllowingStateLoss avoids an exception
        // if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.concern_content, new ConcernAboutMeShopFragment()).commitAllowingStateLoss();
    }
}
