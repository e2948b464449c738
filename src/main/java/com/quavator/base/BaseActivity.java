/*
 * Base activity for screens that build views in initView and, optionally, load data in initData.
 */
package com.quavator.base;

import android.support.v4.app.FragmentActivity;

import com.quavator.util.Utils;

/**
 * 子类在 setContentView 之后自己调用 initView / initData
 */
public abstract class BaseActivity extends FragmentActivity {

    protected abstract void initView();

    protected void initData() {
    }

    protected String getVersion() {
        // The version name comes from Utils.
        return Utils.getAppVersionName(this);
    }
}
