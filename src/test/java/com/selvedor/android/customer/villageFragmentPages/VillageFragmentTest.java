/*
 * Exercises the village tab of the main screen. Each test starts the app through the home tab,
 * switches to the village tab and checks the list, the city label, the map markers and the intents
 * it starts. The city comes from the preferences the home tab filled or, once they are cleared,
 * from the location fix, and later from a search key or a city picked through the label. Rows
 * added with addRows must be in place before the tab loads them.
 */
package com.selvedor.android.customer.villageFragmentPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;
import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.NewAreaChooseActivity;
import com.selvedor.android.customer.homeFragmentPages.HomeFragmentTest;
import com.selvedor.android.customer.utils.CurrentCity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** A tall screen, so that the list below the map shows a few villages at once. */
@Config(qualifiers = "h900dp")
public class VillageFragmentTest extends AppTestBase {

    private MainActivity activity;

    /** Starts the app and waits until the home tab has stored the city; without one, clears it again. */
    private void startApp(boolean cachedCity) {
        activity = HomeFragmentTest.startHome("转塘山居农家乐");
        // Clearing every default preference also drops the stored city, so the tab has to find one
        // from the location; commit writes before it returns.
        if (!cachedCity) PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    private void selectTab(int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(item);
        // Lets the tab switch finish before the caller looks up the new tab's views.
        settle();
    }

    private RecyclerView openVillageTab() {
        selectTab(R.id.bottom_navigation_village);
        return activity.findViewById(R.id.village_fragment_recycler_view);
    }

    /** The names that the list shows once it has loaded. */
    private List<String> shownVillages(RecyclerView list) {
        // The wait is on the adapter's item count, but the names come from the rows laid out on
        // screen, which can be fewer than the items.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.village_recycler_view_item_name)).getText().toString());
        }
        return names;
    }

    private String cityLabel() {
        return shownTexts(activity.findViewById(R.id.village_fragment_location_text)).get(0);
    }

    private AMap map() {
        return ((MapView) activity.findViewById(R.id.village_fragment_gaode_map)).getMap();
    }

    /** The titles of the map's markers, zoomed out so that all of them are on screen. */
    private List<String> markers() {
        map().moveCamera(CameraUpdateFactory.zoomTo(6));
        // The assertions compare ordered lists, so the markers must come back in the same order as
        // the list.
        return map().getMapScreenMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    @Test
    public void cachedCityListsItsVillagesAndMarksThemOnTheMap() {
        startApp(true);
        RecyclerView list = openVillageTab();
        assertEquals(List.of("龙坞茶村", "径山村", "天目村"), shownVillages(list));
        assertEquals("杭州市", cityLabel());

        assertEquals(30.319, map().getCameraPosition().target.latitude, 1e-6);
        assertEquals(List.of("龙坞茶村", "径山村", "天目村"), markers());

        // The second row is 径山村, which opens the detail with vid 2.
        list.getChildAt(1).performClick();
        assertEquals(2, nextStarted(VillageDetailActivity.class).getIntExtra("vid", -1));
    }

    @Test
    public void withoutACityTheLocationFixFindsTheCityAndItsVillages() {
        startApp(false);
        // With no stored city, the tab uses the position set here, which the test expects to
        // resolve to 湖州市.
        setLocation(30.87, 120.09);
        RecyclerView list = openVillageTab();
        assertEquals(List.of("大溪村"), shownVillages(list));
        assertEquals("湖州市", cityLabel());
        // The location path also stores the city for other screens; its id has nine digits, while
        // pickCity passes six.
        assertEquals("湖州市", CurrentCity.getCityName());
        assertEquals("330500000", CurrentCity.getCityId());
    }

    @Test
    public void searchFindsVillagesByKeyAndAnEmptyKeyListsTheCity() {
        startApp(true);
        RecyclerView list = openVillageTab();
        // Waits for the first load, so that the search below replaces a filled list instead of
        // racing it.
        shownVillages(list);
        EditText search = activity.findViewById(R.id.village_fragment_search_edit_text);
        search.setText("径山");
        // The search runs on the keyboard's search action, not on each typed character.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(List.of("径山村"), shownVillages(list));
        assertEquals(List.of("径山村"), markers());
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(List.of("龙坞茶村", "径山村", "天目村"), shownVillages(list));

        // A new village with neither an image nor a position yet: listed without a marker, and the
        // reused row drops the picture of the village it showed before.
        JsonObject bare = addRows("villages", "vid", 1).get(0);
        bare.addProperty("village_name", "新建村");
        bare.addProperty("main_image", "");
        bare.addProperty("lat", "");
        bare.addProperty("lng", "");
        // The drawable is checked before the search, so that the null below shows the reused row
        // was cleared rather than never given a picture.
        ImageView image = list.getChildAt(0).findViewById(R.id.village_recycler_view_item_image);
        assertNotNull(image.getDrawable());
        search.setText("新建村");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(List.of("新建村"), shownVillages(list));
        // Empty lat and lng leave the village without a marker.
        assertEquals(List.of(), markers());
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.village_recycler_view_item_image)).getDrawable());

        // With the server out of reach (the next test starts it afresh), the loading dialog closes.
        server.stop();
        server = null;
        // This search opens the loading dialog, which must close once the request fails.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** Taps the city label and hands back a city as NewAreaChooseActivity does. */
    private void pickCity(String name, String id) {
        activity.findViewById(R.id.village_fragment_location_text).performClick();
        // The label starts the picker for a result; the shadow records the request instead of
        // opening the picker.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewAreaChooseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Delivers RESULT_OK with the cityName and cityId extras straight to the activity, as if
        // the picker had finished.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("cityName", name).putExtra("cityId", id));
        settle();
    }

    @Test
    public void cityLabelOpensThePickerAndThePickedCityReloadsTheList() {
        startApp(true);
        RecyclerView list = openVillageTab();
        shownVillages(list);
        pickCity("湖州市", "330500");
        assertEquals("湖州市", cityLabel());
        assertEquals(List.of("大溪村"), shownVillages(list));
        assertEquals(List.of("大溪村"), markers());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenSaysNoMore() {
        // Twenty villages on a street whose id begins with 3302, inside the city 330200 picked
        // below; they are added before the app starts loading.
        for (JsonObject village : addRows("villages", "vid", 20)) {
            village.addProperty("street", "330203001");
        }
        startApp(true);
        RecyclerView list = openVillageTab();
        shownVillages(list);
        pickCity("宁波市", "330200");
        // The first page holds fifteen of the twenty villages; the rest must arrive by scrolling.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        pageToTheEnd(list, 20);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeniedLocationPermissionShowsItsToastAndAGrantedOneGoesOn() {
        startApp(false);
        // The denial is set before the tab opens, so the tab's request for coarse location is
        // recorded on the activity's shadow.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        RecyclerView list = openVillageTab();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION), List.of(request.requestedPermissions));
        // Robolectric does not answer permission requests, so the test hands the denied result to
        // the activity itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("必须同意所有权限才能显示美食村分布", ShadowToast.getTextOfLatestToast());
        // Without a location the list stays empty, yet the search below still finds villages by
        // key.
        assertEquals(0, list.getAdapter().getItemCount());
        EditText search = activity.findViewById(R.id.village_fragment_search_edit_text);
        search.setText("天目");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("天目村"), shownVillages(list));
        assertEquals(List.of("天目村"), markers());

        // Leaving the tab and coming back makes it ask for the permission again.
        selectTab(R.id.bottom_navigation_home);
        RecyclerView again = openVillageTab();
        request = shadowOf(activity).getLastRequestedPermission();
        // Granted on the application too, so that a later permission check agrees with the result
        // delivered next.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // No position is set in this test, yet the granted location path ends at 杭州市 and its three
        // villages.
        assertEquals(List.of("龙坞茶村", "径山村", "天目村"), shownVillages(again));
        assertEquals("杭州市", CurrentCity.getCityName());
    }
}
