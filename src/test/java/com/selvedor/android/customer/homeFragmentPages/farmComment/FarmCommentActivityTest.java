/*
 * Robolectric tests of the farm comment list and the add-comment screen, run against the test
 * server from AppTestBase. Each test starts a screen with start, takes the next screen from the
 * intent the last click recorded on the shadow application, and polls with waitFor until a reply
 * shows before it asserts. The helpers lay out RecyclerViews so their rows exist, count full-star
 * drawables in a row, answer the image picker with real PNG files, and read by reflection the last
 * comment the server stored. In the second test the list activity stays alive while the add screen
 * submits, so the test can then pull it to refresh.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.farmComment.addComment.AddCommentActivity;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

public class FarmCommentActivityTest extends AppTestBase {

    /**
     * The five star ImageView ids of one comment row, in order; fullStars counts over exactly
     * these ids.
     */
    private static final int[] STARS = {R.id.item_farm_comment_star0, R.id.item_farm_comment_star1,
            R.id.item_farm_comment_star2, R.id.item_farm_comment_star3, R.id.item_farm_comment_star4};

    /**
     * Opens the comment list for the farm whose id goes in the "pid" extra.
     */
    private FarmCommentActivity comments(int pid) {
        return start(new Intent(app, FarmCommentActivity.class).putExtra("pid", pid));
    }

    /**
     * Taps the list's write button and starts the activity that the tap requested.
     */
    private AddCommentActivity writeFrom(FarmCommentActivity list) {
        list.findViewById(R.id.farm_comment_write_comment).performClick();
        AddCommentActivity add = start(shadowOf(app).getNextStartedActivity());
        // Waiting for one option label means the add screen's option checkboxes have loaded before
        // callers touch them.
        assertTrue(waitFor(() -> shownTexts(add).contains("停车方便")));
        return add;
    }

    /**
     * A RecyclerView attaches no child rows until it is measured and laid out; the 1080x4000 box
     * is tall enough to attach every row these tests read by child index.
     */
    private static RecyclerView rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Compares each star's source resource id with ic_full_star; for a 4-star comment the loop
     * finds four matches and returns 4.
     */
    private static int fullStars(ViewGroup row) {
        int full = 0;
        for (int id : STARS) {
            ImageView star = row.findViewById(id);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_full_star) full++;
        }
        return full;
    }

    /** Picks images as the system picker answers: a file under the app's cache per side length. */
    private void pick(AddCommentActivity add, int... sides) throws Exception {
        // While no image is picked, the first row of the image list acts as the add button, and
        // tapping it must launch an ACTION_GET_CONTENT picker.
        rows(add, R.id.add_comment_image_recycler_view).getChildAt(0).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData clip = null;
        for (int side : sides) {
            // Real PNG files are written so the app can decode their size; nanoTime in the name
            // keeps repeated picks of the same side from overwriting one another.
            File file = new File(app.getCacheDir(), "pick" + side + "_" + System.nanoTime() + ".png");
            ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", file);
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            // ClipData takes its first item in the constructor and later items through addItem, so
            // pick(add, 400, 480) yields a two-item clip.
            if (clip == null) clip = new ClipData("images", new String[]{"image/png"}, item);
            else clip.addItem(item);
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Hands the clip to the activity as the picker's RESULT_OK answer to the request captured
        // above.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    /**
     * The server's private "comments" list is read by reflection; its last entry is the comment
     * posted most recently, and the call throws if the list is empty.
     */
    private static JsonObject lastStoredComment() {
        List<JsonObject> all = ReflectionHelpers.getField(server, "comments");
        return all.get(all.size() - 1);
    }

    @Test
    public void farmCommentsShowNewestFirstWithNamesStarsTextAndImages() {
        // Starting from the farm detail screen checks that the detail's comment button passes the
        // farm on to the list.
        FarmDetailActivity detail = start(new Intent(app, FarmDetailActivity.class).putExtra("pid", 1));
        detail.findViewById(R.id.farm_detail_comment).performClick();
        FarmCommentActivity list = start(shadowOf(app).getNextStartedActivity());
        assertTrue(waitFor(() -> shownTexts(list).contains("阿芳")));

        RecyclerView recycler = rows(list, R.id.farm_comment_recycler_view);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // After layout, child 1 holds the newest comment and child 2 the older one, which gives
        // the newest-first order.
        ViewGroup newest = (ViewGroup) recycler.getChildAt(1), older = (ViewGroup) recycler.getChildAt(2);
        assertEquals("小林", shownTexts(newest).get(0));
        assertEquals(5, fullStars(newest));
        assertTrue(shownTexts(older).contains("茶园景色很好，龙井虾仁值得一试。"));
        assertEquals(4, fullStars(older));
        RecyclerView images = older.findViewById(R.id.item_farm_comment_image_recycler_view);
        assertEquals(1, images.getAdapter().getItemCount());
        // A row as wide as the laid-out list shows that rows fill the list's width rather than
        // wrapping their content.
        assertEquals(recycler.getWidth(), newest.getWidth());

        // The newest row, once its avatar has loaded, is reused for the older comment (4 stars, no avatar).
        ImageView avatar = newest.findViewById(R.id.item_farm_comment_user_image);
        assertTrue(waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable));
        // Rebinding the same holder to position 2 checks that a bind resets the stars and swaps
        // the loaded avatar back to the placeholder, so no stale content is left.
        recycler.getAdapter().bindViewHolder(recycler.getChildViewHolder(newest), 2);
        assertEquals(4, fullStars(newest));
        assertEquals(R.drawable.default_placeholder, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void writtenCommentWithStarsOptionsAndAnImageShowsAfterRefresh() throws Exception {
        // The display name expected at the end of the test, 用户0201, ends in this phone number's
        // last four digits.
        logIn("13900000201");
        FarmCommentActivity list = comments(2);
        AddCommentActivity add = writeFrom(list);
        int[] bars = {R.id.add_comment_star_list_general, R.id.add_comment_star_list_flavor,
                R.id.add_comment_star_list_environment, R.id.add_comment_star_list_service};
        // Taps are zero-based child indexes, so the bars get 4, 5, 3 and 2 stars; the stored
        // flavor, environment and service read 5, 3 and 2, and the list row shows the general 4.
        int[] taps = {3, 4, 2, 1};
        for (int i = 0; i < bars.length; i++) ((ViewGroup) add.findViewById(bars[i])).getChildAt(taps[i]).performClick();
        type(add, R.id.add_comment_consumption, "66");
        type(add, R.id.add_comment_description, "小炒肉很下饭");
        ((CheckBox) add.findViewById(R.id.add_comment_other_item01)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.add_comment_other_item12)).setChecked(true);

        pick(add, 400, 480);
        RecyclerView images = rows(add, R.id.add_comment_image_recycler_view);
        // The count of three is the two picked images plus the add-button row.
        assertTrue(waitFor(() -> images.getAdapter().getItemCount() == 3));
        // The first image sits in the row that showed the add button: a tap opens no picker
        Object lastStarted = shadowOf(add).peekNextStartedActivityForResult();
        rows(add, R.id.add_comment_image_recycler_view).getChildAt(0).performClick();
        assertSame(lastStarted, shadowOf(add).peekNextStartedActivityForResult());
        // A long press asks for confirmation, and the positive button removes that image, leaving
        // one image plus the add row.
        rows(add, R.id.add_comment_image_recycler_view).getChildAt(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> images.getAdapter().getItemCount() == 2));

        add.findViewById(R.id.add_comment_submit).performClick();
        assertTrue(waitFor(add::isFinishing));
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = lastStoredComment();
        // The checkboxes item01 and item12 are stored as the string ids "6" and "3", in that
        // order.
        assertEquals("[\"6\",\"3\"]", stored.get("comment_item").toString());
        // The star ratings print without quotes, so they are stored as JSON numbers; per_capita is
        // read with getAsString, so it gives 66 whether it is stored as a string or a number.
        assertEquals("5 3 2 66", stored.get("flavor") + " " + stored.get("environment") + " " + stored.get("service")
                + " " + stored.get("per_capita").getAsString());
        // A path under upload/ shows that the picked file was uploaded before the comment was
        // posted.
        assertTrue(stored.getAsJsonArray("image").get(0).getAsString().startsWith("upload/"));

        // The spinner stops at once, so a second pull can come before the first reply
        pullToRefresh(list.findViewById(R.id.farm_comment_swipe_refresh_layout));
        pullToRefresh(list.findViewById(R.id.farm_comment_swipe_refresh_layout));
        // The new text appearing in the still-open list proves that the refresh fetched again.
        assertTrue(waitFor(() -> shownTexts(list).contains("小炒肉很下饭")));
        settle();
        RecyclerView recycler = rows(list, R.id.farm_comment_recycler_view);
        // After the refresh, farm 2 lists two comments, and child 1 is the one just written.
        assertEquals(2, recycler.getAdapter().getItemCount());
        ViewGroup mine = (ViewGroup) recycler.getChildAt(1);
        assertEquals("用户0201", shownTexts(mine).get(0));
        assertEquals(4, fullStars(mine));
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.item_farm_comment_image_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void commentIsRefusedWithoutLoginOrRatingAndSmallImagesAreLeftOut() throws Exception {
        // No login yet, so the first submit must be refused with the login prompt.
        AddCommentActivity add = writeFrom(comments(1));
        add.findViewById(R.id.add_comment_submit).performClick();
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));

        logIn("13900000202");
        add.findViewById(R.id.add_comment_submit).performClick();
        // Once logged in but with no star tapped, submit is refused for the rating and the screen
        // stays open.
        assertTrue(waitFor(() -> "请给农庄打分".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(add.isFinishing());

        pick(add, 200);
        // A 200-pixel square is below the 320x320 minimum named in the toast, so the image is
        // refused.
        assertEquals("图片宽高不能小于320x320", ShadowToast.getTextOfLatestToast());
        settle();
        // Only the add-button row remains, so the small image never joined the list.
        assertEquals(1, rows(add, R.id.add_comment_image_recycler_view).getAdapter().getItemCount());
    }
}
