/*
 * Static logging wrappers over android.util.Log that take either a fixed or a caller-given tag.
 * String.valueOf turns a null message into "null", because Log rejects a null message.
 */
package com.quavator.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "quavator";

    /**
     * The one-argument form uses the fixed tag "quavator".
     */
    public static void Debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void Debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void Info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void Error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
