/*
 * Covers the member's farm orders: the unsettled and settled tabs, a tab chosen while the first
 * list is still loading, and the order detail with the pay screen it opens. It checks the pay
 * screen's arithmetic, choosing and cancelling a coupon, and refusals. It also searches farms and
 * pays a farm directly from a result. Seed data is changed in place through reflection on the test
 * server's lists, and a busy server is staged by holding its monitor.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import static com.selvedor.android.customer.mineFragmentPages.MineTabScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.wxapi.WeChat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class MyOrderManagerTest extends AppTestBase {

    /**
     * Waits for exactly rows attached rows, then returns the list.
     */
    private static RecyclerView orders(MyOrderManagerActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.my_order_manager_recycler_view);
        assertTrue(waitFor(() -> list.getChildCount() == rows));
        return list;
    }

    /** The seed member's order list, with its one unsettled farm booking (order 1001, 50 paid as deposit). */
    private MyOrderManagerActivity seedMembersOrders() {
        logIn("13900000001");
        MyOrderManagerActivity screen = open(R.id.mine_fragment_my_order_manager);
        orders(screen, 1);
        return screen;
    }

    /** Opens the pay screen from the order row's pay button. */
    private MyOrderPayActivity payScreenOfTheOrder() {
        MyOrderManagerActivity screen = seedMembersOrders();
        orders(screen, 1).getChildAt(0).findViewById(R.id.item_order_manager_pay_button).performClick();
        return start(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * settle follows each click so the dialog exists before it is looked up by its tag, and the
     * pick has been handled before the caller reads the screen.
     */
    private static void chooseTheCoupon(MyOrderPayActivity pay) {
        pay.findViewById(R.id.my_order_pay_coupons).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("order_pay_coupons_dialog");
        RecyclerView coupons = dialog.getView().findViewById(R.id.item_dialog_view_my_order_select_coupons_recycler_view);
        assertTrue(waitFor(() -> coupons.getChildCount() == 1));
        coupons.getChildAt(0).findViewById(R.id.item_my_order_pay_coupons_coupons).performClick();
        settle();
    }

    @Test
    public void unsettledAndSettledTabsAndRefreshKeepsTheTab() {
        // A booking whose deposit is unpaid is not listed here (it is in My pre-orders' 待支付 tab).
        List<JsonObject> all = ReflectionHelpers.getField(server, "orders");
        JsonObject unpaid = all.get(1).deepCopy();
        unpaid.addProperty("orderid", 1002);
        unpaid.addProperty("pay_status", 0);
        all.add(unpaid);
        MyOrderManagerActivity screen = seedMembersOrders();
        // The unsettled row shows farm, status, order time, the deposit label and amount, and a
        // pay button.
        assertEquals(List.of("龙坞茶园农庄", "未结算", "2019-05-05 10:20:00", "定金：", "50", "去支付"),
                shownTexts(orders(screen, 1).getChildAt(0)));

        // radio_button1 is the settled tab, empty for the seed member, and a refresh on it must
        // keep it empty.
        screen.findViewById(R.id.my_order_manager_radio_button1).performClick();
        settle();
        assertEquals(0, orders(screen, 0).getChildCount());
        dragToRefresh(screen.findViewById(R.id.my_order_manager_swipe_refresh_layout));
        settle();
        assertEquals(0, orders(screen, 0).getChildCount());

        screen.findViewById(R.id.my_order_manager_radio_button0).performClick();
        // Returning to radio_button0 brings back the one unsettled order.
        orders(screen, 1);
    }

    @Test
    public void aTabChosenBeforeTheFirstListArrivesShowsOnlyItsOwnOrders() {
        logIn("13900000001");
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        MyOrderManagerActivity screen;
        // While this block holds the server's lock the first list cannot be answered, so the tab
        // switch comes before it arrives.
        synchronized (server) {
            // The server is busy, so the unsettled list is still on its way when settled is chosen.
            screen = open(main, R.id.mine_fragment_my_order_manager);
            screen.findViewById(R.id.my_order_manager_radio_button1).performClick();
        }
        settle();
        // Zero items shows that the late unsettled answer was not put into the settled tab.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.my_order_manager_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheOrderAndOpensItsPayScreen() {
        MyOrderManagerActivity screen = seedMembersOrders();
        // Tapping the row itself, not its pay button, opens the detail screen.
        orders(screen, 1).getChildAt(0).performClick();
        MyOrderDetailActivity detail = start(shadowOf(screen).getNextStartedActivity());

        List<String> texts = shownTexts(detail);
        for (String shown : new String[]{"龙坞茶园农庄", "品牌农庄", "杭州市西湖区转塘街道", "龙坞茶村", "201905051001",
                "2019-05-05 10:20:00", "05-12", "6-10", "50", "预订 龙坞茶园农庄 05-12 中午 包厢 6-10人"}) {
            assertTrue(shown, texts.contains(shown));
        }
        detail.findViewById(R.id.my_order_detail_pay_button).performClick();
        // The detail's pay button passes the source as order, the order id as an int, the deposit
        // as a double and the farm name.
        Intent pay = nextStarted(MyOrderPayActivity.class);
        assertEquals("order", pay.getStringExtra("from"));
        assertEquals(1001, pay.getIntExtra("orderId", 0));
        assertEquals(50.0, pay.getDoubleExtra("deposit", 0), 0);
        assertEquals("龙坞茶园农庄", pay.getStringExtra("farmName"));
    }

    @Test
    public void payTakesTheDepositAndCouponOffTheTotalSettlesAndFinishesWhenPaid() {
        MyOrderPayActivity pay = payScreenOfTheOrder();
        Button button = pay.findViewById(R.id.my_order_pay_button);
        assertEquals("龙坞茶园农庄", text(pay, R.id.my_order_pay_farm_name));
        // The deposit is shown as the double 50.0, unlike the list's 50.
        assertEquals("50.0", text(pay, R.id.my_order_pay_deposit));

        ((EditText) pay.findViewById(R.id.my_order_pay_total_money)).setText("300");
        // The amount to pay is total minus deposit: 300 - 50 = 250.0.
        assertEquals("实付250.0(元) 立即付款", button.getText().toString());
        chooseTheCoupon(pay);
        assertEquals("8800000001", text(pay, R.id.my_order_pay_coupons_code));
        assertEquals("50", text(pay, R.id.my_order_pay_coupons_info_text));
        // The chosen coupon takes off a further 50: 300 - 50 - 50 = 200.0.
        assertEquals("实付200.0(元) 立即付款", button.getText().toString());

        button.performClick();
        // Clicking pay shows a loading dialog until the server answers, and once it closes WeChat
        // has been asked.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(WeChat.wasAskedToPay());
        assertFalse(pay.isFinishing());
        // The pay screen finishes only after the WeChat answer, here 0.
        WeChat.answerPay(0);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payRefusesAWrongTotalCancelsTheCouponAndShowsTheServersRefusal() {
        MyOrderPayActivity pay = payScreenOfTheOrder();
        Button button = pay.findViewById(R.id.my_order_pay_button);
        EditText total = pay.findViewById(R.id.my_order_pay_total_money);

        total.setText("12.");
        // A total ending in a dot is rejected when the keyboard's done action is sent.
        total.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        total.setText("30");
        // 30 - 50 would be negative, so the amount shown is held at 0.0.
        assertEquals("实付0.0(元) 立即付款", button.getText().toString());
        total.setText("120");
        chooseTheCoupon(pay);
        // 120 - 50 deposit - 50 coupon = 20.0; the screen accepts this, but the server refuses
        // because the coupon needs a spend of 200.
        assertEquals("实付20.0(元) 立即付款", button.getText().toString());

        button.performClick();
        assertTrue(waitFor(() -> "消费满200元才能使用这张优惠券".equals(ShadowToast.getTextOfLatestToast())));

        // A long click on the coupon row asks whether to stop using the coupon; confirming clears
        // the code and hides the coupon info.
        pay.findViewById(R.id.my_order_pay_coupons).performLongClick();
        AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(cancel.getWindow().getDecorView()).contains("是否取消使用这张优惠券"));
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("", text(pay, R.id.my_order_pay_coupons_code));
        assertEquals(View.GONE, pay.findViewById(R.id.my_order_pay_coupons_info).getVisibility());
        // Without the coupon the amount is 120 - 50 = 70.0.
        assertEquals("实付70.0(元) 立即付款", button.getText().toString());

        // Emptying the total leaves nothing to pay, and the server is asked for no amount.
        total.setText("");
        assertEquals("实付0.0(元) 立即付款", button.getText().toString());
        button.performClick();
        // The server's refusal of the empty amount is shown as a toast.
        assertTrue(waitFor(() -> "请输入正确的消费金额".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void searchFindsFarmsAndBuyOpensThePayScreenForTheFarmWithoutCoupons() {
        // This member has no coupons, which the dialog check at the end relies on.
        logIn("13900000031");
        MyOrderManagerActivity screen = open(R.id.mine_fragment_my_order_manager);
        shadowOf(screen).clickMenuItem(R.id.my_order_manager_search_farm);
        MyOrderSearchActivity search = start(shadowOf(screen).getNextStartedActivity());
        EditText key = search.findViewById(R.id.my_order_search_edit_text);
        View noResult = search.findViewById(R.id.my_order_search_no_result);
        RecyclerView farms = search.findViewById(R.id.my_order_search_recycler_view);

        key.setText("没有这家");
        search.findViewById(R.id.my_order_search_text).performClick();
        // A search with no match shows the no-result view, and a later match hides it again.
        assertTrue(waitFor(() -> noResult.getVisibility() == View.VISIBLE));
        key.setText("龙坞茶园");
        search.findViewById(R.id.my_order_search_text).performClick();
        assertTrue(waitFor(() -> farms.getChildCount() == 1));
        assertEquals(View.GONE, noResult.getVisibility());
        assertEquals(List.of("龙坞茶园农庄", "品牌农庄", "杭州市西湖区转塘街道", "龙坞茶村", "买单"),
                shownTexts(farms.getChildAt(0)));

        // A farm without a picture yet: the reused row drops the picture of the farm it showed.
        JsonObject bare = addRows("farms", "pid", 1).get(0);
        bare.addProperty("name", "新开农庄");
        bare.addProperty("main_image", "");
        ImageView image = farms.getChildAt(0).findViewById(R.id.item_my_order_farm_search_image);
        // The first row's image must be loaded first, so that the null checked below shows the
        // picture was cleared, not that it was never set.
        assertTrue(waitFor(() -> image.getDrawable() != null));
        key.setText("新开农庄");
        search.findViewById(R.id.my_order_search_text).performClick();
        assertTrue(waitFor(() -> shownTexts(farms).contains("新开农庄")));
        assertNull(((ImageView) farms.getChildAt(0).findViewById(R.id.item_my_order_farm_search_image)).getDrawable());
        // The added farm is taken out of the server's farms list so the next search puts the
        // original farm back in the first row.
        ReflectionHelpers.<List<JsonObject>>getField(server, "farms").remove(bare);
        key.setText("龙坞茶园");
        search.findViewById(R.id.my_order_search_text).performClick();
        assertTrue(waitFor(() -> shownTexts(farms).contains("龙坞茶园农庄")));

        farms.getChildAt(0).findViewById(R.id.item_my_order_farm_search_buy).performClick();
        MyOrderPayActivity pay = start(shadowOf(search).getNextStartedActivity());
        assertEquals("龙坞茶园农庄", text(pay, R.id.my_order_pay_farm_name));
        // Opened from a search the pay screen has no deposit, shown as 0.0, so the whole 100 is to
        // be paid.
        assertEquals("0.0", text(pay, R.id.my_order_pay_deposit));
        ((EditText) pay.findViewById(R.id.my_order_pay_total_money)).setText("100");
        assertEquals("实付100.0(元) 立即付款", ((Button) pay.findViewById(R.id.my_order_pay_button)).getText().toString());

        pay.findViewById(R.id.my_order_pay_coupons).performClick();
        settle();
        View dialog = ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("order_pay_coupons_dialog")).getView();
        // For a member without coupons the dialog shows its no-coupons view.
        assertTrue(waitFor(() -> dialog.findViewById(R.id.item_dialog_view_my_order_select_coupons_no_coupons)
                .getVisibility() == View.VISIBLE));
    }
}
