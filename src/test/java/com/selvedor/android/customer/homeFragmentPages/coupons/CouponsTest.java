/*
 * Robolectric tests of the coupon flow, run against the test backend. They cover the login gate,
 * the coupon list with paging and refresh, the detail and purchase screens, the unpaid order on
 * the pay screen and in My Coupons, and the broadcast sent when WeChat answers a payment. open
 * starts an activity and settles it; couponList opens the list and waits for its first page;
 * tapCard scrolls a position into view and taps its card. Each test that logs in uses a different
 * phone number.
 */
package com.selvedor.android.customer.homeFragmentPages.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons.BuyCouponsActivity;
import com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons.CouponsOrderPayActivity;
import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;
import com.selvedor.android.customer.mineFragmentPages.myCoupons.MyCouponsActivity;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.wxapi.WeChat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.List;

import backend.BackendServer;

public class CouponsTest extends AppTestBase {

    /**
     * T is inferred from the assignment at the call site; naming the wrong activity type throws
     * ClassCastException there.
     */
    private <T extends Activity> T open(Intent intent) {
        T activity = start(intent);
        settle();
        return activity;
    }

    /** The coupon list as Mine's "buy coupons" opens it, with its first page loaded. */
    private RecyclerView couponList() {
        RecyclerView list = open(new Intent(app, CouponsListActivity.class))
                .findViewById(R.id.coupons_list_recycler_view);
        // The wait covers the first page's arrival; the settle after it lets the rows be laid out
        // before callers read children.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        settle();
        return list;
    }

    /** Taps the card of the coupon at a position of the list and returns the detail screen's intent. */
    private Intent tapCard(RecyclerView list, int position) {
        // Scrolls first because findViewHolderForAdapterPosition returns null for a position that
        // is not laid out.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.coupons_recycler_view_item).performClick();
        return nextStarted(CouponsDetailActivity.class);
    }

    @Test
    public void couponListAndPurchaseAskForALoginFirst() {
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation_view);
        main.findViewById(R.id.mine_fragment_buy_coupons).performClick();
        // Without a login the list starts LoginActivity and finishes itself.
        CouponsListActivity list = open(nextStarted(CouponsListActivity.class));
        nextStarted(LoginActivity.class);
        assertTrue(list.isFinishing());

        navigation.setSelectedItemId(R.id.bottom_navigation_sale);
        // The sale tab's list fills asynchronously, so the button appears only after its data
        // arrives.
        assertTrue(waitFor(() -> main.findViewById(R.id.item_sale_recycler_view_button) != null));
        main.findViewById(R.id.item_sale_recycler_view_button).performClick();
        BuyCouponsActivity buy = open(nextStarted(BuyCouponsActivity.class));
        nextStarted(LoginActivity.class);
        assertTrue(buy.isFinishing());
    }

    @Test
    public void couponListCardOpensTheDetailAndItsButtonThePurchase() {
        logIn("13700000001");
        RecyclerView list = couponList();
        // The card passes the whole coupon as the Serializable couponsData extra; position 1 is
        // the 100元 coupon, and row 0's button below buys the 50元 one.
        assertEquals("农庄100元代金券", ((CouponsModel.DataBeanX.DataBean) tapCard(list, 1).getSerializableExtra("couponsData")).getCoupons_name());
        list.getChildAt(0).findViewById(R.id.coupons_recycler_view_item_button).performClick();
        assertEquals("农庄50元代金券", ((CouponsModel.DataBeanX.DataBean) nextStarted(BuyCouponsActivity.class).getSerializableExtra("couponsData")).getCoupons_name());
    }

    @Test
    public void couponListPagesAtTheEndAndRefreshReloadsPageOne() {
        logIn("13700000002");
        // 15 extra coupon rows make a first page of 15 and a total of 20 once paging ends, so the
        // backend already holds 5 (5 + 15 = 20).
        addRows("coupons", "id", 15);
        RecyclerView list = couponList();
        assertEquals(15, list.getAdapter().getItemCount());
        pageToTheEnd(list, 20);

        // Refreshing drops the second page and reloads page one; the second check after settle
        // makes sure no late page-two load grows it again.
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        settle();
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void failedCouponListClosesItsDialogAndAPullOnTheEmptyListAsksAgain() {
        logIn("13700000007");
        server.stop(); // the network is down: HttpUtil answers code -1
        CouponsListActivity screen;
        try {
            screen = start(new Intent(app, CouponsListActivity.class));
            assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            // Restarting in finally brings the server back even when the wait fails, on the port
            // from server_url.
            server = BackendServer.start(URI.create(app.getString(R.string.server_url)).getPort());
        }
        SwipeRefreshLayout layout = screen.findViewById(R.id.coupons_list_swipe_refresh_layout);
        // A drag on the empty list must start a new request that fills it, and then the refresh
        // indicator must stop.
        dragToRefresh(layout);
        RecyclerView list = screen.findViewById(R.id.coupons_list_recycler_view);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void detailShowsTheImageRuleValidityScopeAndRulesOrNone() {
        logIn("13700000003");
        RecyclerView list = couponList();
        CouponsDetailActivity detail = open(tapCard(list, 0));
        assertEquals("农庄50元代金券", detail.getSupportActionBar().getTitle());
        // The texts under the image are the rule, the validity range joined by ——, the scope and
        // the usage rules.
        assertEquals(List.of("满200减50", "2024-01-01 00:00:00——2027-12-31 23:59:59", "全部合作农庄", "每桌限用一张;不与其他优惠同享"),
                shownTexts((View) detail.findViewById(R.id.coupons_detail_image).getParent()));
        ImageView image = detail.findViewById(R.id.coupons_detail_image);
        // The image arrives asynchronously; a BitmapDrawable shows it has loaded.
        assertTrue(waitFor(() -> image.getDrawable() instanceof BitmapDrawable));

        View noRules = (View) open(tapCard(list, 2)).findViewById(R.id.coupons_detail_image).getParent();
        // The coupon at position 2 has no usage rules and shows 无 for them; the one at position 4
        // shows 无 as its scope, index 2.
        assertEquals(List.of("满100减30", "2024-03-01 00:00:00——2027-10-31 23:59:59", "带采摘标签的农庄", "无"), shownTexts(noRules));
        View noScope = (View) open(tapCard(list, 4)).findViewById(R.id.coupons_detail_image).getParent();
        assertEquals("无", shownTexts(noScope).get(2));
    }

    @Test
    public void buyingCreatesAnUnpaidOrderThatThePayScreenShows() {
        logIn("13700000004");
        RecyclerView list = couponList();
        list.getChildAt(0).findViewById(R.id.coupons_recycler_view_item_button).performClick();
        BuyCouponsActivity buy = open(nextStarted(BuyCouponsActivity.class));
        // The 50元 coupon costs 45; the list reads the purchase screen's texts in order down to the
        // submit button.
        assertEquals(List.of("农庄50元代金券", "通用券", "2024-01-01——2027-12-31", "45", "提交订单"),
                shownTexts((View) buy.findViewById(R.id.buy_coupons_name_text).getParent()));

        buy.findViewById(R.id.buy_coupons_submit_button).performClick();
        // Submitting creates the order, finishes the purchase screen and hands its orderId to the
        // pay screen.
        assertTrue(waitFor(buy::isFinishing));
        Intent payIntent = nextStarted(CouponsOrderPayActivity.class);
        CouponsOrderPayActivity pay = open(payIntent);
        assertTrue(waitFor(() -> shownTexts(pay).contains("45元")));
        List<String> texts = shownTexts(pay);
        assertEquals("购买 农庄50元代金券 ×1", texts.get(0));
        assertTrue(texts.get(1).endsWith(payIntent.getStringExtra("orderId")));
        // Indices 3 to 5 of the pay screen's texts are the two amounts and the pay button.
        assertEquals(List.of("45元", "45元", "立即支付"), texts.subList(3, 6));
    }

    @Test
    public void buyingWithAnExpiredLoginShowsTheServersAnswer() {
        logIn("13700000005");
        RecyclerView list = couponList();
        list.getChildAt(0).findViewById(R.id.coupons_recycler_view_item_button).performClick();
        BuyCouponsActivity buy = open(nextStarted(BuyCouponsActivity.class));
        // The stored token is replaced, so the server refuses the order and its message 请先登录 is
        // shown as a toast.
        AuthToken.getInstance().storeAuthToken("expired");
        buy.findViewById(R.id.buy_coupons_submit_button).performClick();
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(buy.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** WeChat's reply to a payment; returns the app's PAY_SUCCESS broadcasts. */
    private long weChatPayReply(int errCode) {
        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals.
        int[] count = new int[1];
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count[0]++;
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(counter, new IntentFilter("com.selvedor.android.customer.wxapi_PAY_SUCCESS"));
        WeChat.answerPay(errCode);
        settle();
        // Unregistering after the settle limits the count to broadcasts sent for this reply.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(counter);
        return count[0];
    }

    @Test
    public void payNowLeavesTheCouponUnpaidInMyCouponsUntilWeChatReportsThePayment() throws Exception {
        logIn("13700000006");
        // The order is created through the API directly; coupon 2 with count 1 comes to 88元.
        String orderId = post("api/coupons/buy", "count", "1", "id", "2").getJSONObject("data").getString("orderid");
        CouponsOrderPayActivity pay = open(new Intent(app, CouponsOrderPayActivity.class).putExtra("orderId", orderId));
        assertTrue(waitFor(() -> shownTexts(pay).contains("88元")));
        pay.findViewById(R.id.coupons_order_pay_now_button).performClick();
        settle();
        // Pay now keeps the screen open, since only WeChat's reply reports the payment.
        assertFalse(pay.isFinishing());

        MyCouponsActivity mine = open(new Intent(app, MyCouponsActivity.class));
        RecyclerView coupons = mine.findViewById(R.id.my_coupons_recycler_view);
        assertTrue(waitFor(() -> coupons.getAdapter().getItemCount() > 0));
        settle();
        View row = coupons.getChildAt(0);
        // The unpaid order shows 待支付 with a pay button that reopens the same order.
        assertEquals("待支付", shownTexts(row).get(0));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_my_coupons_pay).getVisibility());
        row.findViewById(R.id.item_my_coupons_pay).performClick();
        assertEquals(orderId, nextStarted(CouponsOrderPayActivity.class).getStringExtra("orderId"));

        // errCode -2, WeChat's user-cancel code, sends no PAY_SUCCESS broadcast, while 0 sends
        // one.
        assertEquals(0, weChatPayReply(-2));
        assertEquals(1, weChatPayReply(0));
    }
}
