// Stand-in for AMap's location client: no location provider here, so each start reports a failed fix on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** Non-zero: no fix could be had. */
    private static final int ERROR_NO_PROVIDER = 1;

    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        final AMapLocationListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onLocationChanged(new AMapLocation(ERROR_NO_PROVIDER));
            }
        });
    }
}
