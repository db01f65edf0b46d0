/*
 * Opens the Matisse picker for an activity, showing only images with numbered selection. The
 * choice comes back to that activity's onActivityResult under requestCode.
 */
package com.selvedor.android.customer.utils;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;

import com.selvedor.android.customer.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/***
 * 通过Matisse选择相关图片
 */

public class SelectImages {

    private AppCompatActivity context;
    /**
     * Passed to maxSelectable as the most images one pick can return.
     */
    private int count;
    private int requestCode;

    /***
     * count:一次选择的最大图片数目
     * requestCode:请求码，用于选择图片后的结果判断
     */
    public SelectImages(AppCompatActivity context, int count, int requestCode) {
        this.count = count;
        this.requestCode = requestCode;
        this.context = context;
    }

    public void select() {
        // UNSPECIFIED lets the picker follow the device orientation; 5 * 1024 * 1024 in the filter
        // equals 5,242,880.
        Matisse.from(context)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(count)
                .addFilter(new SizeFilter(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(context.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1)
                .imageEngine(new MyGlideEngine())
                .forResult(requestCode);
    }
}
