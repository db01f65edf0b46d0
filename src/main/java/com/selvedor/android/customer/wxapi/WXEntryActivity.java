/*
 * WeChat's entry point for its replies (sign-in, share; payment through WXPayEntryActivity). It
 * turns a reply into the broadcast (within this app only) that the screens listen for and finishes. It goes out in
 * onDestroy: the listening screens register their receivers in onResume, after this one is gone.
 */
package com.selvedor.android.customer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.selvedor.android.customer.commonClasses.WXConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private Intent broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID, false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //微信登录: errCode "1" 表示失败
            broadcast = new Intent("com.selvedor.android.customer.mineFragmentPages.login_WX_LOGIN");
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                broadcast.putExtra("errCode", "0");
                broadcast.putExtra("openid", openidOf(((SendAuth.Resp) resp).code));
            } else {
                broadcast.putExtra("errCode", "1");
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //支付成功
            broadcast = new Intent("com.selvedor.android.customer.wxapi_PAY_SUCCESS");
        }
    }

    /**
     * Stand-in for WeChat's sign-in service, which exchanges the auth code for the user's openid:
     * here the openid is made from the code, so the same code always gives the same openid.
     */
    private static String openidOf(String code) {
        return "openid_" + code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcast != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        }
    }
}
