package com.selvedor.android.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityCollectorTest {

    public static class Screen extends MyBaseActivity {
    }

    @Test
    public void finishAllFinishesEveryOpenScreen() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(2, ActivityCollector.getAllActivities().size());

        ActivityCollector.finishAll();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(ActivityCollector.getAllActivities().isEmpty());
    }
}
