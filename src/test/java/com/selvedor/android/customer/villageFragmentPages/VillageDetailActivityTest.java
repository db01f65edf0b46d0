/*
 * Drives the village detail screen. open starts it with a village id and waits for the expected
 * number of farm rows. The tests then read the shown texts, tap the contact and farm rows and
 * inspect the started intents, fold the recommend and guide sections, and page the farm list by
 * scrolling. The last test edits rows through addRows, so those edits must come before open.
 */
package com.selvedor.android.customer.villageFragmentPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class VillageDetailActivityTest extends AppTestBase {

    /** The detail screen as a village row opens it, once its farms have arrived. */
    private VillageDetailActivity open(int vid, int farms) {
        VillageDetailActivity activity = start(new Intent(app, VillageDetailActivity.class).putExtra("vid", vid));
        LinearLayout container = activity.findViewById(R.id.village_detail_farms_container);
        // If the container never holds exactly this many rows, the wait returns false and the test
        // stops here.
        assertTrue(waitFor(() -> container.getChildCount() == farms));
        settle();
        return activity;
    }

    @Test
    public void detailShowsTheVillageItsFarmsAndDialsItsContact() {
        VillageDetailActivity detail = open(1, 2);
        assertEquals("龙坞茶村", detail.getSupportActionBar().getTitle());
        // Only the first seven texts are compared, since more follow them; the fourth is the add
        // time as raw epoch seconds.
        assertEquals(List.of("龙坞茶村", "类型：茶文化村", "杭州市西湖区转塘街道", "1538323200", "品牌加盟：1个", "普通农庄个数：1个",
                "合作单位：龙坞茶村合作社"), shownTexts(detail).subList(0, 7));
        assertTrue(shownTexts(detail).contains("暂无导游攻略……"));
        LinearLayout farms = detail.findViewById(R.id.village_detail_farms_container);
        assertEquals("龙坞茶园农庄", shownTexts(farms.getChildAt(0)).get(0));
        assertEquals("转塘山居农家乐", shownTexts(farms.getChildAt(1)).get(0));

        detail.findViewById(R.id.village_detail_contact).performClick();
        // Started activities are recorded on the application's shadow, so the dial intent is read
        // there.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-55502001", dial.getDataString());

        farms.getChildAt(1).performClick();
        assertEquals(2, nextStarted(FarmDetailActivity.class).getIntExtra("pid", -1));
    }

    @Test
    public void recommendAndGuideHeadingsHideAndShowTheirSections() {
        VillageDetailActivity detail = open(2, 2);
        // Each pair is a heading id, then the section it folds; the first tap must hide the
        // section, so both start visible.
        for (int[] toggle : new int[][]{{R.id.village_detail_recommend_reason_text, R.id.village_detail_recommend_reason_images},
                {R.id.village_detail_travel_guide_text, R.id.village_detail_travel_guides}}) {
            View section = detail.findViewById(toggle[1]);
            detail.findViewById(toggle[0]).performClick();
            assertEquals(View.GONE, section.getVisibility());
            detail.findViewById(toggle[0]).performClick();
            assertEquals(View.VISIBLE, section.getVisibility());
        }
    }

    @Test
    public void withoutContactItSaysSoAndFarmsPageToTheEnd() {
        JsonObject village = addRows("villages", "vid", 1).get(0);
        village.addProperty("contact", "");
        // Sixteen farms on the new village, one more than the first load waits for, so exactly one
        // row arrives with the next page.
        for (JsonObject farm : addRows("farms", "pid", 16)) farm.add("vid", village.get("vid"));
        VillageDetailActivity detail = open(village.get("vid").getAsInt(), 15);
        detail.findViewById(R.id.village_detail_contact).performClick();
        assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());

        LinearLayout farms = detail.findViewById(R.id.village_detail_farms_container);
        ScrollView scroll = detail.findViewById(R.id.village_detail_scroll_view);
        scrollToEnd(scroll);
        assertTrue(waitFor(() -> farms.getChildCount() == 16));
        settle();
        // A second scroll to the end shows the no-more-data toast and adds no row.
        scrollToEnd(scroll);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(16, farms.getChildCount());
    }
}
