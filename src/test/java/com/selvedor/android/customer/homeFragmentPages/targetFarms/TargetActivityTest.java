/*
 * Robolectric tests drive the screen that lists farms for one home tag or for brand farms, acting
 * as a user would. Each test goes through open, which starts the home screen, taps one of its
 * views, starts the TargetActivity that the tap asked for, and waits until the recycler holds the
 * expected number of rows. filter then opens a select-panel anchor's popup through
 * FarmSearchActivityTest.openPanel, clicks a row of that popup's list, and settles so the reloaded
 * list is in place before the next assertion. The tests check titles, row order, tag cards, the
 * banner image, filters that combine, a tag card that hands over to a new screen, a search that
 * gets no answer, and a city change with paging.
 */
package com.selvedor.android.customer.homeFragmentPages.targetFarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.NewAreaChooseActivityTest;
import com.selvedor.android.customer.homeFragmentPages.FarmSearchActivityTest;
import com.selvedor.android.customer.homeFragmentPages.HomeFragmentTest;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics mode makes bitmaps hold real decoded pixels, which the banner test needs when it
 * compares colours.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TargetActivityTest extends AppTestBase {

    /** Opens the target screen from the home view with the given id, as a user taps it. */
    private static TargetActivity open(int homeView, int rows) {
        MainActivity main = HomeFragmentTest.startHome("转塘山居农家乐");
        main.findViewById(homeView).performClick();
        TargetActivity target = start(nextStarted(TargetActivity.class));
        // Waiting for the row count keeps tests from indexing rows before the network load ends,
        // and settle lets layout bind the child views that getChildAt reads later.
        assertTrue(waitFor(() -> list(target).getAdapter().getItemCount() == rows));
        settle();
        return target;
    }

    private static RecyclerView list(TargetActivity target) {
        return target.findViewById(R.id.farm_target_layout_recycler_view);
    }

    /** Picks the row at index in the filter panel that the anchor opens. */
    private static void filter(TargetActivity target, int anchor, int list, int index) {
        // The index is zero-based, and the cast assumes the view with that id inside the opened
        // panel is a ListView.
        shadowOf((ListView) FarmSearchActivityTest.openPanel(target.findViewById(anchor), list).findViewById(list))
                .performItemClick(index);
        settle();
    }

    @Test
    public void aUseTagListsItsFarmsUnderTheSecondBannerAndTheTagCards() {
        TargetActivity target = open(R.id.home_fragment_tags_1, 5);
        assertEquals("亲子游", target.getSupportActionBar().getTitle());
        // Only the first two rows are pinned, so the order of the rest of the five rows is not
        // fixed by this test.
        assertEquals(Arrays.asList("龙坞茶园农庄", "转塘山居农家乐"), FarmSearchActivityTest.rows(list(target)).subList(0, 2));
        List<String> cards = new ArrayList<>();
        // Four of the tag-card slots are sampled, 0, 3, 4 and 7, and each is read through the name
        // view inside its card.
        for (int id : new int[]{R.id.farm_target_tags_0, R.id.farm_target_tags_3, R.id.farm_target_tags_4, R.id.farm_target_tags_7}) {
            cards.add(((TextView) target.findViewById(id).findViewById(R.id.item_tag_card_view_name)).getText().toString());
        }
        assertEquals(Arrays.asList("亲子游", "垂钓", "农家土菜", "烧烤"), cards);

        ImageView banner = target.findViewById(R.id.farm_target_banner_image);
        assertTrue(waitFor(() -> banner.getDrawable() instanceof BitmapDrawable));
        Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        Bitmap second = BitmapFactory.decodeStream(getClass().getResourceAsStream("/backend/images/banner5.png"));
        // The shown bitmap may be scaled, so its centre pixel is compared with one pixel of the
        // source banner5.png instead of comparing whole images.
        assertEquals(second.getPixel(80, 60), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        list(target).getChildAt(1).performClick();
        // Row index 1 must carry pid 2, and the default of 0 makes a missing extra fail the check.
        assertEquals(2, nextStarted(FarmDetailActivity.class).getIntExtra("pid", 0));
    }

    @Test
    public void theBrandModeListsBrandFarmsWithTheRankFixed() {
        TargetActivity target = open(R.id.home_fragment_brand_recommend_more, 3);
        assertEquals("品牌农庄", target.getSupportActionBar().getTitle());
        assertEquals("品牌农庄", text(target, R.id.farm_select_pane_anchor_project_type));
        // With no click listener on the rank anchor, brand mode keeps its rank fixed at the brand
        // label.
        assertFalse(target.findViewById(R.id.farm_select_pane_anchor_project_type).hasOnClickListeners());
        assertEquals(Arrays.asList("龙坞茶园农庄", "径山茶香农庄"), FarmSearchActivityTest.rows(list(target)).subList(0, 2));
    }

    @Test
    public void aTagCardOpensTheScreenForItsTagInsteadOfThisOne() {
        TargetActivity target = open(R.id.home_fragment_tags_6, 6);
        target.findViewById(R.id.farm_target_tags_5).performClick();
        Intent next = nextStarted(TargetActivity.class);
        // Card slot 5 opened from the tag-6 screen must ask for tid 7 together with its tag name,
        // and the current screen finishes, so going back skips it.
        assertEquals(Arrays.asList(7, "河鲜湖鲜"), Arrays.asList(next.getIntExtra("tid", 0), next.getStringExtra("tagName")));
        assertTrue(target.isFinishing());
    }

    @Test
    public void theDistanceRankAndRegionFiltersNarrowTheList() {
        TargetActivity target = open(R.id.home_fragment_tags_1, 5);
        int main = R.id.item_new_farm_select_panel_main_list_view;

        // Distance row 4 sets the anchor label and cuts the five rows to three.
        filter(target, R.id.farm_select_pane_anchor_distance, R.id.farm_select_pane_list_view, 4);
        assertEquals("20公里内", text(target, R.id.farm_select_pane_anchor_distance));
        assertEquals(3, list(target).getAdapter().getItemCount());

        // The rank filter builds on the distance filter already set, narrowing the three rows to
        // two.
        filter(target, R.id.farm_select_pane_anchor_project_type, main, 2);
        assertEquals("普通农庄", text(target, R.id.farm_select_pane_anchor_project_type));
        assertEquals(2, list(target).getAdapter().getItemCount());

        filter(target, R.id.farm_select_pane_anchor_region, main, 2);
        // Picking region row 2 fills the sub list of the newest popup with streets, which may
        // arrive after the click, hence the wait.
        ListView streets = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_new_farm_select_panel_sub_list_view);
        assertTrue(waitFor(() -> shownTexts(streets).equals(Arrays.asList("径山镇", "良渚街道"))));
        shadowOf(streets).performItemClick(1);
        settle();
        assertEquals("良渚街道", text(target, R.id.farm_select_pane_anchor_region));
        assertEquals(Arrays.asList("良渚稻香农场"), FarmSearchActivityTest.rows(list(target)));
    }

    @Test
    public void aFilterWhoseSearchGetsNoAnswerLeavesNoOldRows() {
        TargetActivity target = open(R.id.home_fragment_tags_1, 5);
        // Stopping and dropping the server makes the filter's search get no answer at all.
        server.stop();
        server = null;
        filter(target, R.id.farm_select_pane_anchor_project_type, R.id.item_new_farm_select_panel_main_list_view, 2);
        // Child count is checked, not the adapter count, so the test proves that no old rows are
        // still drawn.
        assertEquals(0, list(target).getChildCount());
    }

    @Test
    public void anotherCityReloadsTheTagsFarmsAndPagingStopsAtItsEnd() {
        TargetActivity target = open(R.id.home_fragment_tags_1, 5);
        target.findViewById(R.id.farm_target_layout_search_location_text).performClick();
        NewAreaChooseActivityTest.pickHotCity(target, "湖州市");
        assertEquals("湖州市", text(target, R.id.farm_target_layout_search_location_text));
        assertEquals(Arrays.asList("竹海山庄", "孝丰农家小院"), FarmSearchActivityTest.rows(list(target)));

        // Scrolling to the end must not add rows, because the two Huzhou farms are the whole
        // result.
        scrollToEnd(list(target));
        settle();
        assertEquals(2, list(target).getAdapter().getItemCount());

        target.findViewById(R.id.farm_target_layout_search_location_text).performClick();
        NewAreaChooseActivityTest.pickHotCity(target, "上海市");
        // Picking a city with no farms for this tag clears the list to zero rows instead of
        // keeping the Huzhou ones.
        assertEquals(0, list(target).getAdapter().getItemCount());
    }
}
