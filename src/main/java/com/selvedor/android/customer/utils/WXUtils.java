/*
 * 微信: sign-in, sharing and payment requests, sent through the WeChat OpenSDK. registerToWx runs
 * before each use. WeChat answers to wxapi.WXEntryActivity (sign-in, share) and
 * wxapi.WXPayEntryActivity (payment).
 */
package com.selvedor.android.customer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.selvedor.android.customer.commonClasses.WXConstants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Every send goes through the shared sApi, so registerToWx must run before any other method, or
 * sendReq throws NullPointerException.
 */
public class WXUtils {

    //商户号: stand-in value (WeChat Pay assigns it)
    private static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";

    /**
     * Static and replaced on each registerToWx call, so it outlives the screen that registered it.
     */
    private static IWXAPI sApi;

    public static void registerToWx(Context context) {
        // The application context is passed so the static sApi does not keep an activity alive.
        sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), WXConstants.APP_ID, false);
        sApi.registerApp(WXConstants.APP_ID);
    }

    //微信授权登录，结果由WXEntryActivity广播
    public static void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile; the fixed state string is returned with the
        // result so it can be matched.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        sApi.sendReq(req);
    }

    //分享文字，scene: 0 好友，1 朋友圈
    public static void shareTextMessage(int scene, String text) {
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        message.description = text;
        share(scene, message);
    }

    //分享网页，缩略图取自imgUrl
    public static void shareWebPage(final int scene, String webUrl, String title, String description,
                                    final String imgUrl) {
        // The message is built on the calling thread, given its thumbnail on the executor, then
        // sent from the main thread.
        final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(webUrl));
        message.title = title;
        message.description = description;
        HttpUtil.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // readAll closes the stream; the whole image is downloaded before decoding.
                    byte[] bytes = HttpUtil.readAll(new URL(imgUrl).openStream());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // decodeByteArray returns null for data it cannot decode; the page is then
                    // shared without a thumbnail, as after an IOException.
                    if (bitmap != null) {
                        // Scaled to a THUMB_SIZE square regardless of aspect ratio, with filtering
                        // on.
                        message.setThumbImage(Bitmap.createScaledBitmap(bitmap,
                                WXConstants.THUMB_SIZE, WXConstants.THUMB_SIZE, true));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        share(scene, message);
                    }
                });
            }
        });
    }

    private static void share(int scene, WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;
        // sendReq only hands the request to WeChat; the share result arrives later in
        // WXEntryActivity.
        sApi.sendReq(req);
    }

    //支付订单(优惠券订单、预订订单)
    public static void wxPay(Context context, String orderId) {
        // The prefix keeps the two kinds of id apart: order 42 becomes order_42, settlement 42
        // becomes settle_42.
        pay("order_" + orderId);
    }

    //优惠买单: 支付结算单
    public static void wxCustomerBuy(Context context, String settleOrderId) {
        pay("settle_" + settleOrderId);
    }

    /**
     * Stand-in for the payment server: the prepay id normally comes from WeChat Pay's unified
     * order on a server; here it is made from the order id. The request is signed with the API
     * key (MD5 of the sorted fields). Nothing answers it here, so the order stays unpaid.
     */
    private static void pay(String prepayId) {
        PayReq req = new PayReq();
        req.appId = WXConstants.APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // A random UUID without hyphens gives a 32-character hex nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Fields go in alphabetical key order with the key last; changing the order changes the
        // MD5. The lowercase hex digest is upper-cased to form the sign.
        req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + WXConstants.API_KRY).toUpperCase();
        sApi.sendReq(req);
    }

    /**
     * %02x pads each digest byte to two digits and prints negative bytes as unsigned, e.g. 10 as
     * 0a and -1 as ff, giving 32 characters.
     */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(HttpUtil.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
