/*
 * Stand-in for AMap's AMapLocationClient (com.amap.api.location): takes fixes from Android's
 * LocationManager (GPS, else network). Once started it reports on the main thread each new fix and,
 * every interval, the last known one, or an error when there is none or location permission is missing.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The fix from Android's LocationManager is passed on as it is, in WGS-84 coordinates,
            // whereas AMap's own client reports GCJ-02 coordinates inside mainland China, so the
            // two can place the same spot a few hundred metres apart.
            report(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mLastKnown = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = new AMapLocation(13, "定位失败：没有可用的定位结果");
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                location = new AMapLocation(12, "缺少定位权限");
            } else {
                for (String provider : PROVIDERS) {
                    try {
                        Location fix = mLocationManager.isProviderEnabled(provider)
                                ? mLocationManager.getLastKnownLocation(provider) : null;
                        if (fix != null) {
                            location = new AMapLocation(fix);
                            break;
                        }
                    } catch (SecurityException e) {
                        // Coarse permission only: GPS may be refused on older systems.
                    }
                }
            }
            report(location);
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mLastKnown);
        for (String provider : PROVIDERS) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, mOption.mInterval, 0, mUpdates, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                // Not allowed for this provider: mLastKnown uses the other one or reports the error.
            }
        }
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mLastKnown);
        mLocationManager.removeUpdates(mUpdates);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private boolean hasPermission(String permission) {
        return mContext.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private void report(AMapLocation location) {
        mHandler.removeCallbacks(mLastKnown);
        if (!mStarted) {
            return;
        }
        // Scheduled before the listener runs, so a stopLocation inside it cancels the next report.
        mHandler.postDelayed(mLastKnown, mOption.mInterval);
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }
}
