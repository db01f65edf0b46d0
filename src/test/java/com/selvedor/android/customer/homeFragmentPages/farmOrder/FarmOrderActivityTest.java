/*
 * Tests of farm booking: from the farm detail screen through the order form to the new preorder's
 * detail, the login and required-field checks, and Up navigation in the area chooser. chooseArea,
 * chooseDate and check are public static, so GroupOrderActivityTest uses them too. chooseArea
 * takes the host's pending for-result intent, so it must be called right after the tap that opened
 * the chooser.
 */
package com.selvedor.android.customer.homeFragmentPages.farmOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.AreaChooseActivity;
import com.selvedor.android.customer.commonUis.RadioContainer;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;
import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;
import com.selvedor.android.customer.mineFragmentPages.myPreOrder.preOrderDetail.MyPreOrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FarmOrderActivityTest extends AppTestBase {

    /** The AreaChooseActivity that the host just asked for, with a tap on each named row in turn. */
    public static AreaChooseActivity chooseArea(Activity host, String... names) {
        // The host's pending for-result intent is consumed here, so a second call needs a new
        // request.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        AreaChooseActivity area = start(request);
        ListView list = area.findViewById(R.id.area_choose_list_view);
        for (String name : names) {
            // Each name is matched by equals against the adapter items of the level currently
            // shown, then clicked, which moves the chooser down one level.
            int row = 0;
            while (!name.equals(list.getAdapter().getItem(row))) row++;
            shadowOf(list).performItemClick(row);
        }
        // The chooser finishes only once a leaf such as a district is tapped; its result code and
        // intent are then delivered to the host. With a partial path such as province and city, it
        // stays open for further navigation.
        if (area.isFinishing()) {
            shadowOf(host).receiveResult(request, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        }
        return area;
    }

    /** Picks a date (month from 1) in the DatePickerFragment shown under the tag and presses OK. */
    public static void chooseDate(AppCompatActivity host, String tag, int year, int month, int day) {
        // Idling lets the dialog fragment committed by the preceding click attach before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        ((DatePicker) dialog.findViewById(R.id.item_dialog_date_picker)).updateDate(year, month - 1, day);
        // updateDate above takes a zero-based month, so month 5 becomes 4, which is May.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RadioContainer exposes its buttons as a list; any other view is treated as a RadioGroup
     * whose index-th child is checked, so index 1 checks the second button.
     */
    public static void check(Activity activity, int group, int index) {
        android.view.View view = activity.findViewById(group);
        List<RadioButton> buttons = view instanceof RadioContainer ? ((RadioContainer) view).getRadioButtonList() : null;
        ((RadioButton) (buttons != null ? buttons.get(index) : ((RadioGroup) view).getChildAt(index))).setChecked(true);
    }

    /**
     * The first row names the level currently shown, for example 西湖区 under 杭州市.
     */
    private static String firstRow(AreaChooseActivity area) {
        return (String) ((ListView) area.findViewById(R.id.area_choose_list_view)).getAdapter().getItem(0);
    }

    private FarmOrderActivity order(int pid) {
        return start(new Intent(app, FarmOrderActivity.class).putExtra("pid", pid));
    }

    @Test
    public void bookingTheFarmOpensTheNewOrderWithItsDeposit() {
        logIn("13900000301");
        FarmDetailActivity detail = start(new Intent(app, FarmDetailActivity.class).putExtra("pid", 2));
        detail.findViewById(R.id.farm_detail_preorder).performClick();
        FarmOrderActivity order = start(shadowOf(app).getNextStartedActivity());
        TextView deposit = order.findViewById(R.id.farm_order_deposit);
        // The deposit of 50 for farm 2 arrives from the server.
        assertTrue(waitFor(() -> "50".contentEquals(deposit.getText())));

        order.findViewById(R.id.farm_order_address).performClick();
        chooseArea(order, "浙江省", "杭州市", "西湖区");
        assertEquals("浙江省杭州市西湖区", text(order, R.id.farm_order_address));
        order.findViewById(R.id.farm_order_date).performClick();
        chooseDate(order, "DialogDate", 2030, 5, 6);
        // The date shows as year年month日 with no zero padding.
        assertEquals("2030年5月6日", text(order, R.id.farm_order_date));
        check(order, R.id.farm_order_people_radio_container, 1);
        check(order, R.id.farm_order_time, 1);
        check(order, R.id.farm_order_house_type, 2);
        type(order, R.id.farm_order_linkman, "王先生");
        type(order, R.id.farm_order_contact, "13900000301");
        order.findViewById(R.id.farm_order_submit).performClick();

        assertTrue(waitFor(order::isFinishing));
        MyPreOrderDetailActivity orderDetail = start(nextStarted(MyPreOrderDetailActivity.class));
        // The summary joins the farm name, the date as MM-dd and the chosen options: time index 1,
        // house type 2 and people 1 appear as 晚上, 包厢 and 6-10人.
        assertTrue(waitFor(() -> shownTexts(orderDetail).contains("预订 转塘山居农家乐 05-06 晚上 包厢 6-10人")));
        assertTrue(shownTexts(orderDetail).containsAll(List.of("6-10人", "05-06", "立即支付")));
        assertEquals("50", text(orderDetail, R.id.pre_order_detail_deposit));
    }

    @Test
    public void bookingNeedsALoginThenANameAndAPhone() {
        // Without a login, the form finishes at once and starts LoginActivity instead.
        FarmOrderActivity gated = order(2);
        assertTrue(gated.isFinishing());
        nextStarted(LoginActivity.class);

        logIn("13900000302");
        FarmOrderActivity order = order(2);
        order.findViewById(R.id.farm_order_submit).performClick();
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        type(order, R.id.farm_order_linkman, "王先生");
        // The main looper is idled between the two submits, as in the detail tests' click helper,
        // so the second tap registers.
        shadowOf(Looper.getMainLooper()).idle();
        order.findViewById(R.id.farm_order_submit).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(order.isFinishing());
        // Neither failed submit started another screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void areaChoiceGoesUpALevelOnUpAndCancelsFromTheTop() {
        logIn("13900000303");
        FarmOrderActivity order = order(3);
        order.findViewById(R.id.farm_order_address).performClick();
        // peek leaves the request in place for chooseArea and keeps it for delivering the cancel
        // later.
        Intent request = shadowOf(order).peekNextStartedActivityForResult().intent;
        AreaChooseActivity area = chooseArea(order, "浙江省", "杭州市");
        assertEquals("杭州市", area.getSupportActionBar().getTitle());
        assertEquals("西湖区", firstRow(area));

        // Each Up goes back one level, from city list to province list to the 中国 root, and the
        // chooser stays open.
        shadowOf(area).clickMenuItem(android.R.id.home);
        assertEquals("浙江省", area.getSupportActionBar().getTitle());
        assertEquals("杭州市", firstRow(area));
        shadowOf(area).clickMenuItem(android.R.id.home);
        assertEquals("中国", area.getSupportActionBar().getTitle());
        assertEquals("浙江省", firstRow(area));
        assertFalse(area.isFinishing());
        // Up at the root finishes the chooser with RESULT_CANCELED.
        shadowOf(area).clickMenuItem(android.R.id.home);
        assertTrue(area.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(area).getResultCode());

        // Delivering the cancel leaves the address blank.
        shadowOf(order).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("", text(order, R.id.farm_order_address));
    }
}
