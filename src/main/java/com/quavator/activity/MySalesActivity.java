/*
 * Shows OrderDetailedFragment as the whole screen by adding it to the window's content view, with
 * no layout of its own.
 */
package com.quavator.activity;

import android.os.Bundle;

import com.quavator.base.BaseActivity;
import com.quavator.fragment.OrderDetailedFragment;

/**
 * 销售单：商家订单页（OrderDetailedFragment）单独成页
 */
public class MySalesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After recreation the fragment manager restores the
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            initView();
        }
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OrderDetailedFragment()).commit();
    }
}
