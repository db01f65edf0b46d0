/*
 * Tests of the group order screen. It opens on the year booking form; radio tab 1 lists my year
 * bookings, tab 2 is the group meal form and tab 3 lists my group meal orders. The screen field
 * holds the activity built by the last open(), and every helper acts on it, so open() must run
 * first. The form helpers chooseArea, chooseDate and check come from FarmOrderActivityTest. Login
 * gating, field-by-field validation, paging with refresh and tag loading are each covered.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import static com.selvedor.android.customer.homeFragmentPages.farmOrder.FarmOrderActivityTest.check;
import static com.selvedor.android.customer.homeFragmentPages.farmOrder.FarmOrderActivityTest.chooseArea;
import static com.selvedor.android.customer.homeFragmentPages.farmOrder.FarmOrderActivityTest.chooseDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;
import com.selvedor.android.customer.utils.AuthToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class GroupOrderActivityTest extends AppTestBase {

    /**
     * The activity under test, replaced on each open().
     */
    private GroupOrderActivity screen;

    private GroupOrderActivity open() {
        screen = Robolectric.buildActivity(GroupOrderActivity.class).setup().get();
        return screen;
    }

    /**
     * Checking the tab's radio button and idling lets the fragment switch run before the caller
     * reads views.
     */
    private void tab(int index) {
        check(screen, R.id.group_order_radio_group, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the tap, as tab does, lets posted UI work finish so the next tap registers.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null while the current tab has no list, so waitFor can poll before the list fragment
     * exists.
     */
    private RecyclerView orders() {
        RecyclerView list = screen.findViewById(R.id.fragment_my_group_order_recycler_view);
        if (list == null) return null;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        return list;
    }

    /** The year form's entries in the order its submit checks them. */
    private Runnable[] yearEntries() {
        // Returned unrun, so that one test can fill them all at once and another can fill one
        // entry after each failed submit, matching its array of prompts.
        return new Runnable[]{
                () -> type(screen, R.id.year_group_order_company_name, "云栖科技"),
                () -> type(screen, R.id.year_group_order_fragment_linkman, "李经理"),
                () -> type(screen, R.id.year_group_order_fragment_contact, "13900000401"),
                () -> {
                    click(R.id.year_group_order_company_address);
                    chooseArea(screen, "浙江省", "杭州市", "西湖区");
                },
                () -> {
                    click(R.id.year_group_order_fragment_date);
                    chooseDate(screen, "date_picker", 2030, 12, 20);
                },
                () -> check(screen, R.id.year_group_order_fragment_time, 1),
                () -> check(screen, R.id.year_group_order_fragment_use_radio_container, 0),
                () -> check(screen, R.id.year_group_order_fragment_people_radio_container, 2)};
    }

    @Test
    public void yearBookingIsListedUnderMyBookingsAndOpensItsDetail() {
        logIn("13900000401");
        open();
        for (Runnable entry : yearEntries()) entry.run();
        click(R.id.year_group_order_fragment_submit);

        // The submit leads to the bookings list, which then holds the single new booking.
        assertTrue(waitFor(() -> orders() != null && orders().getAdapter().getItemCount() == 1));
        assertEquals("预订成功，请等待客服联系", ShadowToast.getTextOfLatestToast());
        View row = orders().getChildAt(0);
        // People index 2 shows as 51-100人 and time index 1 as 晚上; the address joins the three
        // chosen levels.
        assertEquals(List.of("2030-12-20", "晚上", "51-100人", "浙江省杭州市西湖区"), shownTexts(row));
        row.performClick();
        MyYearGroupOrderDetailActivity detail = start(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of("云栖科技", "浙江省杭州市西湖区", "李经理", "13900000401", "51-100", "2030-12-20", "晚上"),
                shownTexts(detail).subList(0, 7));
    }

    @Test
    public void yearBookingNeedsALoginAndAsksForEachMissingEntryInTurn() {
        // Without a login the screen finishes and starts only LoginActivity.
        assertTrue(open().isFinishing());
        nextStarted(LoginActivity.class);
        assertNull(shadowOf(app).getNextStartedActivity());

        logIn("13900000402");
        open();
        String[] asks = {"请填写公司名称", "请填写联系人姓名", "请填写联系人电话", "请选择公司地址", "请选择预定日期",
                "请选择预定时间", "请选择预定形式", "请选择预定人数"};
        Runnable[] entries = yearEntries();
        // Each submit toasts the first entry still missing, which is then filled; for example the
        // fourth submit asks for the address once the company, contact name and phone are in.
        for (int i = 0; i < asks.length; i++) {
            click(R.id.year_group_order_fragment_submit);
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            entries[i].run();
        }
    }

    @Test
    public void myYearBookingsLoadFifteenAPageUntilAShortPageAndRefreshStartsOver() throws Exception {
        logIn("13900000403");
        // The first booking has only company and contacts, so it is the oldest and has no date,
        // time or people; the fifteen full ones follow, sixteen in all.
        post("api/v2/project/reserve", "company", "公司", "linkman", "李", "contact", "13900000403");
        for (int i = 0; i < 15; i++) {
            post("api/v2/project/reserve", "company", "公司" + i, "linkman", "李", "contact", "13900000403",
                    "arrive_time", "2030-01-" + (10 + i), "time", "中午", "people", "100以上");
        }
        open();
        tab(1);
        // The first page holds fifteen bookings, and the people value 100以上 is shown as 100人以上.
        assertTrue(waitFor(() -> orders().getAdapter().getItemCount() == 15));
        assertTrue(shownTexts(orders().getChildAt(0)).contains("100人以上"));

        // Scrolling to the end loads a second, short page with the one remaining booking, for
        // sixteen rows.
        pageToTheEnd(orders(), 16);
        // A row reused for the oldest booking, which has no date, time or people, shows none of them
        orders().getAdapter().bindViewHolder(orders().getChildViewHolder(orders().getChildAt(0)), 15);
        assertEquals(List.of(), shownTexts(orders().getChildAt(0)));

        // The spinner stops at once, so a second pull can come before the first reply
        pullToRefresh(screen.findViewById(R.id.fragment_my_group_order_swipe));
        pullToRefresh(screen.findViewById(R.id.fragment_my_group_order_swipe));
        settle();
        // The refresh starts over from the first page, so fifteen rows remain rather than sixteen.
        assertEquals(15, orders().getAdapter().getItemCount());
    }

    @Test
    public void groupMealBookingIsListedUnderMyGroupOrdersAndOpensItsDetail() {
        logIn("13900000404");
        open();
        tab(2);
        // A food tag label appearing shows that the tags have loaded into the meal form.
        assertTrue(waitFor(() -> shownTexts(screen).contains("河鲜湖鲜")));
        type(screen, R.id.group_order_fragment_linkman, "赵女士");
        type(screen, R.id.group_order_fragment_contact, "13900000404");
        type(screen, R.id.group_order_fragment_village, "龙坞茶村");
        click(R.id.group_order_fragment_address);
        chooseArea(screen, "浙江省", "杭州市", "余杭区");
        click(R.id.group_order_fragment_date);
        chooseDate(screen, "DialogDate", 2030, 5, 6);
        check(screen, R.id.group_order_fragment_people_radio_container, 4);
        check(screen, R.id.group_order_fragment_time, 0);
        check(screen, R.id.group_order_fragment_house_type, 1);
        check(screen, R.id.group_order_fragment_use_radio_container, 0);
        check(screen, R.id.group_order_fragment_food_radio_container, 1);
        click(R.id.group_order_fragment_submit);
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("预定成功", ShadowToast.getTextOfLatestToast());

        open();
        tab(3);
        assertTrue(waitFor(() -> orders().getAdapter().getItemCount() == 1));
        View row = orders().getChildAt(0);
        // People index 4 shows as 20人以上 and time index 0 as 中午; the last text joins the chosen
        // tags, each followed by two spaces.
        assertEquals(List.of("05-06", "中午", "20人以上", "河鲜湖鲜  亲子游  "), shownTexts(row));
        row.performClick();
        MyGroupOrderDetailActivity detail = start(shadowOf(app).getNextStartedActivity());
        // The detail shows people without the 以上 suffix, and house type index 1 as 大厅.
        assertEquals(List.of("赵女士", "13900000404", "龙坞茶村", "20人", "05-06", "中午", "大厅", "亲子游", "河鲜湖鲜"),
                shownTexts(detail).subList(0, 9));
    }

    @Test
    public void groupMealTabsBearFewerTagsThanButtonsAnEarlyLeaveAndARefusedList() {
        logIn("13900000406");
        JsonArray tags = ReflectionHelpers.<JsonObject>getField(server, "seed").getAsJsonArray("tags");
        // Index 9 is removed before index 8 so that 8 still names the same tag, which leaves fewer
        // tags than food buttons; finally appends grill then tea back even if an assertion fails.
        JsonElement tea = tags.remove(9), grill = tags.remove(8);
        try {
            open();
            check(screen, R.id.group_order_radio_group, 2);
            check(screen, R.id.group_order_radio_group, 3); // left before the tags arrive
            settle();
            tab(2);
            assertTrue(waitFor(() -> shownTexts(screen).contains("山珍野味")));
            check(screen, R.id.group_order_fragment_food_radio_container, 3); // a button with no tag
        } finally {
            tags.add(grill);
            tags.add(tea);
        }

        // The stored login token is replaced by another value before the list tabs are opened, so
        // their requests are refused.
        AuthToken.getInstance().storeAuthToken("0123456789abcdef0123456789abcdef");
        for (int index : new int[]{1, 3}) {
            tab(index);
            settle();
            // After settling, the latest dialog is no longer showing, so a refused list request
            // does not leave the loading dialog up.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void groupMealBookingNeedsANameAndAPhone() {
        logIn("13900000405");
        open();
        tab(2);
        // The meal form checks the contact name first, then the phone.
        click(R.id.group_order_fragment_submit);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.group_order_fragment_linkman, "赵女士");
        click(R.id.group_order_fragment_submit);
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        settle();
        // Failed checks leave the screen open.
        assertFalse(screen.isFinishing());
    }
}
