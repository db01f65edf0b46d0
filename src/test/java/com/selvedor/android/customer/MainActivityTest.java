package com.selvedor.android.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.selvedor.android.customer.homeFragmentPages.HomeFragment;
import com.selvedor.android.customer.mineFragmentPages.MineFragment;
import com.selvedor.android.customer.saleFragmentPages.SaleFragment;
import com.selvedor.android.customer.utils.CurrentCity;
import com.selvedor.android.customer.villageFragmentPages.VillageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheCityBannerAndFarmsNearTheDevice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The farm name appears only after the city and its farms have come back from the backend,
        // so it is the signal to wait on before the city is checked.
        assertTrue(waitFor(() -> shownTexts(activity).contains("转塘山居农家乐")));
        assertEquals("杭州市", CurrentCity.getCityName());
        List<String> texts = shownTexts(activity);
        assertTrue(texts.contains("杭州市"));
        assertTrue(texts.contains("年会团餐"));
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        // items and fragments pair up by index. Home comes last because the app starts on it, so
        // every selection in the loop changes the tab.
        int[] items = {R.id.bottom_navigation_sale, R.id.bottom_navigation_village, R.id.bottom_navigation_mine,
                R.id.bottom_navigation_home};
        Class<?>[] fragments = {SaleFragment.class, VillageFragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            settle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_view_frame_layout);
            assertEquals(fragments[i], shown.getClass());
        }
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsFinishesEveryScreen() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second screen shows that the exit closes every screen the collector holds, not only
        // the one that was pressed.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.onBackPressed();
        assertEquals("再按一次推出程序", ShadowToast.getTextOfLatestToast());
        // This sleeps in real time past the 1.5 s window, so the next press only starts a new
        // window and leaves the screen open.
        Thread.sleep(1600);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(ActivityCollector.getAllActivities().isEmpty());
    }
}
