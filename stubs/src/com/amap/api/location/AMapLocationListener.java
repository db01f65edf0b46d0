/*
 * Stand-in for AMap's AMapLocationListener (com.amap.api.location): receives each fix or error.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
