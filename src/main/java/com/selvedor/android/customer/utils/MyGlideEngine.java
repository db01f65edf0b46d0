/*
 * Supplies the image picker's thumbnail loading through Glide: each picked image is decoded as a
 * bitmap, scaled to a resize-by-resize square and center-cropped into the view, with the given
 * placeholder shown until it loads.
 */
package com.selvedor.android.customer.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.selvedor.android.customer.GlideApp;
import com.zhihu.matisse.engine.ImageEngine;

/***
 * Matisse通过Glide加载图片缩略图
 */

public class MyGlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // override makes Glide decode at thumbnail size rather than full size.
        GlideApp.with(context)
                .asBitmap()
                .load(uri)
                .placeholder(placeholder)
                .override(resize, resize)
                .centerCrop()
                .into(imageView);
    }
}
