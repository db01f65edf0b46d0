/*
 * Builds the app's account tab. The screen is a set of tappable rows that open the order, coupon,
 * collection and comment pages, plus actions to change the avatar, log out, share, call support
 * and link a WeChat account. Whether the user counts as logged in is decided once, in
 * onCreateView, from whether the stored auth token is non-empty. That isLogin flag then gates
 * profile loading and what an avatar tap does. An avatar change runs as a chain: storage
 * permission check, Matisse picker, image upload, then a server call that records the new logo.
 * WeChat binding starts in bindWx and ends when a local broadcast, listened for only between
 * onResume and onPause, delivers an openid to sendOpenid.
 */
package com.selvedor.android.customer.mineFragmentPages;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.BottomShareDialogFragment;
import com.selvedor.android.customer.commonUis.MyAlertDialog;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsListActivity;
import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;
import com.selvedor.android.customer.mineFragmentPages.myCollectionComment.MyCollectionActivity;
import com.selvedor.android.customer.mineFragmentPages.myCollectionComment.MyCommentActivity;
import com.selvedor.android.customer.mineFragmentPages.myCoupons.MyCouponsActivity;
import com.selvedor.android.customer.mineFragmentPages.myOrderManager.MyOrderManagerActivity;
import com.selvedor.android.customer.mineFragmentPages.myPreOrder.MyPreOrderListActivity;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.MyGlideEngine;
import com.selvedor.android.customer.utils.ProgressDialogUtil;
import com.selvedor.android.customer.utils.SharedPreferencesUtil;
import com.selvedor.android.customer.utils.SizeFilter;
import com.selvedor.android.customer.utils.UploadImage;
import com.selvedor.android.customer.utils.WXUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the one click listener for the avatar and every row, and onClick
 * dispatches on the tapped view's id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * The host activity, cast once in onActivityCreated. HTTP calls, Glide loads, toasts and
     * broadcast registration all use it as their context, so those paths assume it is set before
     * any click, resume or callback.
     */
    private AppCompatActivity mAppCompatActivity;
    /**
     * Assigned only in onCreateView from the token present at that moment and never recomputed, so
     * a login finished elsewhere is seen only when the view is created again.
     */
    private boolean isLogin;
    private CircleImageView mCircleImageView;
    private TextView userNameTextView;

    /**
     * Request codes for the permission prompt and the Matisse picker. onRequestPermissionsResult
     * and onActivityResult compare against these to pick their branch.
     */
    private final int REQUEST_PERMISSION_CODE = 0;
    private final int REQUEST_IMAGES_CODE = 1;

    /**
     * A new instance is made on each onResume and the same instance is unregistered on the next
     * onPause, so register and unregister always act on a matching pair.
     */
    private WXLoginBroadcastReceiver mBroadcastReceiver;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mine_fragment_layout, container, false);

        TextView loginTextView = (TextView) view.findViewById(R.id.mine_fragment_login);

        // An empty token means not logged in. When a token exists the login prompt is hidden;
        // otherwise tapping it opens LoginActivity.
        String authToken = AuthToken.getInstance().getAuthToken();
        if(!authToken.isEmpty()){
            this.isLogin = true;
            loginTextView.setVisibility(View.GONE);
        }else{
            this.isLogin = false;
            loginTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
        }

        this.mCircleImageView = (CircleImageView)view.findViewById(R.id.mine_fragment_avatar);
        this.mCircleImageView.setOnClickListener(this);

        this.userNameTextView = (TextView)view.findViewById(R.id.mine_fragment_user_name);

        LinearLayout settingLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_setting);
        // The settings row, which logs out when tapped, is shown only when a token exists. While
        // hidden it gets no listener.
        if(AuthToken.getInstance().getAuthToken().isEmpty()){
            settingLayout.setVisibility(View.GONE);
        }else{
            settingLayout.setVisibility(View.VISIBLE);
            settingLayout.setOnClickListener(this);
        }

        LinearLayout myCouponsLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_my_coupons);
        myCouponsLayout.setOnClickListener(this);
        LinearLayout myPreOrderLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_my_pre_order);
        myPreOrderLayout.setOnClickListener(this);
        LinearLayout myOrderManagerLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_my_order_manager);
        myOrderManagerLayout.setOnClickListener(this);

        LinearLayout buyCouponsLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_buy_coupons);
        buyCouponsLayout.setOnClickListener(this);
        LinearLayout myCollectionLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_my_collections);
        myCollectionLayout.setOnClickListener(this);
        LinearLayout myCommentLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_my_comments);
        myCommentLayout.setOnClickListener(this);
        LinearLayout groupOrderLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_group_order);
        groupOrderLayout.setOnClickListener(this);

        LinearLayout shareAppLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_share_app);
        shareAppLayout.setOnClickListener(this);
        LinearLayout feedBackLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_feedback);
        feedBackLayout.setOnClickListener(this);
        LinearLayout contactServiceLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_contact_service);
        contactServiceLayout.setOnClickListener(this);

        LinearLayout bindWxLayout = (LinearLayout)view.findViewById(R.id.mine_fragment_bind_wx);
        bindWxLayout.setOnClickListener(this);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity is cached here because it is attached by this callback. The second cast is
        // the same object, checked for null before the action bar title is set.
        this.mAppCompatActivity = (AppCompatActivity) getActivity();

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if(appCompatActivity != null){
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if(actionBar != null){
                actionBar.setTitle("我的");
            }
        }

        // The profile is fetched only for a logged-in user, using the flag set in onCreateView,
        // which runs before this callback.
        if(this.isLogin) {
            getUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Tapping the avatar opens the image change flow when logged in and otherwise sends
            // the user to the login screen.
            case R.id.mine_fragment_avatar:
                if(isLogin) {
                    changeAvatar();
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // The settings row performs a logout directly, with no confirmation dialog.
            case R.id.mine_fragment_setting:
                logout();
                break;
            case R.id.mine_fragment_my_coupons:
                startActivity(new Intent(this.mAppCompatActivity, MyCouponsActivity.class));
                break;
            case R.id.mine_fragment_my_pre_order:
                startActivity(new Intent(this.mAppCompatActivity, MyPreOrderListActivity.class));
                break;
            case R.id.mine_fragment_my_order_manager:
                startActivity(new Intent(this.mAppCompatActivity, MyOrderManagerActivity.class));
                break;
            case R.id.mine_fragment_buy_coupons:
                startActivity(new Intent(this.mAppCompatActivity, CouponsListActivity.class));
                break;
            case R.id.mine_fragment_my_collections:
                startActivity(new Intent(this.mAppCompatActivity, MyCollectionActivity.class));
                break;
            case R.id.mine_fragment_my_comments:
                startActivity(new Intent(this.mAppCompatActivity, MyCommentActivity.class));
                break;
            case R.id.mine_fragment_group_order:
                break;
            case R.id.mine_fragment_share_app:
                shareApp();
                break;
            case R.id.mine_fragment_feedback:
                break;
            case R.id.mine_fragment_contact_service:
                contactService();
                break;
            case R.id.mine_fragment_bind_wx:
                bindWx();
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // 微信授权回调：注册广播接收器
        this.mBroadcastReceiver = new WXLoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one the sender uses, or onReceive never fires.
        // LocalBroadcastManager delivers only within this app's process.
        intentFilter.addAction("com.selvedor.android.customer.mineFragmentPages.login_WX_LOGIN");
        LocalBroadcastManager.getInstance(this.mAppCompatActivity).registerReceiver(this.mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // 微信授权回调：解除注册
        LocalBroadcastManager.getInstance(this.mAppCompatActivity).unregisterReceiver(this.mBroadcastReceiver);
    }

    /**
     * Posts to the member info endpoint with no parameters and parses the reply with Gson into
     * UserInfoModel, where code 0 means success. A non-empty logo URL is loaded into the round
     * avatar view. The user name is then stored and shown.
     */
    private void getUserInfo() {
        HttpUtil httpUtil = new HttpUtil(this.mAppCompatActivity);
        httpUtil.nzPOST("api/member/getInfo", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                UserInfoModel userInfoModel = new Gson().fromJson(response, UserInfoModel.class);
                if(userInfoModel.getCode() == 0){
                    if(!userInfoModel.getData().getPlogo().isEmpty()) {
                        GlideApp.with(mAppCompatActivity)
                                .load(userInfoModel.getData().getPlogo())
                                .into(mCircleImageView);
                    }

                    String userName = userInfoModel.getData().getUsername();
                    // The name is saved to shared preferences under userName before the empty
                    // check, so an empty name is stored as well, though it is not displayed.
                    SharedPreferencesUtil.store("userName", userName);

                    if(!userName.isEmpty()){
                        userNameTextView.setVisibility(View.VISIBLE);
                        userNameTextView.setText(userName);
                    }
                }



            }
        });
    }

    private void changeAvatar() {
        // WRITE_EXTERNAL_STORAGE must be granted before the picker opens. The fragment's own
        // requestPermissions is used so the answer returns to this fragment's
        // onRequestPermissionsResult rather than only to the activity.
        if (ContextCompat.checkSelfPermission(this.mAppCompatActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
        }else{
            selectImages();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode == REQUEST_PERMISSION_CODE){
            // An empty grantResults array is treated like a denial. The user gets a toast and the
            // picker stays closed.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                selectImages();
            }else{
                Toast.makeText(this.mAppCompatActivity, "只有同意权限才能更换图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void selectImages() {
        // Matisse is started from the fragment, so its result comes back to this fragment's
        // onActivityResult under REQUEST_IMAGES_CODE. Only one image can be picked. SizeFilter
        // receives 320, 320 and 5*1024*1024 = 5,242,880 as its limits.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(1)
                .addFilter(new SizeFilter(320, 320, 5*1024*1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(1.0f)
                .imageEngine(new MyGlideEngine())
                .forResult(REQUEST_IMAGES_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_IMAGES_CODE && resultCode == Activity.RESULT_OK){
            // obtainResult reads the chosen URIs from the result intent. Only the first is
            // uploaded, which matches maxSelectable(1); an empty list skips the upload.
            List<Uri> uriList = Matisse.obtainResult(data);

            if(!uriList.isEmpty()){
                UploadImage.uploadAvatar(mAppCompatActivity, uriList.get(0), new UploadImage.OneCallback() {
                    @Override
                    public void callback(String result) {
                        // The upload result holds two comma-separated values. The first is sent to
                        // the server as plogo, and the second is the URL shown in the avatar once
                        // the server accepts it. For a result of a,b, plogoUrl is a and fileUrl is
                        // b.
                        final String plogoUrl = result.split(",")[0];
                        final String fileUrl = result.split(",")[1];

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("plogo", plogoUrl);

                        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
                        httpUtil.nzPOST("api/member/uplogo", params, new HttpUtil.CallbackListener() {
                            @Override
                            public void onResponse(String result) {
                                try{
                                    JSONObject responseJson = new JSONObject(result);
                                    // The avatar on screen changes only when the server replies
                                    // with code 0. Any other code leaves the old picture with no
                                    // message.
                                    if(responseJson.getInt("code") == 0){
                                        GlideApp.with(mAppCompatActivity)
                                                .load(fileUrl)
                                                .into(mCircleImageView);

                                        Toast.makeText(mAppCompatActivity,
                                                "上传头像成功", Toast.LENGTH_SHORT).show();
                                    }
                                }catch(JSONException e){
                                    // A reply that is not valid JSON is only logged, and the
                                    // avatar stays as it was.
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                });
            }
        }

    }

    /**
     * 退出系统
     */
    private void logout() {
        // getActivity returns null when the fragment is detached, and then logout does nothing at
        // all.
        Activity activity = getActivity();
        if(activity == null){
            return;
        }

        // The stored token is cleared first. Then the host's bottom navigation selects its home
        // item, so the user is taken off this tab.
        AuthToken.cleanAuthToken();

        BottomNavigationView bottomNavigation = (BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view);
        bottomNavigation.setSelectedItemId(R.id.bottom_navigation_home);
    }

    private void contactService() {
        String phoneNumStr = "010-55501234";
        // ACTION_DIAL needs a tel: URI. It opens the dialer with the number filled in rather than
        // placing the call, so no call permission is requested.
        final String telUrl = "tel:" + phoneNumStr;

        // The dialog shows the number as its message. Only the positive button opens the dialer;
        // the negative listener does nothing.
        MyAlertDialog myAlertDialog = new MyAlertDialog.Builder(this.mAppCompatActivity)
                .setTitle("拨打电话")
                .setMessage(phoneNumStr)
                .setPositiveButton("确定", new MyAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(boolean isPositive) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(telUrl));
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new MyAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(boolean isPositive) {

                    }
                })
                .create();
        myAlertDialog.show();


    }

    /**
     * Opens a bottom sheet of share targets as a child fragment, so it belongs to this fragment's
     * child manager under the tag bottom_share.
     */
    private void shareApp() {
        BottomShareDialogFragment bottomShareDialogFragment = new BottomShareDialogFragment();
        bottomShareDialogFragment.setOnShareItemClickListener(new BottomShareDialogFragment.OnShareItemClickListener() {
            @Override
            public void onShare(int shareItemIndex) {
                WXUtils.registerToWx(getActivity());
                // shareItemIndex % 2 folds the tapped index into 0 or 1 before passing it to
                // WXUtils: index 0 gives 0, 1 gives 1, 2 gives 0 and 3 gives 1. registerToWx runs
                // on every tap, just before the message is sent.
                WXUtils.shareTextMessage(shareItemIndex % 2, "微信分享内容");
            }
        });
        bottomShareDialogFragment.show(getChildFragmentManager(), "bottom_share");

    }

    /**
     * Binding requires an existing phone-number login. With an empty token it only shows a toast.
     * Otherwise it registers with WeChat and starts its login; the outcome returns through
     * WXLoginBroadcastReceiver, which only receives while this fragment is resumed.
     */
    private void bindWx() {
        AuthToken authToken = AuthToken.getInstance();
        if (authToken.getAuthToken().isEmpty()) {
            Toast.makeText(mAppCompatActivity, "请先用手机号登录，然后再进行绑定", Toast.LENGTH_SHORT).show();
        } else{
            WXUtils.registerToWx(this.mAppCompatActivity);
            WXUtils.wxLogin();
        }
    }

    private void sendOpenid(String openid) {
        // The progress dialog stays up until the bind response arrives and is closed first thing
        // in onResponse.
        ProgressDialogUtil.showProgressDialog(mAppCompatActivity);

        Map<String, String> params = new HashMap<>();
        params.put("openid", openid);

        HttpUtil httpUtil = new HttpUtil(this.mAppCompatActivity);
        httpUtil.nzPOST("api/member/wx_bind_account", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                ProgressDialogUtil.closeProgressDialog();

                try {
                    JSONObject responseJson = new JSONObject(response);
                    // Code 0 shows a success toast. Any other code shows the server's info text.
                    if(responseJson.getInt("code") == 0){
                        Toast.makeText(mAppCompatActivity,
                                "绑定成功，下次可用微信直接登录", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(mAppCompatActivity,
                                responseJson.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // When the reply is not JSON, the dialog has already been closed, and the
                    // error is only logged without telling the user.
                    e.printStackTrace();
                }
            }
        });
    }

    // 微信授权回调广播接收器
    class WXLoginBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // errCode and openid are read as string extras from the broadcast intent.
            String errCode = intent.getStringExtra("errCode");
            // An errCode of "1" skips binding. Any other value takes the openid extra and passes
            // it to sendOpenid, which this inner class can call directly on the enclosing
            // fragment.
            if(!errCode.equals("1")) {
                String openid = intent.getStringExtra("openid");
                sendOpenid(openid);
            }
        }
    }

}
