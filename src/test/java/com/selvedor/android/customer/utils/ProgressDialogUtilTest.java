/*
 * Checks that the progress dialog follows the screen that asks for it: once a screen that showed
 * it is finished and destroyed, showing it for a new activity must give a dialog owned by that
 * activity and on screen.
 */
package com.selvedor.android.customer.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.selvedor.android.customer.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProgressDialogUtilTest extends AppTestBase {

    @Test
    public void aScreenClosedWhileLoadingLeavesTheNextScreenItsOwnDialog() {
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        ProgressDialogUtil.showProgressDialog(closed.get());
        // finish() comes before the lifecycle teardown, as when a screen closes while its dialog
        // is still up.
        closed.get().finish();
        closed.pause().stop().destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogUtil.showProgressDialog(next);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertSame(next, shown.getOwnerActivity());
        assertTrue(shown.isShowing());
    }
}
