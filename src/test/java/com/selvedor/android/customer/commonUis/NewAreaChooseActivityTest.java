package com.selvedor.android.customer.commonUis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.CityWithPinYin;
import com.selvedor.android.customer.homeFragmentPages.HomeFragmentTest;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.utils.CurrentCity;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewAreaChooseActivityTest extends AppTestBase {

    /** Opens the chooser that the caller just started, picks a hot city and hands the result back to the caller. */
    public static void pickHotCity(Activity caller, String city) {
        // This fails unless the chooser was the very next screen the caller started, so call it
        // right after the click that opens the chooser.
        Intent started = nextStarted(NewAreaChooseActivity.class);
        NewAreaChooseActivity chooser = start(started);
        GridView hot = chooser.findViewById(R.id.new_area_choose_hot_city_grid_view);
        // The hot cities come from the backend, and a click made before the grid has them would
        // find nothing.
        assertTrue(waitFor(() -> hot.getAdapter().getCount() > 0));
        shadowOf(hot).clickFirstItemContainingText(city);
        assertTrue(waitFor(chooser::isFinishing));
        // Delivers the chooser's result code and intent to the caller as onActivityResult would,
        // and settle then lets the caller's reload replies arrive.
        shadowOf(caller).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
    }

    private static List<String> cityNames(Activity chooser, int list) {
        View view = chooser.findViewById(list);
        // A view that is not VISIBLE counts as empty, so a hidden list or text reads as no cities.
        return view.getVisibility() == View.VISIBLE ? shownTexts(view) : new ArrayList<>();
    }

    /** Opens the all cities tab at once, while the screen's own request for them is still out. */
    private static NewAreaChooseActivity openAllCities() {
        // The tab is switched between create and start, before any reply can land, because replies
        // only arrive when the main looper idles.
        ActivityController<NewAreaChooseActivity> opening = Robolectric.buildActivity(NewAreaChooseActivity.class).create();
        ((RadioButton) opening.get().findViewById(R.id.new_area_choose_radio_button1)).setChecked(true);
        NewAreaChooseActivity chooser = opening.start().resume().visible().get();
        RecyclerView all = chooser.findViewById(R.id.new_area_choose_all_city_recycler_view);
        assertTrue(waitFor(() -> all.getAdapter().getItemCount() == 6));
        assertTrue(waitFor(() -> LitePal.findAll(CityWithPinYin.class).size() == 6));
        return chooser;
    }

    private static void search(Activity chooser, String text) {
        EditText box = chooser.findViewById(R.id.new_area_choose_search_edit_text);
        box.setText(text);
        // Fires the keyboard's search action. Only the main looper is idled and nothing waits for
        // the backend, so callers wait for the cities to be cached first.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHotCityReloadsHomeForItAndACityWithoutFarmsEmptiesTheList() {
        MainActivity main = HomeFragmentTest.startHome("转塘山居农家乐");
        main.findViewById(R.id.home_fragment_top_location_choose).performClick();
        // Picking 湖州市 replaces every CurrentCity value and reloads home's farm list for that city.
        pickHotCity(main, "湖州市");

        assertEquals(Arrays.asList("湖州市", "330500000", "30.8943", "120.0868"), Arrays.asList(CurrentCity.getCityName(),
                CurrentCity.getCityId(), CurrentCity.getLatitude(), CurrentCity.getLongitude()));
        assertTrue(shownTexts(main).contains("湖州市"));
        assertEquals(Arrays.asList("竹海山庄", "莫干山民宿农庄", "孝丰农家小院"), HomeFragmentTest.farmNames(main));

        main.findViewById(R.id.home_fragment_top_location_choose).performClick();
        pickHotCity(main, "宁波市");
        assertTrue(shownTexts(main).contains("宁波市"));
        assertEquals(0, HomeFragmentTest.farmNames(main).size());
    }

    @Test
    public void allCitiesAreCachedWithTheirPinyinAndListedOnce() {
        NewAreaChooseActivity chooser = openAllCities();
        // The expected order is alphabetical by pinyin, with HANGZHOUSHI before HUZHOUSHI before
        // NANJINGSHI.
        List<String> sorted = Arrays.asList("杭州市", "湖州市", "南京市", "宁波市", "上海市", "苏州市");
        assertEquals(sorted, cityNames(chooser, R.id.new_area_choose_all_city_recycler_view));
        CityWithPinYin suzhou = LitePal.where("cityId = ?", "320500").find(CityWithPinYin.class).get(0);
        // The pinyin is stored in upper case with no spaces, and 市 is included as SHI.
        assertEquals(Arrays.asList("苏州市", "SUZHOUSHI"), Arrays.asList(suzhou.getCityName(), suzhou.getCityNamePinYin()));

        ((RadioButton) chooser.findViewById(R.id.new_area_choose_radio_button0)).setChecked(true);
        ((RadioButton) chooser.findViewById(R.id.new_area_choose_radio_button1)).setChecked(true);
        settle();
        // Leaving the tab and coming back must not add the cities again, so there are still six
        // rows in the same order.
        assertEquals(6, ((RecyclerView) chooser.findViewById(R.id.new_area_choose_all_city_recycler_view)).getAdapter().getItemCount());
        assertEquals(sorted, cityNames(chooser, R.id.new_area_choose_all_city_recycler_view));

        ((RecyclerView) chooser.findViewById(R.id.new_area_choose_all_city_recycler_view)).getChildAt(5).performClick();
        // Child 5 is the last row, 苏州市. The chooser sets CurrentCity itself and returns the id as
        // a cityId extra.
        assertTrue(waitFor(chooser::isFinishing));
        assertEquals("320500", shadowOf(chooser).getResultIntent().getStringExtra("cityId"));
        assertEquals("苏州市", CurrentCity.getCityName());
    }

    @Test
    public void searchFindsCitiesByChineseNameOrPinyinAndNoneForAMixedWord() {
        NewAreaChooseActivity chooser = Robolectric.buildActivity(NewAreaChooseActivity.class).setup().get();
        assertNull(chooser.getSupportActionBar());
        assertTrue(waitFor(() -> LitePal.findAll(CityWithPinYin.class).size() == 6));
        search(chooser, "苏州");
        assertEquals(Arrays.asList("苏州市"), cityNames(chooser, R.id.new_area_choose_search_result_list));
        search(chooser, "zhou");
        // The lower-case "zhou" matches the upper-case pinyin, so the match ignores case and finds
        // all three cities ending in 州市.
        assertEquals(Arrays.asList("杭州市", "湖州市", "苏州市"), cityNames(chooser, R.id.new_area_choose_search_result_list));
        search(chooser, "苏z");
        // A word that mixes a character with a pinyin letter matches neither field, so the result
        // list is empty and the no-result text shows.
        assertEquals(new ArrayList<>(), cityNames(chooser, R.id.new_area_choose_search_result_list));
        assertEquals(Arrays.asList("没有找到该城市"), cityNames(chooser, R.id.new_area_choose_search_result_none_text));

        ((EditText) chooser.findViewById(R.id.new_area_choose_search_edit_text)).setText("");
        // Clearing the box brings back the hot city grid with its five cities.
        assertEquals(5, cityNames(chooser, R.id.new_area_choose_hot_city_grid_view).size());

        search(chooser, "nanjing");
        shadowOf((ListView) chooser.findViewById(R.id.new_area_choose_search_result_list)).performItemClick(0);
        assertTrue(waitFor(chooser::isFinishing));
        Intent result = shadowOf(chooser).getResultIntent();
        // A search hit returns RESULT_OK with the city's name and its six-digit id as extras.
        assertEquals(Arrays.asList(Activity.RESULT_OK, "南京市", "320100"), Arrays.asList(shadowOf(chooser).getResultCode(),
                result.getStringExtra("cityName"), result.getStringExtra("cityId")));
    }

    @Test
    public void theChosenCityIsKeptAtLogin() {
        NewAreaChooseActivity chooser = Robolectric.buildActivity(NewAreaChooseActivity.class).setup().get();
        GridView hot = chooser.findViewById(R.id.new_area_choose_hot_city_grid_view);
        assertTrue(waitFor(() -> hot.getAdapter().getCount() > 0));
        shadowOf(hot).clickFirstItemContainingText("上海市");
        assertTrue(waitFor(chooser::isFinishing));

        // logIn stores the token, and the chosen city must survive it; here the id is the
        // nine-digit 310100000 that the hot grid gave.
        String token = logIn("13800009101");
        assertEquals(token, AuthToken.getInstance().getAuthToken());
        assertEquals(Arrays.asList("上海市", "310100000"), Arrays.asList(CurrentCity.getCityName(), CurrentCity.getCityId()));
    }

    @Test
    public void theVillageTabReloadsForTheChosenCity() {
        MainActivity main = openTab(R.id.bottom_navigation_village).get();
        RecyclerView villages = main.findViewById(R.id.village_fragment_recycler_view);
        // There are three villages for the starting city, Hangzhou, before the change.
        assertTrue(waitFor(() -> villages.getAdapter().getItemCount() == 3));

        main.findViewById(R.id.village_fragment_location_text).performClick();
        pickHotCity(main, "湖州市");
        assertTrue(waitFor(() -> shownTexts(main).contains("大溪村")));
        assertTrue(shownTexts(main).contains("湖州市"));
        // After the pick only 湖州市's single village remains, so the earlier three were replaced
        // rather than added to.
        assertEquals(1, villages.getAdapter().getItemCount());
    }
}
