/*
 * Robolectric tests cover the Mine tab of MainActivity: the profile loaded from the backend,
 * changing the avatar through the system picker with its storage-permission step and size limit,
 * logout, binding WeChat, the share sheet, and the customer-service dial dialog. avatarColour
 * renders the avatar view into an offscreen bitmap and reads its centre, so it checks what is
 * drawn rather than what drawable is set. pickImage and answerPermissionRequest reply to the
 * request-for-result that the activity last started, so a tap that starts that request must come
 * before each of them. Backend state is read back through post to confirm what the app sent.
 */
package com.selvedor.android.customer.mineFragmentPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selvedor.android.customer.AppTestBase;
import com.selvedor.android.customer.MainActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.utils.SharedPreferencesUtil;
import com.selvedor.android.customer.wxapi.WeChat;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Native graphics mode is needed so that drawing, PNG encoding and decoding produce real pixels
 * for the colour checks.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineFragmentTest extends AppTestBase {

    /** The colour in the middle of the avatar as it is drawn. */
    private static int avatarColour(MainActivity main) {
        View avatar = main.findViewById(R.id.mine_fragment_avatar);
        // Bitmap.createBitmap throws for a width or height of zero, so the avatar must already be
        // laid out when this runs.
        Bitmap bitmap = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(bitmap));
        return bitmap.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
    }

    /** The picker that the avatar opened answers with a one-colour PNG of that size, as the system would. */
    private void pickImage(MainActivity main, int size, int colour) throws IOException {
        // The picker request is taken from the activity and must be a GET_CONTENT intent, which
        // proves the avatar tap opened a content picker.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        // Putting the size in the file name keeps images of different sizes from overwriting each
        // other in the cache directory.
        File file = new File(app.getCacheDir(), "picked" + size + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so every pixel keeps the exact colour
            // that the avatar check later compares.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is matched to the pending request by its intent and carries a file Uri, as a
        // picker returns one.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void profileShowsAvatarAndNameAndAPickedImageBecomesTheAvatar() throws Exception {
        logIn("13900000001");
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        assertTrue(waitFor(() -> shownTexts(main).contains("小林")));
        assertFalse(shownTexts(main).contains("登录/注册"));
        // The loaded name is also cached in shared preferences under userName.
        assertEquals("小林", SharedPreferencesUtil.get("userName", ""));
        assertTrue(waitFor(() -> ((ImageView) main.findViewById(R.id.mine_fragment_avatar)).getDrawable() != null));

        main.findViewById(R.id.mine_fragment_avatar).performClick();
        pickImage(main, 400, Color.RED);
        assertTrue(waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> avatarColour(main) == Color.RED));
        // The backend's profile must now point at an uploaded file, which shows that the image was
        // sent and not only shown.
        assertTrue(post("api/member/getInfo").getJSONObject("data").getString("plogo").contains("/upload/"));
    }

    /** The system's permission dialog answers the activity's last request. */
    private static void answerPermissionRequest(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked, and the answer below holds one result
        // for it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission answer is delivered as the result of the activity started for the
        // request, with the names and results extras a permission dialog returns.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void changingTheAvatarAsksForStorageAndRefusesASmallImage() throws Exception {
        logIn("13912000002");
        // Denying the permission first forces the app to ask for it, both at start and on the
        // avatar tap.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        answerPermissionRequest(main, PackageManager.PERMISSION_DENIED); // asked at the app's start
        assertEquals("必须同意权限", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.mine_fragment_avatar).performClick();
        answerPermissionRequest(main, PackageManager.PERMISSION_DENIED);
        assertEquals("只有同意权限才能更换图片", ShadowToast.getTextOfLatestToast());
        // After a refusal the picker must not open, so no request for a result is pending.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        main.findViewById(R.id.mine_fragment_avatar).performClick();
        answerPermissionRequest(main, PackageManager.PERMISSION_GRANTED);
        // A 100x100 image is below the 320x320 minimum, so it is refused before any upload.
        pickImage(main, 100, Color.BLUE);
        assertEquals("图片宽高不能小于320x320", ShadowToast.getTextOfLatestToast());
        settle();
        // After settling, the profile logo is still empty, which confirms that the small image was
        // never uploaded.
        assertEquals("", post("api/member/getInfo").getJSONObject("data").getString("plogo"));
    }

    @Test
    public void logoutClearsTheTokenAndTheTabOffersLoginAgain() {
        logIn("13912000003");
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        main.findViewById(R.id.mine_fragment_setting).performClick();
        settle();
        // The settings row leads to logout here: the token is emptied and the bottom bar returns
        // to home.
        assertEquals("", AuthToken.getInstance().getAuthToken());
        assertEquals(R.id.bottom_navigation_home,
                ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.bottom_navigation_mine);
        settle();
        assertTrue(shownTexts(main).contains("登录/注册"));
        assertFalse(shownTexts(main).contains("退出登录"));
        // An opaque light grey at the centre means the logged-out avatar shows a placeholder
        // instead of the old photo.
        assertEquals(0xFFDDDDDD, avatarColour(main));
        main.findViewById(R.id.mine_fragment_avatar).performClick();
        // Without a login, tapping the avatar opens the login screen instead of the picker.
        nextStarted(LoginActivity.class);
    }

    @Test
    public void bindWeChatSendsItsOpenidAndToastsTheAnswer() {
        logIn("13912000004");
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        main.findViewById(R.id.mine_fragment_bind_wx).performClick();
        assertEquals("snsapi_userinfo", WeChat.lastRequest().getStringExtra("_wxapi_sendauth_req_scope"));
        // Error code 0 is a successful WeChat reply, and the backend is expected to turn "bind4"
        // into the openid "openid_bind4", which the wx_login check below then finds bound.
        WeChat.answerLogin(0, "bind4");
        assertTrue(waitFor(() -> "绑定成功，下次可用微信直接登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, post("api/v2/passport/wx_login", "openid", "openid_bind4").optInt("code"));

        logIn("13912000005");
        // A second account on the same MainActivity tries to bind the same WeChat and must be
        // refused with the backend's message.
        main.findViewById(R.id.mine_fragment_bind_wx).performClick();
        assertNotNull(WeChat.lastRequest());
        WeChat.answerLogin(0, "bind4");
        assertTrue(waitFor(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast())));

        AuthToken.cleanAuthToken();
        // With no token the bind is stopped locally with a toast, and the assertion below expects
        // no WeChat request.
        main.findViewById(R.id.mine_fragment_bind_wx).performClick();
        assertEquals("请先用手机号登录，然后再进行绑定", ShadowToast.getTextOfLatestToast());
        assertNull(WeChat.lastRequest());
    }

    @Test
    public void shareSendsTheAppTextToWeChatMomentsAndClosesTheSheet() {
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        main.findViewById(R.id.mine_fragment_share_app).performClick();
        settle();
        // The sheet is looked up by tag in the child fragment manager of the fragment shown in the
        // main frame.
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_view_frame_layout).getChildFragmentManager().findFragmentByTag("bottom_share");
        assertEquals("[分享到, 微信, 朋友圈, 取消]", shownTexts(sheet.getDialog().getWindow().getDecorView()).toString());
        RecyclerView targets = sheet.getDialog().findViewById(R.id.item_bottom_share_dialog_fragment_recycler_view);
        // Child 1 is the second share target, and scene value 1 in the WeChat SDK means Moments.
        targets.getChildAt(1).performClick();
        settle();

        Intent request = WeChat.lastRequest();
        assertEquals("微信分享内容", request.getStringExtra("_wxtextobject_text"));
        assertEquals(1, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // A dismissed DialogFragment no longer holds a dialog, so null shows the sheet closed
        // after sharing.
        assertNull(sheet.getDialog());
    }

    @Test
    public void contactServiceDialsOnlyWhenConfirmed() {
        MainActivity main = openTab(R.id.bottom_navigation_mine).get();
        main.findViewById(R.id.mine_fragment_contact_service).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[拨打电话, 010-55501234, 取消, 确定]", shownTexts(dialog.getWindow().getDecorView()).toString());
        // Cancel must close the dialog without starting any activity.
        dialog.findViewById(R.id.item_my_alert_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.mine_fragment_contact_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_my_alert_dialog_ensure).performClick();
        // Confirming starts ACTION_DIAL, which only fills in the dialer and needs no call
        // permission.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-55501234", dial.getDataString());
    }
}
