/*
 * Shows short messages through one shared Toast.
 */
package com.quavator.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 共用一个 Toast，连续调用时只更新文字，不会排起一串提示
 */
public class ToastUtil {
    /**
     * Static, and built from the application context so it keeps no Activity alive.
     */
    private static Toast toast;

    public static void showToast(Context context, String text) {
        // Only the first call creates the Toast. Later calls change its text and show it again.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
