/*
 * Robolectric tests of the home screen, run against the test backend. They cover the city and
 * farms shown for a location fix or its absence, loading more farms on scroll, the banner carousel
 * and its timer thread, failed requests, the news ticker and news list, and the tag and brand
 * shortcuts. startHome, farmNames and frame are public static so other tests can reuse them;
 * FarmSearchActivityTest starts from startHome and farmNames. frame draws the window once and
 * reports scroll changes, so scroll-triggered loads and draw-started animations run as they would
 * on a device.
 */
package com.selvedor.android.customer.homeFragmentPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsListActivity;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;
import com.selvedor.android.customer.homeFragmentPages.groupOrder.GroupOrderActivity;
import com.selvedor.android.customer.homeFragmentPages.news.NewsDetailActivity;
import com.selvedor.android.customer.homeFragmentPages.news.NewsListActivity;
import com.selvedor.android.customer.homeFragmentPages.targetFarms.TargetActivity;
import com.selvedor.android.customer.utils.CurrentCity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * Native graphics mode, so the Canvas draw in frame really renders into its bitmap.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest extends AppTestBase {

    /**
     * What a device's next display frame does and Robolectric's surfaceless window leaves out: the
     * views are drawn (so their animations start) and scroll changes are reported.
     */
    public static void frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size; a decor of zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException, so frame needs a laid-out window.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // dispatchOnScrollChanged cannot be called from the test directly, so ReflectionHelpers
        // invokes it to fire the scroll listeners.
        ReflectionHelpers.callInstanceMethod(decor.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Runs the main-looper work that the draw and the scroll listeners posted, such as a
        // load-more request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The farm names of the home list, top to bottom. */
    public static List<String> farmNames(Activity activity) {
        // The home list is a LinearLayout holding a child for every loaded farm, so unlike a
        // RecyclerView all names are read, not just those on screen.
        return FarmSearchActivityTest.rows(activity.findViewById(R.id.home_fragment_farm_list_linear_layout));
    }

    /** Starts the app and waits for the farms near the device. */
    public static MainActivity startHome(String firstFarm) {
        // setup takes the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first farm's name tells which location's list has loaded.
        assertTrue(waitFor(() -> farmNames(main).contains(firstFarm)));
        return main;
    }

    @Test
    public void aFixInNanjingShowsNanjingAndItsFarmThatOpensWithItsPid() {
        // 32.05, 118.80 lies in Nanjing, city id 320100000; CurrentCity reports the longitude as
        // "118.8", the way the double 118.80 prints.
        setLocation(32.05, 118.80);
        MainActivity main = startHome("汤山温泉农庄");

        assertEquals("南京市", text(main, R.id.home_fragment_top_location_text));
        assertEquals(Arrays.asList("南京市", "320100000", "32.05", "118.8"), Arrays.asList(CurrentCity.getCityName(),
                CurrentCity.getCityId(), CurrentCity.getLatitude(), CurrentCity.getLongitude()));
        assertEquals(Arrays.asList("汤山温泉农庄"), farmNames(main));

        ((LinearLayout) main.findViewById(R.id.home_fragment_farm_list_linear_layout)).getChildAt(0).performClick();
        assertEquals(13, nextStarted(FarmDetailActivity.class).getIntExtra("pid", 0));
    }

    @Test
    public void withoutALocationFixNeitherCityNorFarmsAreShown() {
        // With both location permissions denied there is no fix, so no city or farms can load.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 年会团餐 is a tag shortcut's text; waiting for it shows the page has rendered even though no
        // farms will come.
        assertTrue(waitFor(() -> shownTexts(main).contains("年会团餐")));
        settle();

        assertEquals("定位中", text(main, R.id.home_fragment_top_location_text));
        assertEquals("", CurrentCity.getCityId());
        assertEquals(0, farmNames(main).size());
        // The loading dialog must be closed even though no farm request ran; getLatestDialog
        // returns null if no dialog was ever shown, which would throw here.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scrollingToTheBottomLoadsMoreUntilNoneAreLeft() {
        MainActivity main = startHome("转塘山居农家乐");
        assertEquals(15, farmNames(main).size());
        ScrollView scroll = main.findViewById(R.id.home_fragment_scroll_view);

        for (int i = 0; i < 2; i++) {
            // Content height minus viewport height is the largest scroll offset, for example 3000
            // - 1000 = 2000, which puts the view at its bottom.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
            // The scroll is reported only once frame dispatches the scroll change, which is what
            // starts the next page's load.
            frame(main);
            // The first pass loads the 16th farm, and the second gets an empty page, so the count
            // stays at 16.
            assertTrue(waitFor(() -> farmNames(main).size() == 16));
            settle();
        }
        List<String> names = farmNames(main);
        assertEquals("龙坞茶园农庄", names.get(0));
        // 16 distinct names show that the second, empty page added no duplicates.
        assertEquals(16, new java.util.HashSet<>(names).size());
    }

    /** Whether a carousel timer thread is alive. */
    private static boolean carouselTimerRuns() {
        // Scans the stacks of all live threads; startsWith also matches nested classes such as
        // HomeFragmentBanner$1.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(HomeFragmentBanner.class.getName())) return true;
            }
        }
        return false;
    }

    @Test
    public void aBannerFromTheCarouselOpensTheCouponList() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        assertTrue(waitFor(() -> farmNames(main).contains("转塘山居农家乐")));
        ViewPager pager = main.findViewById(R.id.home_fragment_banner_view_pager);
        ViewGroup dots = main.findViewById(R.id.home_fragment_banner_indicator_layout);
        // One indicator dot for each of the three banners.
        assertEquals(3, dots.getChildCount());

        // The carousel turns every 5 seconds.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 1));
        int dark = app.getResources().getColor(R.color.colorTextDark);
        // The dot of the current page takes colorTextDark and the others a different color.
        assertEquals(dark, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
        assertNotEquals(dark, ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
        // Tapping the page view with id 1 opens the coupon list with id extra 1.
        pager.findViewById(1).performClick();
        assertEquals(1, nextStarted(CouponsListActivity.class).getIntExtra("id", -1));

        // Closing the app ends the carousel's timer.
        assertTrue(carouselTimerRuns());
        home.pause().stop().destroy();
        // The timer's thread may still be finishing after destroy, so the check waits for it to be
        // gone.
        assertTrue(waitFor(() -> !carouselTimerRuns()));
    }

    @Test
    public void aServerOutOfReachClosesTheDialogAndAFailedLoadMoreCanBeRetried() {
        // The port comes from server_url, so a restarted server listens where the app connects.
        int port = URI.create(app.getString(R.string.server_url)).getPort();
        MainActivity main = startHome("转塘山居农家乐");
        ScrollView scroll = main.findViewById(R.id.home_fragment_scroll_view);
        server.stop();
        server = null;
        // With the server down this load-more request fails.
        scrollToEnd(scroll);
        settle();
        server = BackendServer.start(port);
        // The same scroll after the restart must load again, so a failed page does not block a
        // retry.
        scrollToEnd(scroll);
        assertTrue(waitFor(() -> farmNames(main).size() == 16));

        server.stop();
        server = null;
        // A fresh home with the server down: its loading dialog must still close when the request
        // fails.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void theNewsTickerAndTheNewsListOpenTheArticle() {
        // Real view animations, so the ViewFlipper's flip-in animation actually runs.
        ShadowView.setUseRealViewAnimations(true);
        MainActivity main = startHome("转塘山居农家乐");
        ViewFlipper ticker = main.findViewById(R.id.home_fragment_news_view_flipper);
        assertEquals(4, ticker.getChildCount());

        // The next title flips in after 3 seconds; a title is tappable once its flip-in is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Drawing starts the flip-in animation, after which child 1 is shown and responds to taps.
        frame(main);
        assertEquals(1, ticker.getDisplayedChild());
        assertEquals("富春江边吃鲜鱼的五个去处", shownTexts(ticker.getCurrentView()).get(0));
        ticker.getCurrentView().performClick();
        Intent detail = nextStarted(NewsDetailActivity.class);
        String url = detail.getStringExtra("newsUrl");
        // The url is the failure message; ticker title 1 opens article 3.
        assertTrue(url, url.endsWith("/article/3.html"));
        NewsDetailActivity page = start(detail);
        // The WebView is the first child of the content view's first child.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        main.findViewById(R.id.home_fragment_more_news_text_view).performClick();
        NewsListActivity news = start(nextStarted(NewsListActivity.class));
        RecyclerView rows = news.findViewById(R.id.news_list_recycler_view);
        // The news list has four rows, the same count as the ticker's titles; row 2 opens article
        // 2.
        assertTrue(waitFor(() -> rows.getChildCount() == 4));
        rows.getChildAt(2).performClick();
        assertTrue(nextStarted(NewsDetailActivity.class).getStringExtra("newsUrl").endsWith("/article/2.html"));
    }

    @Test
    public void tagShortcutsAndBrandImagesOpenTheirScreens() {
        MainActivity main = startHome("转塘山居农家乐");
        int[] tags = {R.id.home_fragment_tags_0, R.id.home_fragment_tags_1, R.id.home_fragment_tags_5, R.id.home_fragment_tags_6};
        List<String> texts = new ArrayList<>();
        // Reads the texts of tags 0, 4, 5 and 9.
        for (int id : new int[]{R.id.home_fragment_tags_0_text, R.id.home_fragment_tags_4_text,
                R.id.home_fragment_tags_5_text, R.id.home_fragment_tags_9_text}) {
            texts.add(text(main, id));
        }
        assertEquals(Arrays.asList("年会团餐", "垂钓", "优惠促销", "烧烤"), texts);

        // tags_0 opens group orders, tags_5 the coupon list, and tags_1 and tags_6 a
        // TargetActivity with their tag id and name.
        main.findViewById(R.id.home_fragment_tags_0).performClick();
        nextStarted(GroupOrderActivity.class);
        main.findViewById(R.id.home_fragment_tags_1).performClick();
        Intent use = nextStarted(TargetActivity.class);
        assertEquals(Arrays.asList(1, "亲子游"), Arrays.asList(use.getIntExtra("tid", 0), use.getStringExtra("tagName")));
        main.findViewById(R.id.home_fragment_tags_5).performClick();
        nextStarted(CouponsListActivity.class);
        main.findViewById(R.id.home_fragment_tags_6).performClick();
        Intent food = nextStarted(TargetActivity.class);
        assertEquals(Arrays.asList(6, "农家土菜"), Arrays.asList(food.getIntExtra("tid", 0), food.getStringExtra("tagName")));

        main.findViewById(R.id.home_fragment_brand_recommend2).performClick();
        // The second brand image opens the farm with pid 4.
        assertEquals(4, nextStarted(FarmDetailActivity.class).getIntExtra("pid", 0));
        main.findViewById(R.id.home_fragment_brand_recommend_more).performClick();
        Intent brands = nextStarted(TargetActivity.class);
        // "More" brands opens TargetActivity with tid -1 and the name 品牌农庄 instead of a tag.
        assertEquals(Arrays.asList(-1, "品牌农庄"), Arrays.asList(brands.getIntExtra("tid", 0), brands.getStringExtra("tagName")));
    }
}
