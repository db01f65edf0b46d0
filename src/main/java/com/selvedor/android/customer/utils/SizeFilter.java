/*
 * Matisse filter that checks a picked image by size: it counts the file's bytes, stopping once
 * past the cap, then decodes only the image bounds to check width and height, and returns an error
 * message to reject or null to accept.
 */
package com.selvedor.android.customer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zhihu.matisse.filter.Filter;

import java.io.IOException;
import java.io.InputStream;

/***
 * 选择图片时的过滤条件：宽高不能小于给定值，文件大小不能超过给定字节数
 */

public class SizeFilter extends Filter {

    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public SizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            //读取文件大小，超过上限即停止
            long size = 0;
            // Counting stops as soon as size exceeds mMaxSize, so a large file is not read to its
            // end.
            try (InputStream in = resolver.openInputStream(uri)) {
                byte[] buffer = new byte[8 * K];
                for (int n; size <= mMaxSize && (n = in.read(buffer)) > 0; ) {
                    size += n;
                }
            }
            if (size > mMaxSize) {
                return "图片不能超过" + mMaxSize / K / K + "M";
            }
            //只读取图片宽高
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return "无法读取图片";
        }
        // If decoding fails, outWidth and outHeight stay -1, so the image fails this check
        // whenever the minimums are 0 or more.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight) {
            return "图片宽高不能小于" + mMinWidth + "x" + mMinHeight;
        }
        return null;
    }
}
