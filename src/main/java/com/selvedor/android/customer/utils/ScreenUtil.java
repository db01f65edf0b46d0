/*
 * 屏幕尺寸
 */
package com.selvedor.android.customer.utils;

import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

public class ScreenUtil {

    //屏幕高度(像素)
    public static int getScreenHeight(AppCompatActivity activity) {
        // getMetrics fills the object it is given, so a fresh DisplayMetrics is made for each
        // call.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // heightPixels from getMetrics can leave out system decorations such as the navigation
        // bar, so it may be less than the physical height.
        return metrics.heightPixels;
    }
}
