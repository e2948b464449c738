// Stand-in for AMap's location fix: a Location with an error code (0 is a good fix); the stand-in only makes failed fixes, which carry no address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;

    public AMapLocation(int errorCode) {
        super("amap");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
