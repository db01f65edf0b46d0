/*
 * Covers the member's bookings list: the unpaid and paid tabs, and refresh reloading the checked
 * tab. It also checks that a refused list closes its loading dialog and that a late answer stays
 * out of the other tab. Paging and the booking detail for unpaid and paid bookings are covered
 * too. Bookings are made by posting the same reserve request the farm screen sends.
 */
package com.selvedor.android.customer.mineFragmentPages.myPreOrder;

import static com.selvedor.android.customer.mineFragmentPages.MineTabScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.wxapi.WeChat;
import com.selvedor.android.customer.mineFragmentPages.myPreOrder.preOrderDetail.MyPreOrderDetailActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MyPreOrderListTest extends AppTestBase {

    /** Books farm 2 for the logged-in member, as the farm's booking screen does. */
    private static void book(String day) {
        // The answer's code must be 0; optInt falls back to -1, so an answer without a code fails
        // as well.
        assertEquals(0, post("api/project/reserve", "pid", "2", "linkman", "王先生", "contact", "13900000000",
                "day", day, "time", "中午", "people", "4", "position", "大厅").optInt("code", -1));
    }

    private static RecyclerView orders(MyPreOrderListActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.my_pre_order_recycler_view);
        // Waits until the adapter holds rows items and children are attached exactly when rows is
        // positive; > binds tighter than ==, so rows 0 needs an empty adapter with no children.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0 == rows > 0));
        return list;
    }

    @Test
    public void unpaidAndPaidTabsAndRefreshReloadsTheCheckedTab() {
        logIn("13900000001");
        MyPreOrderListActivity screen = open(R.id.mine_fragment_my_pre_order);
        RadioGroup tabs = screen.findViewById(R.id.my_pre_order_radio_group);
        settle();
        // The seed member has no unpaid booking, so the tab at index 0 opens empty.
        assertEquals(0, orders(screen, 0).getAdapter().getItemCount());

        tabs.getChildAt(1).performClick();
        RecyclerView list = orders(screen, 1);
        assertEquals(List.of("预订 龙坞茶园农庄 05-12 中午 包厢 6-10人", "已支付", "2019-05-05 10:20:00", "50"),
                shownTexts(list.getChildAt(0)));
        // The new 06-01 booking is unpaid, so refreshing the paid tab still gives one item.
        book("06-01");
        dragToRefresh(screen.findViewById(R.id.my_pre_order_swipe_refresh));
        settle();
        assertEquals(1, orders(screen, 1).getAdapter().getItemCount());

        tabs.getChildAt(0).performClick();
        // The unpaid tab now shows the 06-01 booking, and after booking 06-02 and refreshing it
        // holds two.
        orders(screen, 1);
        book("06-02");
        dragToRefresh(screen.findViewById(R.id.my_pre_order_swipe_refresh));
        // The title is built from farm 2's name, the day, time, position and people count posted
        // in book.
        assertTrue(shownTexts(orders(screen, 2)).contains("预订 转塘山居农家乐 06-02 中午 大厅 4人"));
    }

    @Test
    public void aRefusedListClosesTheLoadingDialogAndATabShowsOnlyItsOwnOrders() {
        // A token from a session that has ended: the server answers 401 请先登录.
        AuthToken.getInstance().storeAuthToken("0123456789abcdef0123456789abcdef");
        open(R.id.mine_fragment_my_pre_order);
        settle();
        // The refused answer must still close the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        logIn("13900000001");
        MyPreOrderListActivity screen = open(R.id.mine_fragment_my_pre_order);
        RadioGroup tabs = screen.findViewById(R.id.my_pre_order_radio_group);
        settle();
        // Holding the server's lock keeps the paid list from being answered until both clicks are
        // done.
        synchronized (server) {
            // The server is busy, so the paid list is still on its way when 待支付 is chosen again.
            tabs.getChildAt(1).performClick();
            tabs.getChildAt(0).performClick();
        }
        settle();
        // The late paid answer must not fill the unpaid tab, which stays empty.
        assertEquals(0, orders(screen, 0).getAdapter().getItemCount());
    }

    @Test
    public void pagingLoadsTheNextPageAtTheEndUntilAShortPage() {
        logIn("13900000021");
        // 16 bookings: a first page of 15 and one more.
        for (int i = 1; i <= 16; i++) book("07-" + i);
        MyPreOrderListActivity screen = open(R.id.mine_fragment_my_pre_order);
        RecyclerView list = orders(screen, 15);

        scrollToEnd(list);
        // The first scroll to the end loads the remaining item; the next scroll adds nothing and
        // shows the no-more toast.
        orders(screen, 16);
        scrollToEnd(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(16, list.getAdapter().getItemCount());
    }

    @Test
    public void detailOfAnUnpaidBookingPaysThroughWeChatAndStaysUnpaid() throws JSONException {
        logIn("13900000022");
        book("08-08");
        MyPreOrderListActivity screen = open(R.id.mine_fragment_my_pre_order);
        orders(screen, 1).getChildAt(0).performClick();
        MyPreOrderDetailActivity detail = start(shadowOf(screen).getNextStartedActivity());

        View pay = detail.findViewById(R.id.pre_order_detail_non_pay);
        // The pay panel appears once the detail of this unpaid booking has loaded.
        assertTrue(waitFor(() -> pay.getVisibility() == View.VISIBLE));
        List<String> texts = shownTexts(detail);
        for (String shown : new String[]{"转塘山居农家乐", "杭州市西湖区转塘街道", "龙坞茶村", "08-08", "4人", "大厅",
                "预订 转塘山居农家乐 08-08 中午 大厅 4人", "待付金额：", "50"}) {
            assertTrue(shown, texts.contains(shown));
        }
        detail.findViewById(R.id.pre_order_detail_pay_now).performClick();
        assertTrue(WeChat.wasAskedToPay());
        // Asking WeChat does not pay: the server still lists one unpaid booking for this member.
        assertEquals(1, post("api/member/my_reserve_order", "pay_status", "0", "status", "0")
                .getJSONObject("data").getJSONArray("data").length());
    }

    @Test
    public void detailOfAPaidBookingHidesPaying() {
        logIn("13900000001");
        MyPreOrderListActivity screen = open(R.id.mine_fragment_my_pre_order);
        ((RadioGroup) screen.findViewById(R.id.my_pre_order_radio_group)).getChildAt(1).performClick();
        orders(screen, 1).getChildAt(0).performClick();
        MyPreOrderDetailActivity detail = start(shadowOf(screen).getNextStartedActivity());

        // The order number appears when the detail has loaded, and after that the pay panel must
        // be hidden.
        assertTrue(waitFor(() -> shownTexts(detail).contains("201905051001")));
        assertEquals(View.GONE, detail.findViewById(R.id.pre_order_detail_non_pay).getVisibility());
    }
}
