/*
 * Base class for the app's activities. Each one registers with ActivityCollector on creation and
 * unregisters on destruction, is locked to portrait, and at creation asks for any of five
 * location, storage and phone-state permissions not yet granted. Results arrive in
 * onRequestPermissionsResult, which only shows a toast on refusal and does not ask again.
 * getResources resets the configuration to defaults on every call.
 */
package com.selvedor.android.customer;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseActivity extends AppCompatActivity {

    private static final int LOCATION_PERMISSON_REQUESTCODE=0;
    private static String[] needPermissions={
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestLocationPermissions();
    }

    /**
     * Only missing permissions are requested, so no dialog appears when all five are already
     * granted. This runs in every subclass's onCreate, so each new screen asks again while any
     * permission is still denied.
     */
    private void requestLocationPermissions(){
        List<String> hasNoPermissionList=new ArrayList<>();

        //检查是否已经被允许权限
        for (String eachPermission:needPermissions){
            int hasPerimssion=ContextCompat.checkSelfPermission(this,eachPermission);
            if (hasPerimssion!= PackageManager.PERMISSION_GRANTED){
                hasNoPermissionList.add(eachPermission);
            }
        }

        //如果有尚未允许的权限
        if (!hasNoPermissionList.isEmpty()){
            ActivityCompat.requestPermissions(this,hasNoPermissionList.toArray(new String[0]),LOCATION_PERMISSON_REQUESTCODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case LOCATION_PERMISSON_REQUESTCODE:
                // The first denied entry shows the toast and returns at once. An empty result
                // array, as when the request is interrupted, shows the other toast instead.
                if (grantResults.length>0){
                    for (int result:grantResults){
                        if (result!=PackageManager.PERMISSION_GRANTED){
                            Toast.makeText(this,"必须同意权限",Toast.LENGTH_SHORT).show();
                            return;
                        }
                     }
                }else{
                    Toast.makeText(this,"发生为止错误",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //固定大小不随系统字体确定 响应式
    @Override
    public Resources getResources() {
        // A default Configuration has a font scale of 1.0, so text sized in sp ignores the user's
        // system font size.
        Resources resources=super.getResources();
        Configuration configuration=new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
