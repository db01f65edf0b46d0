/*
 * Robolectric tests cover the login screen's SMS-code and WeChat login paths. openLogin taps the
 * Mine tab's login row, pauses and stops MainActivity as when a new screen covers it, and starts
 * the LoginActivity it asked for. assertMineTabShows checks that a successful login started
 * MainActivity and finished the login screen, then opens a fresh Mine tab to confirm the user's
 * name loads. server.smsCode reads the code the backend issued for a number, and returns null when
 * none was issued.
 */
package com.selvedor.android.customer.mineFragmentPages.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.wxapi.WeChat;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginActivityTest extends AppTestBase {

    /** The login screen as the mine tab's "登录/注册" opens it, over the paused MainActivity. */
    private static LoginActivity openLogin() {
        ActivityController<MainActivity> main = openTab(R.id.bottom_navigation_mine);
        main.get().findViewById(R.id.mine_fragment_login).performClick();
        // Pausing and then stopping MainActivity puts it in the same background state as when the
        // login screen covers it.
        main.pause().stop();
        return start(shadowOf(main.get()).getNextStartedActivity());
    }

    /** After a login, the screen started MainActivity; its mine tab shows this user name. */
    private static void assertMineTabShows(LoginActivity login, String userName) {
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        assertTrue(waitFor(() -> shownTexts(main).contains(userName)));
    }

    @Test
    public void smsCodeLoginStoresTheTokenAndTheMineTabShowsTheUser() {
        LoginActivity login = openLogin();
        type(login, R.id.login_mobile_edit_text, "13912100001");
        login.findViewById(R.id.login_get_sms_code_button).performClick();
        assertTrue(waitFor(() -> "验证码已经发送到手机".equals(ShadowToast.getTextOfLatestToast())));
        // The code typed is the one the backend actually issued for this number.
        type(login, R.id.login_sms_code_edit_text, server.smsCode("13912100001"));
        login.findViewById(R.id.login_submit_button).performClick();

        assertTrue(waitFor(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AuthToken.getInstance().getAuthToken().isEmpty());
        // The expected name carries the last four digits of the number that logged in.
        assertMineTabShows(login, "用户0001");
    }

    @Test
    public void smsCodeLoginRefusesAShortNumberARepeatedRequestAndAWrongCode() {
        LoginActivity login = openLogin();
        Button getCode = login.findViewById(R.id.login_get_sms_code_button);
        // Ten digits are refused locally, so no code reaches the backend, as the null smsCode
        // check below shows.
        type(login, R.id.login_mobile_edit_text, "1391210000");
        getCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(server.smsCode("1391210000"));

        type(login, R.id.login_mobile_edit_text, "13912100002");
        getCode.performClick();
        assertTrue(waitFor(() -> server.smsCode("13912100002") != null));
        // A second tap during the countdown is refused as too frequent, and after 60 seconds of
        // looper time the button gets its original label back.
        getCode.performClick();
        assertEquals("获取验证码太频繁", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());

        // Five digits fail the local check before any request is sent.
        type(login, R.id.login_sms_code_edit_text, "12345");
        login.findViewById(R.id.login_submit_button).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Choosing whichever of "000000" and "111111" differs from the issued code guarantees a
        // wrong six-digit code that reaches the backend.
        String wrong = server.smsCode("13912100002").equals("000000") ? "111111" : "000000";
        type(login, R.id.login_sms_code_edit_text, wrong);
        login.findViewById(R.id.login_submit_button).performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", AuthToken.getInstance().getAuthToken());
        // A wrong code leaves no token, and the screen stays open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginOfABoundAccountStoresItsToken() throws Exception {
        logIn("13912100003");
        // The openid is bound while logged in, then the token is cleared so the WeChat login
        // starts from a logged-out state.
        post("api/member/wx_bind_account", "openid", "openid_wx3");
        AuthToken.cleanAuthToken();
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_wx_login).performClick();
        assertEquals("wx_login", WeChat.lastRequest().getStringExtra("_wxapi_sendauth_req_state"));

        // The reply code "wx3" is expected to map to the openid "openid_wx3" bound above.
        WeChat.answerLogin(BaseResp.ErrCode.ERR_OK, "wx3");
        assertTrue(waitFor(() -> "登陆成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AuthToken.getInstance().getAuthToken().isEmpty());
        assertMineTabShows(login, "用户0003");
    }

    @Test
    public void weChatLoginCancelledStaysAndUnboundShowsTheBackendsMessage() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.login_wx_login).performClick();
        WeChat.answerLogin(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        settle();
        // A cancelled WeChat reply must show no alert and keep the screen open.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(login.isFinishing());

        login.findViewById(R.id.login_wx_login).performClick();
        WeChat.answerLogin(BaseResp.ErrCode.ERR_OK, "never-bound");
        // An unbound WeChat account gets an alert that starts with the backend's message, and no
        // token is stored.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).get(0).startsWith("该微信还没有绑定账号"));
        assertEquals("", AuthToken.getInstance().getAuthToken());
        assertFalse(login.isFinishing());
    }
}
