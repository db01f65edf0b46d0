package com.selvedor.android.customer.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;

/***
 * 高德地图SDK相关设置
 */

public class GaoDeMap {

    private AMapLocationClient mapLocationClient;
    private boolean hasFailed; //是否已经定位失败过

    public GaoDeMap(Context context) {
        //初始化mapLocationClient
        mapLocationClient = new AMapLocationClient(context);

        //初始化一些选项
        AMapLocationClientOption clientOption = new AMapLocationClientOption();

        //当前定位主要目的
        clientOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        //定位模式，此处选项为“高精度”
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //定位时间间隔，此处选项为"30秒"
        clientOption.setInterval(30000);
        //是否获取详细格式的地址
        clientOption.setNeedAddress(true);
        mapLocationClient.setLocationOption(clientOption);
    }

    public void setLocationCallback(final LocationListener listener) {
        mapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Error code 0 means success. Only a success stops the client; on failure it
                    // keeps locating and logs each error. The first failure closes the loading dialog
                    // that waits for the fix, so that the screen can be used meanwhile; later ones
                    // leave alone whatever dialog another screen shows by then.
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功，回调后停止定位
                        listener.callback(aMapLocation);
                        mapLocationClient.stopLocation();
                    } else {
                        //定位失败
                        Logger.d("高德地图定位发生了错误" + aMapLocation.getErrorCode());
                        if (!hasFailed) {
                            hasFailed = true;
                            ProgressDialogUtil.closeProgressDialog();
                        }
                    }
                }
            }
        });
        if (mapLocationClient != null) {
            // Stopping first means a repeat call restarts cleanly instead of starting a second
            // session.
            mapLocationClient.stopLocation();
            mapLocationClient.startLocation();
        }
    }

    public void getLatLngFromLocation() {

    }

    public interface LocationListener {
        void callback(AMapLocation aMapLocation);
    }
}
