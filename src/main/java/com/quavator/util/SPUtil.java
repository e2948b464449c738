/*
 * Wraps one SharedPreferences file for reading and writing boolean and string values. Each put
 * writes to disk before returning.
 */
package com.quavator.util;

import android.content.SharedPreferences;

import com.quavator.MyApplication;

/**
 * SharedPreferences 读写，文件名和模式同 Context.getSharedPreferences
 */
public class SPUtil {
    private final SharedPreferences sp;

    private SPUtil(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtil getSpUtil(String name, int mode) {
        // Uses the application context, so no Activity is held. Android caches SharedPreferences
        // per name, so instances created with the same name see the same data.
        return new SPUtil(MyApplication.getApplication().getSharedPreferences(name, mode));
    }

    public boolean getSPValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getSPValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putSPValue(String key, boolean value) {
        // commit writes synchronously and blocks until the disk write ends. Its boolean success
        // result is discarded.
        sp.edit().putBoolean(key, value).commit();
    }

    public void putSPValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
