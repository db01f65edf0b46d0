/*
 * Stand-in for AMap's AMapLocation (com.amap.api.location): a position from Android's LocationManager,
 * or an error (error code other than 0) when there is none.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int mErrorCode;
    private String mErrorInfo = "success";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
