/*
 * Drives the refund flow end to end on the seed member's paid coupon. It opens the coupon list,
 * starts the refund screen from the row's refund button, ticks two reasons and types a
 * description. An image is fed back through a faked picker result before submitting. It then
 * returns to the list, refreshes it and checks both the row and the tab at index 2.
 */
package com.selvedor.android.customer.mineFragmentPages.myCoupons;

import static com.selvedor.android.customer.mineFragmentPages.MineTabScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/** The refund of the seed member's one paid coupon (it changes that coupon, so it has a class of its own). */
public class MyCouponsRefundTest extends AppTestBase {

    @Test
    public void refundWithOptionsReasonAndPickedImageMovesTheCouponToUsed() throws IOException {
        logIn("13900000001");
        MyCouponsActivity screen = open(R.id.mine_fragment_my_coupons);
        RecyclerView list = screen.findViewById(R.id.my_coupons_recycler_view);
        // The seed member starts with exactly one coupon, so its refund button is on row 0.
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.item_my_coupons_refund).performClick();
        // The click only records the started intent; start launches the refund screen from it.
        MyCouponsRefundActivity refund = start(shadowOf(screen).getNextStartedActivity());

        refund.findViewById(R.id.my_coupons_refund_checkbox0).performClick();
        refund.findViewById(R.id.my_coupons_refund_checkbox3).performClick();
        ((EditText) refund.findViewById(R.id.my_coupons_refund_description)).setText("行程取消");
        ImageView image = refund.findViewById(R.id.my_coupons_refund_add_image);
        // Kept so the later wait can tell the picked image from the placeholder, not just from
        // null.
        Drawable before = image.getDrawable();
        image.performClick();
        // Tapping the add-image view starts a picker for a result, and that request must ask for
        // content of any image type.
        ShadowActivity.IntentForResult picker = shadowOf(refund).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // A real 400 by 400 PNG is written to the cache so that a file exists behind the returned
        // Uri for the screen to load.
        File file = new File(app.getCacheDir(), "picked.png");
        try (OutputStream png = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Uri picked = Uri.fromFile(file);
        // Answers the picker's request with RESULT_OK and the file Uri as data, as a gallery
        // would.
        shadowOf(refund).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(waitFor(() -> image.getDrawable() != null && image.getDrawable() != before));

        refund.findViewById(R.id.my_coupons_refund_submit).performClick();
        // Submitting must finish the refund screen and leave the submitted toast.
        assertTrue(waitFor(refund::isFinishing));
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());

        dragToRefresh((SwipeRefreshLayout) screen.findViewById(R.id.my_coupons_swipe_refresh_layout));
        // After the refresh the single row shows the refunded status, and its texts are only
        // status and date, so the refund button is no longer shown.
        assertTrue(waitFor(() -> list.getChildCount() == 1 && shownTexts(list).contains("已退款")));
        assertEquals(List.of("已退款", "2019-05-01"), shownTexts(list.getChildAt(0)));
        ((RadioGroup) screen.findViewById(R.id.my_coupons_radio_group)).getChildAt(2).performClick();
        assertTrue(waitFor(() -> list.getChildCount() == 1));
    }
}
