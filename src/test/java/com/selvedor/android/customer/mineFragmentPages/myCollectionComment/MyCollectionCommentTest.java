/*
 * Robolectric tests cover the Mine tab's collection and comment lists: the login each needs, their
 * order, the screens their rows open, paging, and pull-to-refresh. openFromMineTab opens a row's
 * screen and waits for the first page, and farmName reads the name of one visible row. Data is set
 * up by posting to the backend as the logged-in user, and one test edits the server's farm list by
 * reflection to change what a reload returns.
 */
package com.selvedor.android.customer.mineFragmentPages.myCollectionComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.farmComment.FarmCommentActivity;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;
import com.selvedor.android.customer.mineFragmentPages.MineTabScreens;
import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;
import com.selvedor.android.customer.utils.AuthToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class MyCollectionCommentTest extends AppTestBase {

    /** Taps a row of the mine tab and starts the screen it asks for; returns its list once loaded. */
    private static RecyclerView openFromMineTab(MainActivity main, int rowId) {
        // The collections screen and the comments screen share the same recycler id, so this
        // helper serves both.
        Activity activity = MineTabScreens.open(main, rowId);
        RecyclerView list = activity.findViewById(R.id.my_collection_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        return list;
    }

    private static String farmName(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_my_collection_farm_name)).getText().toString();
    }

    @Test
    public void myCollectionsNeedALoginThenListFollowedFarmsNewestFirstAndARowOpensTheFarm() {
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        MyCollectionActivity withoutLogin = MineTabScreens.open(main, R.id.mine_fragment_my_collections);
        // Without a login, the collections screen finishes at once and starts LoginActivity.
        assertTrue(withoutLogin.isFinishing());
        nextStarted(LoginActivity.class);

        logIn("13912200001");
        post("api/project/follow", "pid", "4");
        post("api/project/follow", "pid", "1");
        RecyclerView list = openFromMineTab(main, R.id.mine_fragment_my_collections);
        // Farm pid 4 was followed first and pid 1 second, so with the newest first row 0 is pid 1
        // and row 1 is pid 4, as the detail check below confirms.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("龙坞茶园农庄", farmName(list, 0));
        assertEquals("径山茶香农庄", farmName(list, 1));
        list.getChildAt(1).performClick();
        assertEquals(4, nextStarted(FarmDetailActivity.class).getIntExtra("pid", -1));

        // The farm drops its tags: its reloaded row shows none, not the tag it showed before.
        List<JsonObject> all = ReflectionHelpers.getField(server, "farms");
        // JsonObject.add replaces an existing member with the same name, so the first server farm
        // now has an empty tags array.
        all.get(0).add("tags", new JsonArray());
        pullToRefresh(((Activity) list.getContext()).findViewById(R.id.my_collection_swipe_refresh_layout));
        // Row 0 must show exactly name, address and one more line, with no tag text left from the
        // earlier load.
        assertTrue(waitFor(() -> list.getChildCount() == 2
                && shownTexts(list.getChildAt(0)).equals(List.of("龙坞茶园农庄", "杭州市西湖区转塘街道", "龙坞茶村"))));
    }

    @Test
    public void anAnswerThatRefusesTheListClosesTheLoadingDialog() {
        // A token from a session that has ended: the server answers 401 请先登录.
        AuthToken.getInstance().storeAuthToken("0123456789abcdef0123456789abcdef");
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        MineTabScreens.open(main, R.id.mine_fragment_my_collections);
        settle();
        // A refused answer must still dismiss the loading dialog, and the same is checked for the
        // comments screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        MineTabScreens.open(main, R.id.mine_fragment_my_comments);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myCommentsListCommentedFarmsAndARowOpensTheirComments() {
        logIn("13900000001");
        RecyclerView list = openFromMineTab(openTab(R.id.bottom_navigation_mine).get(), R.id.mine_fragment_my_comments);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("径山茶香农庄", farmName(list, 0));
        assertEquals("龙坞茶园农庄", farmName(list, 1));
        list.getChildAt(0).performClick();
        // Row 0 of the comments list is farm pid 4, and its tap opens that farm's comments.
        assertEquals(4, nextStarted(FarmCommentActivity.class).getIntExtra("pid", -1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoMoreAndPullingReloadsFromTheFirst() {
        logIn("13912200003");
        List<JsonObject> farms = addRows("farms", "pid", 6);
        for (JsonObject farm : farms) farm.addProperty("name", "农庄" + farm.get("pid"));
        // Fourteen seeded farms are followed, then the six added ones, giving twenty follows with
        // the added farms newest.
        for (int pid = 1; pid <= 14; pid++) post("api/project/follow", "pid", String.valueOf(pid));
        for (JsonObject farm : farms) post("api/project/follow", "pid", farm.get("pid").getAsString());
        RecyclerView list = openFromMineTab(openTab(R.id.bottom_navigation_mine).get(), R.id.mine_fragment_my_collections);
        // The first page holds 15 of the 20 followed farms.
        assertEquals(15, list.getAdapter().getItemCount());
        pageToTheEnd(list, 20);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // Unfollowing farms[5], the newest follow, leaves 19, so after a reload farms[4] comes
        // first.
        post("api/project/cancel_follow", "pid", farms.get(5).get("pid").getAsString());
        // Scrolling back to the top lets the swipe gesture start a refresh instead of scrolling
        // the list.
        list.scrollToPosition(0);
        pullToRefresh(((Activity) list.getContext()).findViewById(R.id.my_collection_swipe_refresh_layout));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15 && list.getChildCount() > 0
                && farmName(list, 0).equals("农庄" + farms.get(4).get("pid"))));
        scrollToEnd(list);
        // The reload starts again from the first page of 15, and the end scroll then loads the
        // remaining 4, giving 19.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 19));
    }
}
