// Stand-in for AMap's location options; the stand-in client has no provider for them to tune.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }
}
