/*
 * Checks two things MainActivity and VillageDetailActivity do on start: the runtime permission
 * request and the replies to its result, and their place in ActivityCollector as screens open and
 * close.
 */
package com.selvedor.android.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;

import com.selvedor.android.customer.villageFragmentPages.VillageDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MyBaseActivityTest extends AppTestBase {

    @Test
    public void asksForTheMissingPermissionsAndToastsOnARefusal() {
        // AppTestBase grants all five permissions before each test, so a start with nothing
        // missing must request nothing.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getLastRequestedPermission());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        // Only the two denied permissions are requested, in this order, under request code 0.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                List.of(request.requestedPermissions));

        // A result with every permission granted gives no toast, and one denial among them gives
        // the refusal toast. Empty arrays, which Android delivers when a request is interrupted,
        // give the other toast.
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("必须同意权限", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals("发生为止错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityCollectorHoldsTheOpenScreensInOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<VillageDetailActivity> detail = Robolectric.buildActivity(VillageDetailActivity.class,
                new Intent(app, VillageDetailActivity.class).putExtra("vid", 1)).setup();
        assertEquals(List.of(main, detail.get()), ActivityCollector.getAllActivities());
        // Both of the screen's replies (the village and its farms) arrive before it is closed.
        LinearLayout farms = detail.get().findViewById(R.id.village_detail_farms_container);
        assertTrue(waitFor(() -> "龙坞茶村".equals(detail.get().getSupportActionBar().getTitle())
                && farms.getChildCount() == 2));
        settle();
        // Destroying the detail screen must remove it from the collector while the main screen
        // stays.
        detail.pause().stop().destroy();
        assertEquals(List.of(main), ActivityCollector.getAllActivities());
    }
}
