/*
 * Reports whether the device has a connected active network.
 */
package com.quavator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelper {

    /**
     * @return 0 无网络，1 有网络连接
     */
    public static int isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns an int instead of a boolean: 1 only when an active network exists and is
        // connected. No active network, or one still connecting, gives 0.
        return info != null && info.isConnected() ? 1 : 0;
    }
}
