// Stand-in for Umeng analytics' MobclickAgent (the served SDK cannot run under Robolectric): it only logs what it is told, in debug mode.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    public static void onPageStart(String page) {
        log("page start " + page);
    }

    public static void onPageEnd(String page) {
        log("page end " + page);
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
