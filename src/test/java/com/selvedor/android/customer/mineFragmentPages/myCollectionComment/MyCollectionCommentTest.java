package com.selvedor.android.customer.mineFragmentPages.myCollectionComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.farmComment.FarmCommentActivity;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;
import com.selvedor.android.customer.mineFragmentPages.MineFragmentTest;
import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class MyCollectionCommentTest extends AppTestBase {

    /** Taps a row of the mine tab and starts the screen it asks for; returns its list once loaded. */
    private static RecyclerView openFromMineTab(MainActivity main, int rowId, Class<? extends Activity> screen) {
        main.findViewById(rowId).performClick();
        Activity activity = Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_collection_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        settle();
        return list;
    }

    private static String farmName(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_my_collection_farm_name)).getText().toString();
    }

    private static Intent openRow(RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    /** A fling of the list to its last row, as a finger would, and the fling's end. */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void myCollectionsNeedALoginThenListFollowedFarmsNewestFirstAndARowOpensTheFarm() {
        MainActivity main = MineFragmentTest.openMineTab().get();
        main.findViewById(R.id.mine_fragment_my_collections).performClick();
        Activity withoutLogin = Robolectric.buildActivity(MyCollectionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(withoutLogin.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(withoutLogin).getNextStartedActivity().getComponent().getClassName());

        logIn("13912200001");
        post("api/project/follow", "pid", "4");
        post("api/project/follow", "pid", "1");
        RecyclerView list = openFromMineTab(main, R.id.mine_fragment_my_collections, MyCollectionActivity.class);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("龙坞茶园农庄", farmName(list, 0));
        assertEquals("径山茶香农庄", farmName(list, 1));
        Intent farm = openRow(list, 1);
        assertEquals(FarmDetailActivity.class.getName(), farm.getComponent().getClassName());
        assertEquals(4, farm.getIntExtra("pid", -1));
    }

    @Test
    public void myCommentsListCommentedFarmsAndARowOpensTheirComments() {
        logIn("13900000001");
        RecyclerView list = openFromMineTab(MineFragmentTest.openMineTab().get(), R.id.mine_fragment_my_comments,
                MyCommentActivity.class);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("径山茶香农庄", farmName(list, 0));
        assertEquals("龙坞茶园农庄", farmName(list, 1));
        Intent comments = openRow(list, 0);
        assertEquals(FarmCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(4, comments.getIntExtra("pid", -1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoMoreAndPullingReloadsFromTheFirst() {
        logIn("13912200003");
        List<JsonObject> farms = ReflectionHelpers.getField(server, "farms");
        synchronized (server) {
            for (int pid = 101; pid <= 106; pid++) {
                JsonObject farm = farms.get(0).deepCopy();
                farm.addProperty("pid", pid);
                farm.addProperty("name", "农庄" + pid);
                farms.add(farm);
            }
        }
        for (int pid = 1; pid <= 106; pid = pid == 14 ? 101 : pid + 1) post("api/project/follow", "pid", String.valueOf(pid));
        RecyclerView list = openFromMineTab(MineFragmentTest.openMineTab().get(), R.id.mine_fragment_my_collections,
                MyCollectionActivity.class);
        assertEquals(15, list.getAdapter().getItemCount());

        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        scrollToEnd(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        post("api/project/cancel_follow", "pid", "106");
        list.scrollToPosition(0);
        SwipeRefreshLayout pull = ((Activity) list.getContext()).findViewById(R.id.my_collection_swipe_refresh_layout);
        // The end of a pull: on a device SwipeRefreshLayout calls its listener when its spinner's animation ends.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 15 && list.getChildCount() > 0
                && farmName(list, 0).equals("农庄105")));
        scrollToEnd(list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 19));
    }
}
