// Stand-in for Umeng's update service: there is never a newer version, and the listener is told so on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setDownloadListener(Object listener) {
    }

    public static void setDialogListener(Object listener) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Checks for an update; the answer reaches the listener set by then. */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /** Only an update would have a dialog, and there is none. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
