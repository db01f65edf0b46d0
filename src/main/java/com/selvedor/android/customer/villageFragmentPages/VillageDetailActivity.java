/*
 * Shows one village's details and a paged list of its farms, keyed by the integer "vid" extra from
 * the launching intent. onCreate binds the views and then starts two independent requests: a GET
 * for the village info, which showVillageInfo renders, and a paged POST for farms, whose rows are
 * appended as FarmListItem views. The shared params map, together with hasMore and currentPage,
 * carries the paging state. initParams must fill it before the first getFarmList, and each full
 * page moves the page number forward for the next load, which scrolling to the bottom triggers.
 * Tapping the contact icon dials the stored phone, and tapping either of two headings shows or
 * hides its section.
 */
package com.selvedor.android.customer.villageFragmentPages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.FarmListItem;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;
import com.selvedor.android.customer.utils.CurrentCity;
import com.selvedor.android.customer.utils.DisplayUtils;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageDetailActivity extends MyBaseActivity implements View.OnClickListener{

    /**
     * Village id sent with both requests; stays -1 when the intent lacks the "vid" extra.
     */
    private int vid;
    private String title;

    private ScrollView mScrollView;
    /**
     * Cleared once a farm page comes back with fewer than 15 items; after that, getFarmList only
     * shows a toast.
     */
    private boolean hasMore = true;
    /**
     * Page number for the next farm request; it is copied into params as a string whenever it
     * changes.
     */
    private int currentPage = 1;
    /**
     * Request body reused by every farm request, so the page value written after one response is
     * what the next call sends.
     */
    private Map<String,String> params = new HashMap<>();
    private ImageView villageMainImage;
    private ImageView villageSubImage;
    private TextView villageName;
    private TextView villageType;
    private TextView villageAddress;
    private ImageView villageContact;
    /**
     * Filled only when the village info response arrives; until then a tap on the contact icon
     * shows the "no contact" toast.
     */
    private String contactPhone;
    private TextView villageAddTime;
    private TextView brandFarmsNum;
    private TextView normalFarmsNum;
    private TextView cooperation;
    private TextView recommendReasonText;
    private LinearLayout recommendImageContainer;
    private ImageView recommendImage0;
    private ImageView recommendImage1;
    private ImageView recommendImage2;
    private ImageView recommendImage3;
    private ImageView recommendImage4;
    private TextView travelGuideText;
    private LinearLayout travelGuideContainer;
    private LinearLayout farmsContainer;
    /**
     * Declared but not filled here; loaded farms go straight into farmsContainer as views.
     */
    private List<VillageFarmsModel.DataBeanX.DataBean> farmsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_village_detail_layout);

        Intent intent = getIntent();
        if (intent != null) {
            vid = intent.getIntExtra("vid",-1);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mScrollView = findViewById(R.id.village_detail_scroll_view);
        // Loads the next farm page when the scroll view reaches the very bottom. For example, with
        // content 2000px tall and a viewport of 800px, the load fires at scrollY 1200.
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (mScrollView != null) {
                    int scrollY = mScrollView.getScrollY(); //ScrollView滑动的距离
                    int viewHeight = mScrollView.getMeasuredHeight(); //ScrollView所占View的高度
                    int scrollerViewHeight = mScrollView.getChildAt(0).getHeight(); //ScrollView子view高度
                    // Exact equality, so the load fires only when the content is scrolled fully to
                    // its end.
                    if (scrollerViewHeight == scrollY + viewHeight) {
                        if (hasMore) {
                            getFarmList();
                        } else {
                            Toast.makeText(VillageDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        villageMainImage = findViewById(R.id.village_detail_image);
        villageSubImage = findViewById(R.id.village_detail_sub_image);
        villageName = findViewById(R.id.village_detail_name);
        villageType = findViewById(R.id.village_detail_type);
        villageAddress = findViewById(R.id.village_detail_address);
        villageContact = findViewById(R.id.village_detail_contact);
        villageContact.setOnClickListener(this);
        villageAddTime = findViewById(R.id.village_detail_add_time);
        brandFarmsNum = findViewById(R.id.village_detail_brand_num);
        normalFarmsNum = findViewById(R.id.village_detail_normal_num);
        cooperation = findViewById(R.id.village_detail_cooperation);
        recommendReasonText = findViewById(R.id.village_detail_recommend_reason_text);
        recommendReasonText.setOnClickListener(this);
        recommendImageContainer = findViewById(R.id.village_detail_recommend_reason_images);
        recommendImage0 = findViewById(R.id.village_detail_recommend_reason_image0);
        recommendImage1 = findViewById(R.id.village_detail_recommend_reason_image1);
        recommendImage2 = findViewById(R.id.village_detail_recommend_reason_image2);
        recommendImage3 = findViewById(R.id.village_detail_recommend_reason_image3);
        recommendImage4 = findViewById(R.id.village_detail_recommend_reason_image4);
        travelGuideText = findViewById(R.id.village_detail_travel_guide_text);
        travelGuideText.setOnClickListener(this);
        travelGuideContainer = findViewById(R.id.village_detail_travel_guides);

        farmsContainer = findViewById(R.id.village_detail_farms_container);

        // The village info and the first farm page are requested without waiting on each other, so
        // their responses may arrive in either order.
        getVillageInfo();

        // Must run before getFarmList, because the farm request sends params as they stand.
        initParams();

        getFarmList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the up arrow, the activity finishes and the item is still passed to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.village_detail_contact:
                // contactPhone is null before the info response arrives, and an empty value is
                // treated the same way: both show a toast instead of opening the dialer.
                if (contactPhone != null && !contactPhone.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + contactPhone);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无联系方式", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.village_detail_recommend_reason_text:
                // Toggles only between VISIBLE and GONE; a container that is INVISIBLE is left
                // unchanged.
                if (recommendImageContainer.getVisibility() == View.VISIBLE) {
                    recommendImageContainer.setVisibility(View.GONE);
                } else if (recommendImageContainer.getVisibility() == View.GONE) {
                    recommendImageContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.village_detail_travel_guide_text:
                if (travelGuideContainer.getVisibility() == View.VISIBLE) {
                    travelGuideContainer.setVisibility(View.GONE);
                } else if (travelGuideContainer.getVisibility() == View.GONE) {
                    travelGuideContainer.setVisibility(View.VISIBLE);
                }
        }
    }

    /**
     * Resets the paging state to page 1 with 15 items per page, and adds the current location and
     * the village id to the shared farm request params.
     */
    private void initParams() {
        hasMore = true;
        currentPage = 1;
        params.put("page",String.valueOf(currentPage));
        params.put("pageSize","15");
        params.put("lat", CurrentCity.getLatitude());
        params.put("lng",CurrentCity.getLongitude());
        params.put("vid",String.valueOf(vid));
    }

    /**
     * Uses its own local params map holding only vid, so the paging map is left untouched. Only a
     * response with code 0 is rendered; any other code leaves the views as laid out.
     */
    private void getVillageInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("vid",String.valueOf(vid));
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/village/show", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                VillageDetailModel villageDetailModel = gson.fromJson(response, VillageDetailModel.class);
                if (villageDetailModel.getCode() == 0) {
                    VillageDetailModel.DataBean villageDetailData = villageDetailModel.getData();
                    showVillageInfo(villageDetailData);
                }
            }
        });
    }

    /**
     * Fills the header views from the response. The main image URL is loaded into the main image,
     * the sub image and all five recommend slots, but only when the URL is non-empty. The contact
     * number is kept for onClick.
     */
    private void showVillageInfo(VillageDetailModel.DataBean villageDetailData) {
        contactPhone = villageDetailData.getContact();
        if (!villageDetailData.getMain_image().isEmpty()) {
            GlideApp.with(this).load(villageDetailData.getMain_image()).into(villageMainImage);
            GlideApp.with(this).load(villageDetailData.getMain_image()).into(villageSubImage);
            GlideApp.with(this).load(villageDetailData.getMain_image()).into(recommendImage0);
            GlideApp.with(this).load(villageDetailData.getMain_image()).into(recommendImage1);
            GlideApp.with(this).load(villageDetailData.getMain_image()).into(recommendImage2);
            GlideApp.with(this).load(villageDetailData.getMain_image()).into(recommendImage3);
            GlideApp.with(this).load(villageDetailData.getMain_image()).into(recommendImage4);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(villageDetailData.getVillage_name());
        }
        villageName.setText(villageDetailData.getVillage_name());
        String typeText = "类型：" + villageDetailData.getVillage_type();
        villageType.setText(typeText);
        villageAddress.setText(villageDetailData.getArea());
        // The add time is shown as the plain string form of the value, with no date formatting.
        villageAddTime.setText(String.valueOf(villageDetailData.getAddtime()));
        String brandFarmsText = "品牌加盟：" + villageDetailData.getBrand_join_nums() + "个";
        brandFarmsNum.setText(brandFarmsText);
        String normalFarmsText = "普通农庄个数：" + villageDetailData.getOrdinary_farm_nums() + "个";
        normalFarmsNum.setText(normalFarmsText);
        String cooperationText = "合作单位：" + villageDetailData.getCooper_company();
        cooperation.setText(cooperationText);

        // When the recommend-reason list is empty, a placeholder TextView is built with 6dp top
        // and bottom margins and 8dp left padding, and appended to the travel guide container.
        if (villageDetailData.getRecommend_reason().size() == 0) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DisplayUtils.dp2px(this,6),0,
                    DisplayUtils.dp2px(this,6));
            textView.setPadding(DisplayUtils.dp2px(this,8), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            textView.setText("暂无导游攻略……");
            travelGuideContainer.addView(textView);
        }
    }

    /**
     * Requests the page currently stored in params and appends the returned farms. A full page of
     * 15 moves to the next page; a shorter page ends paging. For example, replies of 15 and then 9
     * items load pages 1 and 2, set hasMore to false, and leave page at 2.
     */
    private void getFarmList() {
        if (!hasMore) {
            Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is closed at the end of the response callback, and again in onDestroy.
        ProgressDialogUtil.showProgressDialog(this);

        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzPOST("api/village/getVillageProject", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                VillageFarmsModel villageFarmsModel = gson.fromJson(response, VillageFarmsModel.class);
                if (villageFarmsModel.getCode() == 0) {
                    // Rows are appended before the paging check, so each page adds below the rows
                    // already shown.
                    List<VillageFarmsModel.DataBeanX.DataBean> farmList = villageFarmsModel.getData().getData();
                    setRecommendFarmList(farmList);
                    // 15 matches the pageSize set in initParams; a reply of exactly 15 is taken to
                    // mean more pages may follow.
                    if (farmList.size() == 15) {
                        hasMore = true;
                        currentPage += 1;
                        params.put("page", String.valueOf(currentPage));
                    } else {
                        hasMore = false;
                    }
                }
                // Runs whatever code the response carried, so a non-zero code still closes the
                // dialog.
                ProgressDialogUtil.closeProgressDialog();
            }
        });

    }

    /**
     * Adds one FarmListItem per entry to farmsContainer, after any rows already there. An empty
     * list adds nothing.
     */
    private void setRecommendFarmList(List<VillageFarmsModel.DataBeanX.DataBean> farmList) {
        Logger.d("收到需要展示的数量为：" + farmList.size());

        for (int i = 0; i < farmList.size(); i++) {
            final VillageFarmsModel.DataBeanX.DataBean farmListItemData = farmList.get(i);

            FarmListItem farmListItem = new FarmListItem(this);
            farmListItem.setFarmListItemData(farmListItemData);
            farmsContainer.addView(farmListItem);
            // farmListItemData is final and captured per iteration, so each row opens
            // FarmDetailActivity with its own pid.
            farmListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(VillageDetailActivity.this,
                            FarmDetailActivity.class).putExtra("pid",farmListItemData.getPid()));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing when the activity is destroyed, such as one
        // opened for a request that never finished.
        ProgressDialogUtil.closeProgressDialog();
    }

}
