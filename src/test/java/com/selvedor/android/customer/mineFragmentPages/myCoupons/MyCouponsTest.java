/*
 * Covers the member's coupon list: the three tabs and how a refresh keeps the checked tab, the
 * detail screen with its code and QR image, paying an unpaid coupon through WeChat, and the refund
 * screen's checks before submitting. Each test logs a seed member in, opens the list and steps
 * through it with the base class's waits and settles. Purchases and list queries go straight to
 * the server through post.
 */
package com.selvedor.android.customer.mineFragmentPages.myCoupons;

import static com.selvedor.android.customer.mineFragmentPages.MineTabScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.wxapi.WeChat;
import com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons.CouponsOrderPayActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MyCouponsTest extends AppTestBase {

    /**
     * The same RecyclerView serves every tab, so waiting for its child count to reach rows is how
     * a tab's result is detected.
     */
    private RecyclerView list(MyCouponsActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.my_coupons_recycler_view);
        assertTrue(waitFor(() -> list.getChildCount() == rows));
        return list;
    }

    /** The seed member's paid coupon (aid 1), the oldest, so the last row whatever else was bought. */
    private View paidCouponRow(MyCouponsActivity screen) {
        RecyclerView list = screen.findViewById(R.id.my_coupons_recycler_view);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        return list.getChildAt(list.getChildCount() - 1);
    }

    /**
     * In these tests index 0 lists all coupons, 1 the paid unused one, and 2 none for the seed
     * member.
     */
    private void tab(MyCouponsActivity screen, int index) {
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.my_coupons_radio_group)).getChildAt(index)).performClick();
    }

    @Test
    public void tabsShowAllUsableAndUsedCouponsAndRefreshKeepsTheTab() {
        logIn("13900000001");
        // Buying one coupon of id 2 without paying adds an unpaid coupon, which comes first as the
        // newer one, giving two rows.
        post("api/coupons/buy", "count", "1", "id", "2");
        MyCouponsActivity screen = open(R.id.mine_fragment_my_coupons);

        RecyclerView list = list(screen, 2);
        List<String> unpaid = shownTexts(list.getChildAt(0)), paid = shownTexts(list.getChildAt(1));
        // An unpaid row offers paying but never a refund, while the paid row offers a refund and
        // shows its date.
        assertTrue(unpaid.contains("待支付") && unpaid.contains("去支付") && !unpaid.contains("申请退款"));
        assertEquals(List.of("未使用", "2019-05-01", "申请退款"), paid);

        tab(screen, 1);
        assertEquals(List.of("未使用", "2019-05-01", "申请退款"), shownTexts(list(screen, 1).getChildAt(0)));
        // Refreshing on tab 1 must reload that tab, so the count is still one after the refresh
        // has settled.
        dragToRefresh(screen.findViewById(R.id.my_coupons_swipe_refresh_layout));
        settle();
        assertEquals(1, list(screen, 1).getChildCount());
        tab(screen, 2);
        settle();
        // list still refers to the same view, so an empty tab shows as zero children.
        assertEquals(0, list.getChildCount());
        tab(screen, 0);
        list(screen, 2);

        // A coupon with no purchase time, newest, takes the first row: it shows no time.
        addRows("memberCoupons", "aid", 1).get(0).addProperty("buy_time", "");
        dragToRefresh(screen.findViewById(R.id.my_coupons_swipe_refresh_layout));
        // The adapter count must reach 3 so the wait is for the newly added coupon to arrive, not
        // only for rows to be drawn.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0));
        assertEquals(List.of("未使用", "申请退款"), shownTexts(list.getChildAt(0)));
    }

    @Test
    public void detailShowsTheCodeAndItsQrImage() {
        logIn("13900000001");
        MyCouponsActivity screen = open(R.id.mine_fragment_my_coupons);
        // Tapping the coupon area, not the refund button, opens the detail screen.
        paidCouponRow(screen).findViewById(R.id.item_my_coupons_coupons_view).performClick();

        MyCouponsDetailActivity detail = start(shadowOf(screen).getNextStartedActivity());
        assertEquals("8800000001", ((TextView) detail.findViewById(R.id.my_coupons_detail_code)).getText().toString());
        List<String> texts = shownTexts(detail);
        assertTrue(texts.contains("满200减50"));
        // The validity period is shown as its start and end joined by a double dash.
        assertTrue(texts.contains("2024-01-01 00:00:00——2027-12-31 23:59:59"));
        ImageView qr = detail.findViewById(R.id.my_coupons_detail_code_image);
        // The QR image is set some time after the screen opens, so the test waits for it.
        assertTrue(waitFor(() -> qr.getDrawable() != null));
    }

    @Test
    public void anUnpaidCouponIsPaidThroughWeChatAndStaysUnpaid() throws JSONException {
        // This member has no coupons beforehand, so the bought one is the only row.
        logIn("13900000011");
        // The order id from the purchase answer is kept to check what the pay screen receives.
        int orderId = post("api/coupons/buy", "count", "1", "id", "1").getJSONObject("data").getInt("orderid");
        MyCouponsActivity screen = open(R.id.mine_fragment_my_coupons);
        View pay = list(screen, 1).getChildAt(0).findViewById(R.id.item_my_coupons_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        pay.performClick();

        CouponsOrderPayActivity payScreen = start(shadowOf(screen).getNextStartedActivity());
        assertTrue(waitFor(() -> shownTexts(payScreen).contains("购买 农庄50元代金券 ×1")));
        // The pay screen gets the order id as a string extra.
        assertEquals(String.valueOf(orderId), payScreen.getIntent().getStringExtra("orderId"));
        assertTrue(shownTexts(payScreen).contains("45元"));
        payScreen.findViewById(R.id.coupons_order_pay_now_button).performClick();
        assertTrue(WeChat.wasAskedToPay());
        settle();
        // No payment answer is delivered here, so the pay screen stays open and the server still
        // reports pay_status 0 for the coupon.
        assertFalse(payScreen.isFinishing());
        assertEquals(0, post("api/member/my_coupons", "status", "all").getJSONObject("data").getJSONArray("data")
                .getJSONObject(0).getInt("pay_status"));
    }

    @Test
    public void refundIsRefusedWithoutAnOptionOrAReason() {
        logIn("13900000001");
        MyCouponsActivity screen = open(R.id.mine_fragment_my_coupons);
        paidCouponRow(screen).findViewById(R.id.item_my_coupons_refund).performClick();
        MyCouponsRefundActivity refund = start(shadowOf(screen).getNextStartedActivity());

        // With nothing ticked the first check fires; with an option ticked but no description the
        // second one does; neither lets the screen finish.
        refund.findViewById(R.id.my_coupons_refund_submit).performClick();
        assertEquals("请至少选择一项退款原因", ShadowToast.getTextOfLatestToast());
        refund.findViewById(R.id.my_coupons_refund_checkbox1).performClick();
        refund.findViewById(R.id.my_coupons_refund_submit).performClick();
        assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(refund.isFinishing());
    }
}
