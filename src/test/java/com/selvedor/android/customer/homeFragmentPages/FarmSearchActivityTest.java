/*
 * Robolectric tests of the farm search screen, opened from the home screen's search box and run
 * against the test backend. openSearch starts home, taps the search box, starts the
 * FarmSearchActivity that the tap queued and asserts that its list reaches 15 items before a test
 * goes on. The tests search by keyword through the edit box's keyboard search action, or pick
 * region, merchant-rank and farm-type filters from popup panels. They check the results through
 * the recycler view's laid-out rows or its adapter count. rows and openPanel are public so other
 * tests can read a farm list or open a filter panel.
 */
package com.selvedor.android.customer.homeFragmentPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.NewAreaChooseActivityTest;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FarmSearchActivityTest extends AppTestBase {

    /** The farm names shown in a farm list, top to bottom. */
    public static List<String> rows(ViewGroup list) {
        // Reads only the attached children, so on a RecyclerView it lists the rows laid out on
        // screen rather than every loaded item.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A child without a farm_list_item_name view makes findViewById return null and this
            // line throw a NullPointerException.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.farm_list_item_name)).getText().toString());
        }
        return names;
    }

    /** Taps a filter anchor and returns the panel that it opens, once its first list shows rows. */
    public static View openPanel(View anchor, int list) {
        // Remembers the newest popup before the tap, so the wait can tell the panel this tap opens
        // from one that an earlier openPanel left behind.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        anchor.performClick();
        // A one-element array, because the lambda can only capture effectively final locals; the
        // condition stores the popup it saw, so the return uses the same window it checked.
        PopupWindow[] panel = new PopupWindow[1];
        // Holds only when a different popup is showing and the given list inside it has at least
        // one row; a list id that is not in that panel makes the lookup return null and the
        // condition throw.
        assertTrue(waitFor(() -> (panel[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before
                && panel[0].isShowing() && ((ListView) panel[0].getContentView().findViewById(list)).getChildCount() > 0));
        return panel[0].getContentView();
    }

    /**
     * The home activity that openSearch starts and from which the search screen is launched.
     */
    private MainActivity main;

    private FarmSearchActivity openSearch() {
        // startHome returns only once home lists this farm, so the search box is tapped after home
        // has loaded.
        main = HomeFragmentTest.startHome("转塘山居农家乐");
        main.findViewById(R.id.home_fragment_top_search_box).performClick();
        FarmSearchActivity search = start(nextStarted(FarmSearchActivity.class));
        RecyclerView list = search.findViewById(R.id.farm_search_layout_recycler_view);
        // 15 is the whole-city count for 杭州市; clearing a filter or searching with an empty keyword
        // returns the list to it.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15));
        return search;
    }

    private static int count(Activity search, String keyword) {
        EditText box = search.findViewById(R.id.farm_search_layout_search_edit_text);
        box.setText(keyword);
        // Fires the same editor action as the keyboard's search key; settle then lets the request
        // finish before the adapter count, which counts every loaded item, is read.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return ((RecyclerView) search.findViewById(R.id.farm_search_layout_recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void aKeywordFindsFarmsInAnyCityAndAnEmptyOneTheWholeCity() {
        FarmSearchActivity search = openSearch();
        // The screen starts in 杭州市, the city whose farms filled home.
        assertEquals("杭州市", text(search, R.id.farm_search_layout_search_location_text));
        RecyclerView list = search.findViewById(R.id.farm_search_layout_recycler_view);

        assertEquals(1, count(search, "温泉"));
        assertEquals(Arrays.asList("汤山温泉农庄"), rows(list));
        // The single row must span the list's full width.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        list.getChildAt(0).performClick();
        // 汤山温泉农庄 is the Nanjing farm, pid 13, of HomeFragmentTest, so a keyword search reaches
        // past the current city 杭州市.
        assertEquals(13, nextStarted(FarmDetailActivity.class).getIntExtra("pid", 0));

        assertEquals(0, count(search, "潜水"));
        // An empty keyword drops the keyword filter and brings back all 15 farms of the city.
        assertEquals(15, count(search, ""));
    }

    @Test
    public void aRegionNarrowsToAStreetAndTheRegionEntryRestoresTheCity() {
        FarmSearchActivity search = openSearch();
        TextView region = search.findViewById(R.id.farm_select_pane_anchor_region);
        RecyclerView list = search.findViewById(R.id.farm_search_layout_recycler_view);

        View panel = openPanel(region, R.id.item_new_farm_select_panel_main_list_view);
        ListView districts = panel.findViewById(R.id.item_new_farm_select_panel_main_list_view);
        // Entry 0, 区域, stands for the whole city; the counts in brackets add up to 3+3+2+8 = 16,
        // the total that paging reaches below.
        assertEquals(Arrays.asList("区域", "西湖区(3)", "余杭区(3)", "临安区(2)", "桐庐县(8)"), shownTexts(districts));
        // Position 1 is 西湖区; picking it fills the sub list with that district's streets.
        shadowOf(districts).performItemClick(1);
        ListView streets = panel.findViewById(R.id.item_new_farm_select_panel_sub_list_view);
        assertTrue(waitFor(() -> shownTexts(streets).equals(Arrays.asList("转塘街道", "双浦镇"))));
        // Position 1 of the streets is 双浦镇; the anchor then shows the street's name instead of 区域.
        shadowOf(streets).performItemClick(1);
        settle();
        assertEquals("双浦镇", region.getText().toString());
        assertEquals(Arrays.asList("双浦渔家乐"), rows(list));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.farm_list_item_has_coupons).getVisibility());

        panel = openPanel(region, R.id.item_new_farm_select_panel_main_list_view);
        // Position 0 in both lists is the whole-city entry, which puts the anchor back to 区域 and
        // reloads the full 15.
        shadowOf((ListView) panel.findViewById(R.id.item_new_farm_select_panel_main_list_view)).performItemClick(0);
        shadowOf((ListView) panel.findViewById(R.id.item_new_farm_select_panel_sub_list_view)).performItemClick(0);
        settle();
        assertEquals("区域", region.getText().toString());
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("龙坞茶园农庄", rows(list).get(0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.farm_list_item_has_coupons).getVisibility());
    }

    @Test
    public void theMerchantRankAndTheFarmTypeFilterTogether() {
        FarmSearchActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.farm_search_layout_recycler_view);

        // The anchor with the project_type id opens the merchant-rank panel.
        ListView ranks = openPanel(search.findViewById(R.id.farm_select_pane_anchor_project_type),
                R.id.item_new_farm_select_panel_main_list_view).findViewById(R.id.item_new_farm_select_panel_main_list_view);
        assertEquals(Arrays.asList("商户等级", "品牌农庄", "普通农庄"), shownTexts(ranks));
        // Position 2 is 普通农庄, which leaves 13 farms.
        shadowOf(ranks).performItemClick(2);
        settle();
        assertEquals(13, list.getAdapter().getItemCount());

        // The anchor with the distance id opens the farm-type panel; its position 4 is 垂钓.
        ListView types = openPanel(search.findViewById(R.id.farm_select_pane_anchor_distance),
                R.id.item_new_farm_select_panel_main_list_view).findViewById(R.id.item_new_farm_select_panel_main_list_view);
        assertEquals("垂钓", shownTexts(types).get(4));
        shadowOf(types).performItemClick(4);
        settle();
        assertEquals("垂钓", text(search, R.id.farm_select_pane_anchor_distance));
        // Both filters apply together, giving 4 items; rows lists only the laid-out children, so
        // it names two of them.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("双浦渔家乐", "太湖源农家"), rows(list));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAnEmptyOne() {
        FarmSearchActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.farm_search_layout_recycler_view);

        // 16 is the city's total, the same sum as the region panel's counts.
        pageToTheEnd(list, 16);
        List<String> shown = rows(list);
        assertEquals("富春江鲜鱼馆", shown.get(shown.size() - 1));
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The last row loaded is 富春江鲜鱼馆, whose tap opens pid 9.
        assertEquals(9, nextStarted(FarmDetailActivity.class).getIntExtra("pid", 0));
    }

    @Test
    public void rowsThatAnotherSearchTookAwayOpenNothing() {
        FarmSearchActivity search = openSearch();
        RecyclerView list = search.findViewById(R.id.farm_search_layout_recycler_view);

        // A tap that lands just after a new search started, before the list is laid out again.
        EditText box = search.findViewById(R.id.farm_search_layout_search_edit_text);
        box.setText("温泉");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No settle after the search, so the tap lands on a row that the old result set laid out;
        // it must start no activity.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        settle();
        assertEquals(Arrays.asList("汤山温泉农庄"), rows(list));

        // A filter whose search gets no answer leaves no rows of the search before.
        server.stop();
        server = null;
        shadowOf((ListView) openPanel(search.findViewById(R.id.farm_select_pane_anchor_project_type),
                R.id.item_new_farm_select_panel_main_list_view).findViewById(R.id.item_new_farm_select_panel_main_list_view))
                .performItemClick(2);
        settle();
        // Even though that request failed, the rows of the earlier 温泉 search are cleared.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void anotherCityReloadsTheSearchAndHomeWhenBack() {
        // A controller rather than startHome, so the test can stop home while the search runs and
        // restart it afterwards.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> HomeFragmentTest.farmNames(home.get()).size() == 15));
        home.get().findViewById(R.id.home_fragment_top_search_box).performClick();
        home.pause().stop();
        FarmSearchActivity search = start(nextStarted(FarmSearchActivity.class));

        search.findViewById(R.id.farm_search_layout_search_location_text).performClick();
        // Picking 上海市 reloads the search for that city, which returns no farms.
        NewAreaChooseActivityTest.pickHotCity(search, "上海市");
        assertEquals("上海市", text(search, R.id.farm_search_layout_search_location_text));
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.farm_search_layout_recycler_view)).getAdapter().getItemCount());

        search.finish();
        // Restarting home after the search closes must show the city picked on the search screen
        // and reload its empty farm list.
        home.restart().start().resume();
        settle();
        assertTrue(shownTexts(home.get()).contains("上海市"));
        assertEquals(0, HomeFragmentTest.farmNames(home.get()).size());
    }
}
