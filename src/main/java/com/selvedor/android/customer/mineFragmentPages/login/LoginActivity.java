/*
 * Signs the user in by one of two routes: a mobile number plus a six-digit SMS code posted to the
 * quick-login endpoint, or a WeChat authorization whose openid arrives as a local broadcast and is
 * posted to the wx_login endpoint. Both routes end the same way on a zero response code: the
 * returned auth_token is stored through AuthToken, MainActivity is started and this screen
 * finishes. The canGetCode flag and a 60-second CountDownTimer together throttle SMS requests. The
 * broadcast receiver is registered only between onResume and onPause, so a WeChat result broadcast
 * while the activity is paused does not reach it.
 */
package com.selvedor.android.customer.mineFragmentPages.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.StringUtils;
import com.selvedor.android.customer.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Set false when a countdown starts and back to true only in the timer's onFinish; getSmsCode
     * and initCount both check it.
     */
    private boolean canGetCode = true;
    private ImageView cancelImageView;
    private EditText mobileEditText;
    private EditText smsCodeEditText;
    private Button getSmsCodeButton;
    private Button submitButton;
    /**
     * Kept so onDestroy can cancel it; replaced by a new timer on each countdown.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * A fresh instance is created and registered in each onResume and unregistered in onPause, so
     * at most one is registered at a time.
     */
    private WXLoginBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("登录");
        }

        cancelImageView = findViewById(R.id.login_cancel_image_view);
        mobileEditText = findViewById(R.id.login_mobile_edit_text);
        smsCodeEditText = findViewById(R.id.login_sms_code_edit_text);
        getSmsCodeButton = findViewById(R.id.login_get_sms_code_button);
        submitButton = findViewById(R.id.login_submit_button);

        ImageView wxLogin = findViewById(R.id.login_wx_login);
        // All four clickable views share this activity as listener, and onClick dispatches by view
        // id.
        wxLogin.setOnClickListener(this);

        cancelImageView.setOnClickListener(this);
        getSmsCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_cancel_image_view:
                finish();
                break;
            case R.id.login_get_sms_code_button:
                getSmsCode();
                break;
            case R.id.login_submit_button:
                login();
                break;
            case R.id.login_wx_login:
                wxLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built each time, so the instance onPause unregisters is the one
        // registered here.
        mBroadcastReceiver = new WXLoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is listened for; the sender must use the same action string for the
        // openid to reach onReceive.
        intentFilter.addAction("com.selvedor.android.customer.mineFragmentPages.login_WX_LOGIN");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 设置计时器
     */
    private void initCount() {
        // Guards against starting a second timer while one is running, in addition to the check in
        // getSmsCode.
        if (!canGetCode) return;
        // Counts 60 seconds in one-second ticks; onTick shows the remaining whole seconds by
        // integer division, e.g. 59999 ms becomes 59 and the button reads "59s".
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisUntilFinished /= 1000;
                String second = ((int) millisUntilFinished) + "s";
                getSmsCodeButton.setText(second);
            }

            @Override
            public void onFinish() {
                canGetCode = true;
                getSmsCodeButton.setText("获取验证码");
                getSmsCodeButton.setTextColor(getResources().getColor(R.color.colorTextWhite));
                getSmsCodeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        };
        mCountDownTimer.start();
        // The flag is cleared and the button greyed right after start, so a tap before the first
        // tick is already refused.
        canGetCode = false;
        getSmsCodeButton.setTextColor(Color.RED);
        getSmsCodeButton.setBackgroundColor(getResources().getColor(R.color.colorGray));
    }

    /*
    获取验证码
     */
    private void getSmsCode() {
        if (!canGetCode) {
            Toast.makeText(this, "获取验证码太频繁", Toast.LENGTH_SHORT).show();
            return;
        }
        String mobileString = mobileEditText.getText().toString();
        // Rejects anything StringUtils.isNumber refuses or that is not exactly 11 characters,
        // before the timer starts or any request is sent.
        if (!StringUtils.isNumber(mobileString) || mobileString.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent and is not undone if the server answers
        // with a nonzero code, so the button stays locked for the full 60 seconds either way.
        initCount();

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobileString);

        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nhGet("api/sms/getSmsCode", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // A code of 0 means the SMS was sent; any other code shows the server's info
                    // text. A body that is not JSON or lacks these keys is only printed as a stack
                    // trace.
                    if (responseObject.getInt("code") == 0) {
                        Toast.makeText(LoginActivity.this, "验证码已经发送到手机", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, responseObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
    登录
     */
    private void login() {
        final String smsCodeString = smsCodeEditText.getText().toString();
        // Requires exactly six characters that StringUtils.isNumber accepts; the mobile field is
        // not rechecked here and is sent as it stands.
        if (!StringUtils.isNumber(smsCodeString) || smsCodeString.length() != 6) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        String mobileString = mobileEditText.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobileString);
        params.put("smscode", smsCodeString);

        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzPOST("api/passport/quick_login", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject allJson = new JSONObject(response);
                    // On code 0 the token under data.auth_token is stored before MainActivity
                    // starts, and finish removes the login screen from the back stack.
                    if (allJson.getInt("code") == 0) {
                        JSONObject dataObject = allJson.getJSONObject("data");
                        String authToken = dataObject.getString("auth_token");
                        AuthToken.getInstance().storeAuthToken(authToken);
                        Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, allJson.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 微信登陆
     */
    private void wxLogin() {
        // Registers with WeChat before each login request; this activity learns the outcome only
        // through WXLoginBroadcastReceiver, not from this call.
        WXUtils.registerToWx(this);
        WXUtils.wxLogin();
    }

    /**
     * Reads errCode and openid string extras from the broadcast; any errCode other than "1"
     * forwards the openid to sendOpenid, while "1" is dropped without a message.
     */
    class WXLoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String errCode = intent.getStringExtra("errCode");

            if (!errCode.equals("1")) {
                String openid = intent.getStringExtra("openid");
                sendOpenid(openid);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from touching the button after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Exchanges the WeChat openid for an auth token; success is handled like login(), while a
     * nonzero code shows the server's info in a dialog instead of a toast.
     */
    private void sendOpenid(String openid) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);

        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzPOST("api/v2/passport/wx_login", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Login", "onResponse: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 0) {
                        JSONObject dataObject = object.getJSONObject("data");
                        String token = dataObject.getString("auth_token");
                        AuthToken.getInstance().storeAuthToken(token);
                        Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        String info = object.getString("info");
                        new AlertDialog.Builder(LoginActivity.this)
                                .setMessage(info)
                                .create()
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
