/*
 * 上传图片: reads each picked image through the ContentResolver and posts its bytes to the
 * backend's api/upload/image?auth_token=… (Content-Type: the image's MIME type, image/jpeg when
 * unknown). The backend answers {"code":0,"info":"","data":{"path":"upload/…","url":"http://…"}}.
 * Callbacks run on the main thread; an image that fails to upload is left out.
 */
package com.selvedor.android.customer.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All three entry points share upload(), which tries every URI in turn on one HttpUtil executor
 * thread and posts one callback with the successes.
 */
public class UploadImage {

    public interface OneCallback {
        void callback(String result);
    }

    public interface MultipleCallback {
        void callback(List<String> urlList);
    }

    //上传头像，结果为"path,url"
    public static void uploadAvatar(Context context, Uri uri, OneCallback callback) {
        upload(context, Collections.singletonList(uri), true, first(callback));
    }

    //上传一张图片，结果为url
    public static void uploadOne(Context context, Uri uri, OneCallback callback) {
        upload(context, Collections.singletonList(uri), false, first(callback));
    }

    //上传多张图片，结果为url列表
    public static void uploadMultiple(Activity activity, List<Uri> uris, MultipleCallback callback) {
        upload(activity, uris, false, callback);
    }

    //单张上传成功时才回调
    private static MultipleCallback first(final OneCallback callback) {
        // An empty list means the single upload failed; the OneCallback is then never called, so
        // the caller gets no failure signal.
        return new MultipleCallback() {
            @Override
            public void callback(List<String> urlList) {
                if (!urlList.isEmpty()) callback.callback(urlList.get(0));
            }
        };
    }

    private static void upload(Context context, final List<Uri> uris, final boolean withPath,
                               final MultipleCallback callback) {
        final ContentResolver resolver = context.getContentResolver();
        // encode(null) yields only the auth_token pair, and the URL is built once on the calling
        // thread, so a token change during the upload is not picked up.
        final String url = new HttpUtil(context).url("api/upload/image") + "?" + HttpUtil.encode(null);
        HttpUtil.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Results keep upload order but skip failures, so indexes can shift: for URIs a,
                // b, c where b fails, the list is [urlA, urlC].
                final List<String> results = new ArrayList<>();
                for (Uri uri : uris) {
                    try {
                        String type = resolver.getType(uri);
                        // The whole image is read into memory and sent as the raw POST body, not
                        // as a multipart form.
                        byte[] image = HttpUtil.readAll(resolver.openInputStream(uri));
                        String reply = HttpUtil.request(url, image, type == null ? "image/jpeg" : type);
                        // A null reply means a network or HTTP error; the image is dropped without
                        // a callback entry.
                        if (reply == null) continue;
                        JSONObject replyObject = new JSONObject(reply);
                        // A non-zero code drops the image too, without logging.
                        if (replyObject.getInt("code") == 0) {
                            JSONObject data = replyObject.getJSONObject("data");
                            String imageUrl = data.getString("url");
                            // For an avatar the path and the url are joined by a comma in one
                            // string.
                            results.add(withPath ? data.getString("path") + "," + imageUrl : imageUrl);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Posted once, after every URI has been tried, even when the list is empty; for
                // uploadMultiple an empty list means every upload failed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(results);
                    }
                });
            }
        });
    }
}
