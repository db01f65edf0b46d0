package com.selvedor.android.customer.mineFragmentPages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** What the tests of the Mine tab's screens do as a user (and as WeChat) would. */
public final class MineTabScreens {

    /** Opens the Mine tab in MainActivity, taps one of its rows and starts the screen it asks for. */
    public static <T extends Activity> T open(int rowId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.bottom_navigation_mine);
        AppTestBase.settle();
        main.findViewById(rowId).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    /** Starts the activity an intent names, with that intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Drags a finger down the list from its top. That starts the spinner; the spinner's end animation,
     * which calls the screen's listener, needs frames that Robolectric does not draw, so the
     * listener is then called as that end would.
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1200; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue(layout.isRefreshing());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a payment request went to WeChat through its SDK (which logs each request it sends). */
    public static boolean weChatWasAskedToPay() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("sendReq, req type = " + ConstantsAPI.COMMAND_PAY_BY_WX));
    }

    /** WeChat reports a payment as made: its reply reaches WXPayEntryActivity, which broadcasts it. */
    public static void weChatReportsPaid() {
        Bundle reply = new Bundle();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.toBundle(reply);
        String content = "weixin://pay", weChat = "com.tencent.mm";
        int sdkVersion = 638058496;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(reply)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", weChat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, weChat));
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
