package com.selvedor.android.customer.saleFragmentPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.PagingSupport;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsDetailActivity;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsModel;
import com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons.BuyCouponsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SaleFragmentTest extends AppTestBase {

    private MainActivity activity;

    /** Opens the Sale tab once the home tab has loaded, and waits for its first page. */
    private RecyclerView openSaleTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> shownTexts(activity).contains("转塘山居农家乐")));
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.bottom_navigation_sale);
        settle();
        RecyclerView list = activity.findViewById(R.id.sale_fragment_recycler_view);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        settle();
        return list;
    }

    private static String couponOf(Intent intent) {
        return ((CouponsModel.DataBeanX.DataBean) intent.getSerializableExtra("couponsData")).getCoupons_name();
    }

    @Test
    public void saleTabListsCouponsWhoseImageOpensTheDetailAndBuyOpensThePurchase() {
        RecyclerView list = openSaleTab();
        List<String> texts = shownTexts(list);
        assertEquals("满200减50", texts.get(0));
        assertEquals("立即购买", texts.get(1));
        assertEquals("满400减100", texts.get(2));

        View row = list.getChildAt(1);
        row.findViewById(R.id.item_sale_recycler_view_image).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CouponsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("农庄100元代金券", couponOf(detail));
        row.findViewById(R.id.item_sale_recycler_view_button).performClick();
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(BuyCouponsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("农庄100元代金券", couponOf(buy));
    }

    /** Scrolls to the end twice: the next page arrives, then there is no more. */
    private void pageToTheEnd(RecyclerView list) {
        assertEquals(15, list.getAdapter().getItemCount());
        PagingSupport.flingToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        settle();
        PagingSupport.flingToEnd(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(20, list.getAdapter().getItemCount());
    }

    private void assertPageOne(RecyclerView list) {
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        settle();
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("满200减50", shownTexts(list.getLayoutManager().findViewByPosition(0)).get(0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenSaysNoMoreAndPullToRefreshReloadsPageOne() {
        PagingSupport.addRows(server, "coupons", "id", 15);
        RecyclerView list = openSaleTab();
        pageToTheEnd(list);
        PagingSupport.pullToRefresh(activity.findViewById(R.id.sale_fragment_swipe_refresh));
        assertPageOne(list);

        pageToTheEnd(list);
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(R.id.bottom_navigation_home);
        settle();
        navigation.setSelectedItemId(R.id.bottom_navigation_sale);
        settle();
        assertPageOne(activity.findViewById(R.id.sale_fragment_recycler_view));
    }
}
