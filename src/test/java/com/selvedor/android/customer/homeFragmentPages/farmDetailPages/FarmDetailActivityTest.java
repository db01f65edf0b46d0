/*
 * Robolectric tests of the farm detail screen: opening from the home list, unknown or incomplete
 * farms, map permission results, collecting with a login, sharing to WeChat Moments, the
 * more-products list and the clearing of reused product rows. Tests open farms by the "pid" extra
 * and wait for the server's replies before they assert. The detail test's click helper idles the
 * main looper after each tap so that consecutive taps on one screen all register. Results depend
 * on the server seed, and the last test appends a product to that seed by reflection before it
 * opens the screen.
 */
package com.selvedor.android.customer.homeFragmentPages.farmDetailPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;
import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.mineFragmentPages.myCollectionComment.MyCollectionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class FarmDetailActivityTest extends AppTestBase {

    /**
     * Starts the detail screen for the farm id passed in the "pid" extra.
     */
    private FarmDetailActivity open(int pid) {
        return start(new Intent(app, FarmDetailActivity.class).putExtra("pid", pid));
    }

    /** Clicks a view and lets ButterKnife's one-click-per-frame guard reset, as a frame would. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the resource id the collection icon's drawable came from, which is ic_collection
     * before collecting and ic_collection_selected after.
     */
    private static int iconOf(FarmDetailActivity activity) {
        ImageView icon = activity.findViewById(R.id.farm_detail_collection_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks among touchable views for the first one that has a click listener and shows the text;
     * a null return lets the caller's waitFor keep polling until the home list has loaded.
     */
    private static View rowWith(View root, String text) {
        for (View v : root.getTouchables()) {
            if (v.hasOnClickListeners() && shownTexts(v).contains(text)) return v;
        }
        return null;
    }

    @Test
    public void homeListRowOpensTheFarmWithItsInfoProductsFacilitiesImagesMapAndPhone() {
        // setup runs the full create-start-resume lifecycle, so MainActivity's home list asks for
        // farms.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> rowWith(main.getWindow().getDecorView(), "龙坞茶园农庄") != null));
        rowWith(main.getWindow().getDecorView(), "龙坞茶园农庄").performClick();
        // nextStarted, given the class, takes the detail screen that the row tap requested.
        FarmDetailActivity detail = start(nextStarted(FarmDetailActivity.class));
        // The products and the facility names come in two replies after the farm's, in either order.
        assertTrue(waitFor(() -> shownTexts(detail).containsAll(List.of("停车场  WiFi  ", "龙坞茶园农庄", "品牌商家",
                "杭州市西湖区转塘街道", "龙坞茶村", "人均消费80/人", "龙井虾仁", "明前龙井(250g)", "30亩", "空调包厢  宴会厅  ",
                "龙坞九曲红梅制茶技艺，每年春茶季可体验手工炒茶。"))));
        List<String> texts = shownTexts(detail);
        // Only the format of the distance is checked, since its value depends on location: 距您,
        // some digits, a dot, one digit, km, as in 距您3.5km.
        assertTrue(texts.stream().anyMatch(t -> t.matches("距您\\d+\\.\\dkm")));
        // The farm has two facilities and one environment image.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.farm_detail_facility_recycler_view)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.farm_detail_environment_recycler_view)).getAdapter().getItemCount());

        AMap map = ((MapView) detail.findViewById(R.id.farm_detail_gao_de)).getMap();
        Marker marker = map.getMapScreenMarkers().get(0);
        assertEquals("龙坞茶园农庄", marker.getTitle());
        // The marker and the camera are checked against the farm's coordinates with a tolerance of
        // 1e-4 degrees.
        assertEquals(30.1672, marker.getPosition().latitude, 1e-4);
        assertEquals(120.0853, map.getCameraPosition().target.longitude, 1e-4);

        // ACTION_DIAL only fills the dialer and needs no call permission; the tel: URI carries the
        // farm's number.
        click(detail.findViewById(R.id.farm_detail_mobile));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-55500001", dial.getDataString());
    }

    @Test
    public void missingFarmContactOrCultureAreToldOrHidden() {
        // The server has no farm 99, so the screen toasts that the farm does not exist and holds
        // no detail.
        FarmDetailActivity unknown = open(99);
        assertTrue(waitFor(() -> "农庄不存在".equals(ShadowToast.getTextOfLatestToast())));
        // No detail has arrived, as before a slow reply: a tap is told like a farm with no contact
        click(unknown.findViewById(R.id.farm_detail_mobile));
        assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
        // A null next intent means the tap started no dialer.
        assertNull(shadowOf(app).getNextStartedActivity());
        click(unknown.findViewById(R.id.farm_detail_share));
        assertEquals("农庄没有可分享的大图", ShadowToast.getTextOfLatestToast());
        // With no share image, no share sheet fragment is added.
        assertNull(unknown.getSupportFragmentManager().findFragmentByTag("bottom_share"));

        // Farm 14 has no contact and no culture data, so both culture views are hidden, and the
        // phone tap only toasts.
        FarmDetailActivity noContact = open(14);
        assertTrue(waitFor(() -> shownTexts(noContact).contains("东山橘园农家乐")));
        assertEquals(View.GONE, noContact.findViewById(R.id.farm_detail_culture_description).getVisibility());
        assertEquals(View.GONE, noContact.findViewById(R.id.farm_detail_culture_image).getVisibility());
        click(noContact.findViewById(R.id.farm_detail_mobile));
        assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mapPermissionResultsReachTheMapAndTheBaseScreenByTheirOwnCodes() {
        // Denying both permissions makes the screen ask for them when it opens.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        FarmDetailActivity detail = open(2);
        // Request code 1 tells the map's permission request apart from the base screen's code 0.
        assertTrue(waitFor(() -> shadowOf(detail).getLastRequestedPermission().requestCode == 1));
        String[] asked = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // The start screen's request (code 0) is still open, so Android cancels this one with an
        // empty result, and the map shows its marker anyway.
        AMap map = ((MapView) detail.findViewById(R.id.farm_detail_gao_de)).getMap();
        assertEquals("转塘山居农家乐", map.getMapScreenMarkers().get(0).getTitle());

        // Denials are fed to each code in turn; each code shows its own toast, and a refusal
        // removes no marker from the map.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        detail.onRequestPermissionsResult(0, asked, refused);
        assertEquals("必须同意权限", ShadowToast.getTextOfLatestToast());
        detail.onRequestPermissionsResult(1, asked, refused);
        assertEquals("必须同意所有权限才能显示地图位置", ShadowToast.getTextOfLatestToast());
        assertEquals(1, map.getMapScreenMarkers().size());
    }

    @Test
    public void collectNeedsALoginThenFlipsTheIconAndMyCollectionsFollows() {
        FarmDetailActivity detail = open(1);
        assertTrue(waitFor(() -> shownTexts(detail).contains("龙坞茶园农庄")));
        // Without a login, the tap toasts the login prompt and the icon keeps its unselected
        // drawable.
        click(detail.findViewById(R.id.farm_detail_collection));
        assertTrue(waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(R.drawable.ic_collection, iconOf(detail));

        logIn("13900000101");
        click(detail.findViewById(R.id.farm_detail_collection));
        assertTrue(waitFor(() -> iconOf(detail) == R.drawable.ic_collection_selected));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A freshly built MyCollectionActivity fetches the collections, so the farm showing there
        // proves the server recorded the collection.
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertTrue(waitFor(() -> shownTexts(mine).contains("龙坞茶园农庄")));

        // A reopened screen shows the selected icon from the server's state, and its tap removes
        // the collection.
        FarmDetailActivity again = open(1);
        assertTrue(waitFor(() -> iconOf(again) == R.drawable.ic_collection_selected));
        click(again.findViewById(R.id.farm_detail_collection));
        assertTrue(waitFor(() -> iconOf(again) == R.drawable.ic_collection));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        MyCollectionActivity after = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // settle waits out pending work, since nothing can be polled for when asserting that a
        // text is absent.
        settle();
        assertFalse(shownTexts(after).contains("龙坞茶园农庄"));
    }

    @Test
    public void shareSendsTheFarmPageToWeChatMoments() {
        FarmDetailActivity detail = open(1);
        assertTrue(waitFor(() -> shownTexts(detail).contains("龙坞茶园农庄")));
        click(detail.findViewById(R.id.farm_detail_share));
        // The share tap adds a bottom sheet fragment under the tag bottom_share.
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("bottom_share");
        RecyclerView targets = sheet.getDialog().findViewById(R.id.item_bottom_share_dialog_fragment_recycler_view);
        // The target list attaches rows only after a layout; child 1 is the Moments target.
        targets.measure(0, 0);
        targets.layout(0, 0, 1080, 400);
        assertTrue(shownTexts(targets.getChildAt(1)).contains("朋友圈"));
        targets.getChildAt(1).performClick();

        // WeChat is not installed: the SDK's request to it is the only trace
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
        }));
        // The request extras carry the farm's title, address, a scene value and thumbnail bytes,
        // all packed by the SDK.
        Bundle req = shadowOf(app).getNextStartedActivity().getExtras();
        assertEquals("龙坞茶园农庄", req.getString("_wxobject_title"));
        assertEquals("杭州市西湖区转塘街道", req.getString("_wxobject_description"));
        assertEquals(1, req.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertNotNull(req.getByteArray("_wxobject_thumbdata"));
        // Picking a target dismisses the sheet, so the tag no longer finds it.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("bottom_share"));
    }

    @Test
    public void moreProductsListsEveryProductOfTheFarm() {
        FarmDetailActivity detail = open(4);
        // Farm 4 has two products, and the more-products screen lists both with labelled name and
        // price.
        click(detail.findViewById(R.id.farm_detail_more_products));
        FarmProductMoreActivity more = start(shadowOf(app).getNextStartedActivity());
        assertTrue(waitFor(() -> shownTexts(more).contains("菜品名：笋干老鸭煲")));
        assertTrue(shownTexts(more).containsAll(List.of("菜品名：径山茶宴套餐", "菜品价格：398")));
        assertEquals(2, ((RecyclerView) more.findViewById(R.id.farm_product_more_recycler_view)).getAdapter().getItemCount());
    }

    /** Binds a shown row, once its picture has loaded, to the product with no picture (the second). */
    private static ImageView reusedForBareProduct(RecyclerView list, int imageId) {
        // The list is laid out so that child 0 exists before it is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        View row = list.getChildAt(0);
        // An imageId of 0 means the row's first child is itself the ImageView, as in the
        // more-products rows.
        ImageView image = imageId != 0 ? row.findViewById(imageId) : (ImageView) ((ViewGroup) row).getChildAt(0);
        // The picture must have loaded first, so that the rebind has a bitmap to clear.
        assertTrue(waitFor(() -> image.getDrawable() instanceof BitmapDrawable));
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        return image;
    }

    @Test
    public void aProductWithoutAPictureShowsNoneInAReusedRow() {
        // Builds a picture-less product for farm 7 and appends it to the server's seed products,
        // so both the detail list and the more-products list include it.
        JsonObject bare = new JsonObject();
        bare.addProperty("id", 99);
        bare.addProperty("pid", 7);
        bare.addProperty("product_name", "土法笋干");
        bare.addProperty("price", "30");
        bare.addProperty("image", "");
        ReflectionHelpers.<JsonObject>getField(server, "seed").getAsJsonArray("products").add(bare);

        FarmDetailActivity detail = open(7);
        assertTrue(waitFor(() -> shownTexts(detail).contains("土法笋干")));
        // A null drawable after the rebind shows that the reused row dropped the earlier product's
        // picture.
        assertNull(reusedForBareProduct(detail.findViewById(R.id.farm_detail_products_recycler_view), R.id.farm_product_item_image).getDrawable());

        click(detail.findViewById(R.id.farm_detail_more_products));
        FarmProductMoreActivity more = start(shadowOf(app).getNextStartedActivity());
        assertTrue(waitFor(() -> shownTexts(more).contains("菜品名：土法笋干")));
        assertNull(reusedForBareProduct(more.findViewById(R.id.farm_product_more_recycler_view), 0).getDrawable());
    }
}
