/*
 * 网络请求: sends the app's requests to the backend named by the server_url setting (the nz and nh
 * servers are the same one) with HttpURLConnection on a small thread pool, and hands each reply to
 * its listener on the main thread. Every request carries the stored auth_token: in the query of a
 * GET or a JSON POST, as a form field of a form POST. A failed request answers
 * {"code":-1,"info":"网络错误","data":null}.
 */
package com.selvedor.android.customer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvedor.android.customer.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtil {

    public interface CallbackListener {
        void onResponse(String response);
    }

    static final Charset UTF_8 = Charset.forName("UTF-8");
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final String ERROR_RESPONSE = "{\"code\":-1,\"info\":\"网络错误\",\"data\":null}";

    private final String mBaseUrl;

    public HttpUtil(Context context) {
        mBaseUrl = context.getString(R.string.server_url);
    }

    public void nzGet(String path, Map<String, String> params, CallbackListener listener) {
        send(url(path) + "?" + encode(params), null, null, listener);
    }

    public void nhGet(String path, Map<String, String> params, CallbackListener listener) {
        nzGet(path, params, listener);
    }

    public void nzPOST(String path, Map<String, String> params, CallbackListener listener) {
        send(url(path), encode(params).getBytes(UTF_8), "application/x-www-form-urlencoded; charset=UTF-8", listener);
    }

    public void nzPOSTWithJson(String path, String json, CallbackListener listener) {
        send(url(path) + "?" + encode(null), json.getBytes(UTF_8), "application/json; charset=UTF-8", listener);
    }

    //路径可以以"/"开头
    String url(String path) {
        return mBaseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }

    //表单编码，跳过空值，最后加上auth_token
    static String encode(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() == null) continue;
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
                }
            }
            builder.append("auth_token=").append(URLEncoder.encode(AuthToken.getInstance().getAuthToken(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static void send(final String url, final byte[] body, final String contentType,
                             final CallbackListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String reply = request(url, body, contentType);
                final String response = reply == null ? ERROR_RESPONSE : reply;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        });
    }

    /**
     * 同步请求: a GET when body is null, else a POST of body. Returns the reply, or null when the
     * request fails or the server answers with an HTTP error.
     */
    static String request(String url, byte[] body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            return new String(readAll(connection.getInputStream()), UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    //读完并关闭输入流
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
