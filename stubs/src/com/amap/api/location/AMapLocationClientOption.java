/*
 * Stand-in for AMap's AMapLocationClientOption (com.amap.api.location): the client's settings. Only the
 * interval changes what the stand-in does; it always uses GPS, else the network (high accuracy), and
 * gives no address.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationPurpose { Transport }

    public enum AMapLocationMode { Hight_Accuracy }

    long mInterval = 2000;

    public void setLocationPurpose(AMapLocationPurpose purpose) {
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
    }
}
