package com.selvedor.android.customer.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What WeChat does for the tests: it answers a request by starting the app's entry activity. */
public class WeChat {

    /** WeChat's reply to wxLogin: errCode 0 with the auth code, or an error such as ERR_USER_CANCEL. */
    public static void answerLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        answer(WXEntryActivity.class, resp);
    }

    /** WeChat's reply to a payment: errCode 0 reports it as made, any other (such as ERR_USER_CANCEL) as not. */
    public static void answerPay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        answer(WXPayEntryActivity.class, resp);
    }

    /**
     * Starts the entry activity with the reply as WeChat's intent (the reply's bundle plus the SDK's
     * _mmessage_* extras and their checksum, made by the SDK's own function), lets it finish and be
     * destroyed, which sends the app's broadcast, and delivers that broadcast.
     */
    public static void answer(Class<? extends WXEntryActivity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int sdkVersion = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, wechat));
        Robolectric.buildActivity(entry, intent).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request that the app last sent to WeChat (an intent to WeChat's own activity), or null. */
    public static Intent lastRequest() {
        Intent intent;
        Intent last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) last = intent;
        }
        return last;
    }

    /** Whether a payment request went to WeChat through its SDK (which logs each request it sends). */
    public static boolean wasAskedToPay() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("sendReq, req type = " + ConstantsAPI.COMMAND_PAY_BY_WX));
    }
}
