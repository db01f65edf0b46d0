/*
 * Covers the Sale tab's coupon list: the row texts and where a row's image and buy button lead,
 * paging to the end, and reloading page one on pull to refresh and on reopening the tab. It also
 * checks that a refresh with the server stopped closes its loading dialog.
 */
package com.selvedor.android.customer.saleFragmentPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsDetailActivity;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsModel;
import com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons.BuyCouponsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SaleFragmentTest extends AppTestBase {

    /**
     * Set by openSaleTab; later steps look up views through it after tab switches.
     */
    private MainActivity activity;

    /** Opens the Sale tab once the home tab has loaded, and waits for its first page. */
    private RecyclerView openSaleTab() {
        activity = openTab(R.id.bottom_navigation_sale).get();
        RecyclerView list = activity.findViewById(R.id.sale_fragment_recycler_view);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        settle();
        return list;
    }

    /**
     * Reads the coupon name from the serialized coupon the started intent carries.
     */
    private static String couponOf(Intent intent) {
        return ((CouponsModel.DataBeanX.DataBean) intent.getSerializableExtra("couponsData")).getCoupons_name();
    }

    @Test
    public void saleTabListsCouponsWhoseImageOpensTheDetailAndBuyOpensThePurchase() {
        RecyclerView list = openSaleTab();
        List<String> texts = shownTexts(list);
        // Shown texts run name, button, next name, so row 1 holds the second coupon.
        assertEquals("满200减50", texts.get(0));
        assertEquals("立即购买", texts.get(1));
        assertEquals("满400减100", texts.get(2));

        View row = list.getChildAt(1);
        row.findViewById(R.id.item_sale_recycler_view_image).performClick();
        // The image and the buy button both pass the same coupon, read back by its name.
        assertEquals("农庄100元代金券", couponOf(nextStarted(CouponsDetailActivity.class)));
        row.findViewById(R.id.item_sale_recycler_view_button).performClick();
        assertEquals("农庄100元代金券", couponOf(nextStarted(BuyCouponsActivity.class)));
    }

    /**
     * Waits for exactly 15 items, then settles and checks again so a late page is not missed;
     * position 0 must hold the first coupon.
     */
    private void assertPageOne(RecyclerView list) {
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        settle();
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("满200减50", shownTexts(list.getLayoutManager().findViewByPosition(0)).get(0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenSaysNoMoreAndPullToRefreshReloadsPageOne() {
        // 15 extra coupons make the list longer than one page of 15.
        addRows("coupons", "id", 15);
        RecyclerView list = openSaleTab();
        assertEquals(15, list.getAdapter().getItemCount());
        pageToTheEnd(list, 20);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // Pull to refresh drops the paged items and reloads page one.
        pullToRefresh(activity.findViewById(R.id.sale_fragment_swipe_refresh));
        assertPageOne(list);

        pageToTheEnd(list, 20);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.bottom_navigation_home);
        settle();
        navigation.setSelectedItemId(R.id.bottom_navigation_sale);
        settle();
        // Leaving the tab and coming back shows page one again, with the list looked up anew
        // through the activity.
        assertPageOne(activity.findViewById(R.id.sale_fragment_recycler_view));

        // With the server out of reach, a refresh does not leave the loading dialog over the screen.
        server.stop();
        server = null;
        pullToRefresh(activity.findViewById(R.id.sale_fragment_swipe_refresh));
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }
}
