/*
 * Same fixed-tag logging as LogUtil, with short method names. It wraps each message with
 * String.valueOf so that a null message logs as "null".
 */
package com.quavator.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "quavator";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
