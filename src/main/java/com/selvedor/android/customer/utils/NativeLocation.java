/*
 * Gets the device position from the system LocationManager and reports each fix to a
 * LocationCallback. setLocationListener first checks both location permissions. Only when both are
 * granted does it drop any earlier registration and register a new listener, held in the static
 * fields so the next call can remove it. The GPS provider is used when enabled, otherwise the
 * network provider. Without both permissions it does nothing and requests none.
 */
package com.selvedor.android.customer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/***
 * 通过系统的Location Manager获取用户当前地理位置信息
 */

public class NativeLocation {

    /**
     * Static, so one registration exists for the whole app; each successful call replaces the
     * previous one.
     */
    private static LocationManager sLocationManager;
    private static LocationListener sLocationListener;

    //需要的权限为"COARSE_LOCATION"和"FINE_LOCATION"
    private static final String[] needPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /***
     * 如果已经获取到了所有的权限，将调用相应的LocationListener以方便后续处理
     */
    public static void setLocationListener(final Context context, final LocationCallback locationCallback) {
        // Holds the permissions not yet granted; only whether it is empty matters.
        List<String> requestList = new ArrayList<>();
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }
        if (requestList.isEmpty()) {
            // Removes the earlier listener before a new one is made, so two listeners never report
            // at the same time.
            stopLocationListener();
            // If neither provider is enabled, nothing is registered, yet this manager and the new
            // listener stay stored.
            sLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // 定义LocationListener
            sLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Updates keep coming every 5 s or after 1 m of movement, so the callback can
                    // fire many times, until the next call replaces this listener.
                    locationCallback.callback(location);
                    Logger.d("当前经度：" + longitude + ":纬度：" + latitude);
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            };

            //判断gps定位功能是否已经开启，如果没有开启的话，将会使用网络进行定位
            if (sLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                //更新间隔时间："5000"毫秒 更新距离"1"米
                sLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        5000, 1, sLocationListener);
            } else if (sLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                //更新间隔时间："5000"毫秒 更新距离"1"米
                sLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        5000, 1, sLocationListener);
            }
        }
    }

    /***
     * 停止location listener的更新功能
     */
    private static void stopLocationListener() {
        if (sLocationManager != null) {
            // Removes the listener from the previous call; the listener field itself is left for
            // the caller to overwrite.
            sLocationManager.removeUpdates(sLocationListener);
        }
        sLocationManager = null;
    }

    /**
     * Called with each Location the manager delivers.
     */
    public interface LocationCallback {
        void callback(Location location);
    }
}
