package com.selvedor.android.customer.mineFragmentPages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;

/** What the tests of the Mine tab's screens do as a user would. */
public final class MineTabScreens {

    /** Opens the Mine tab in MainActivity, taps one of its rows and starts the screen it asks for. */
    public static <T extends Activity> T open(int rowId) {
        return open(AppTestBase.openTab(R.id.bottom_navigation_mine).get(), rowId);
    }

    /** Taps a row of the Mine tab and starts the screen it asks for. */
    public static <T extends Activity> T open(MainActivity main, int rowId) {
        main.findViewById(rowId).performClick();
        return AppTestBase.start(shadowOf(main).getNextStartedActivity());
    }
}
