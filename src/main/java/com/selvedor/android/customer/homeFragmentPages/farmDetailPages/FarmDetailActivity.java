/*
 * Loads one farm by the "pid" intent extra and shows its details, products, facility images,
 * facility names and a map marker, with buttons to dial, follow, share, order, comment and see
 * more products. onCreate binds the views, hooks the map view into the activity lifecycle and
 * gives each horizontal list an empty backing list before it starts the detail request. The detail
 * response fills the views, then starts the product request and, when the farm has feature ids,
 * the facility config request. It also stores the share text and coordinates that the map and
 * share code read later. collectionStatus and phoneNumber are written by responses and read by the
 * click handlers.
 */
package com.selvedor.android.customer.homeFragmentPages.farmDetailPages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.FarmDetailModel;
import com.selvedor.android.customer.commonClasses.FarmProductModel;
import com.selvedor.android.customer.commonClasses.FarmfacilityModel;
import com.selvedor.android.customer.commonUis.BottomShareDialogFragment;
import com.selvedor.android.customer.homeFragmentPages.farmComment.FarmCommentActivity;
import com.selvedor.android.customer.homeFragmentPages.farmOrder.FarmOrderActivity;
import com.selvedor.android.customer.utils.CurrentCity;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.WXUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农庄显示页面
 */

public class FarmDetailActivity extends MyBaseActivity {

    /**
     * ButterKnife fills every view field in this block when onCreate calls bind, so they are null
     * before that call and each id must exist in activity_farm_detail_layout.
     */
    @BindView(R.id.farm_detail_main_image) ImageView farmDetailMainImage;
    @BindView(R.id.farm_detail_name) TextView farmDetailName;
    @BindView(R.id.farm_detail_type) TextView farmDetailType;
    @BindView(R.id.farm_detail_address) TextView farmDetailAddress;
    @BindView(R.id.farm_detail_village) TextView farmDetailVillage;
    @BindView(R.id.farm_detail_consume) TextView farmDetailConsume;
    @BindView(R.id.farm_detail_distance) TextView farmDetailDistance;
    @BindView(R.id.farm_detail_mobile) ImageView farmDetailMobile;
    @BindView(R.id.farm_detail_preorder) LinearLayout farmDetailPreorder;
    @BindView(R.id.farm_detail_collection) LinearLayout farmDetailCollection;
    @BindView(R.id.farm_detail_share) LinearLayout farmDetailShare;
    @BindView(R.id.farm_detail_more_products) TextView farmDetailMoreProducts;
    @BindView(R.id.farm_detail_business_time_month) TextView farmDetailBusinessTimeMonth;
    @BindView(R.id.farm_detail_business_time_week) TextView farmDetailBusinessTimeWeek;
    @BindView(R.id.farm_detail_area_cover) TextView farmDetailAreaCover;
    @BindView(R.id.farm_detail_compartment_num) TextView farmDetailCompartmentNum;
    @BindView(R.id.farm_detail_house_num) TextView farmDetailHouseNum;
    @BindView(R.id.farm_detail_repast_num) TextView farmDetailRepastNum;
    @BindView(R.id.farm_detail_contain_num) TextView farmDetailContainNum;
    @BindView(R.id.farm_detail_pay_forms) TextView farmDetailPayForms;
    @BindView(R.id.farm_detail_facility_description) TextView farmDetailFacilityDescription;
    @BindView(R.id.farm_detail_service_items) TextView farmDetailServiceItems;
    @BindView(R.id.farm_detail_environment) TextView farmDetailEnvironment;
    @BindView(R.id.farm_detail_business_facility) TextView farmDetailBusinessFacility;
    @BindView(R.id.farm_detail_compre_facility) TextView farmDetailCompreFacility;
    @BindView(R.id.farm_detail_transportation_description) TextView farmDetailTransportationDescription;
    @BindView(R.id.farm_detail_license_image) ImageView farmDetailLicenseImage;
    @BindView(R.id.farm_detail_culture_description) TextView farmDetailCultureDescription;
    @BindView(R.id.farm_detail_culture_image) ImageView farmDetailCultureImage;
    @BindView(R.id.farm_detail_collection_icon) ImageView farmDetailCollectionIcon;
    @BindView(R.id.farm_detail_facility_recycler_view) RecyclerView farmDetailFacilityRecyclerView;
    @BindView(R.id.farm_detail_service_recycler_view) RecyclerView farmDetailServiceRecyclerView;
    @BindView(R.id.farm_detail_environment_recycler_view) RecyclerView farmDetailEnvironmentRecyclerView;
    @BindView(R.id.farm_detail_products_recycler_view) RecyclerView farmDetailProductsRecyclerView;
    @BindView(R.id.farm_detail_comment) LinearLayout farmDetailComment;

    /**
     * Farm id from the launching intent, or -1 when the extra is absent; it is sent unchanged in
     * the detail and follow requests and to the more-products, order and comment pages.
     */
    private int pid;
    private ActionBar mActionBar;
    /**
     * The same list object is handed to mProductAdapter in onCreate, so adding to this list and
     * calling notifyDataSetChanged is how products reach the screen.
     */
    private List<FarmProductModel.DataBeanX.DataBean> mProductList;
    private ProductAdapter mProductAdapter;
    /**
     * Image URLs from the comma-separated feature_image field; this list, serviceImageList and
     * environmentImageList each back one ImageAdapter in the same way as mProductList.
     */
    private List<String> facilityImageList;
    private ImageAdapter facilityAdapter;
    private List<String> serviceImageList;
    private ImageAdapter serviceAdapter;
    private List<String> environmentImageList;
    private ImageAdapter environmentAdapter;
    /**
     * Set from the farm's contact field in showFarmData; until the detail loads it stays empty, so
     * a tap on the phone icon only shows the no-contact toast.
     */
    private String phoneNumber = "";
    /**
     * Holds the keys farmName, mainImage and farmAddress, filled by the detail response and read
     * by the map marker title and by wxShare.
     */
    private Map<String, String> shareInfo;
    /**
     * True when the farm is followed; set from the detail's follow flag and flipped only after a
     * follow or cancel request returns code 0, and it decides which of the two requests
     * changeCollection sends.
     */
    private boolean collectionStatus = false;
    /**
     * Raw coordinate strings from the detail response; they are assigned before initGaoDeMap runs,
     * and showGaoDeMap is only reached from that path, so the map reads them only after a load.
     */
    private String farmLatitude, farmLongitude;
    /**
     * Request code that onRequestPermissionsResult checks to pick out the map permission request.
     */
    private final int GAO_DE_PERMISSION = 1;
    //======高德地图相关========
    private MapView mMapView = null;
    /**
     * Obtained from mMapView on first use in showGaoDeMap and reused afterwards.
     */
    private AMap mAMap;
    private MyLocationStyle mMyLocationStyle;
    //========================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_detail_layout);
        ButterKnife.bind(this);

        mMapView = (MapView) findViewById(R.id.farm_detail_gao_de);
        // The map view needs its own onCreate with the saved state before getMap is called later.
        mMapView.onCreate(savedInstanceState);

        pid = getIntent().getIntExtra("pid", -1);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setTitle("农庄详情");
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Each of the four lists gets a backing list, an adapter built on it and a horizontal
        // LinearLayoutManager; the setter order differs between them but the result is the same.
        mProductList = new ArrayList<>();
        mProductAdapter = new ProductAdapter(mProductList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        farmDetailProductsRecyclerView.setLayoutManager(linearLayoutManager);
        farmDetailProductsRecyclerView.setAdapter(mProductAdapter);

        facilityImageList = new ArrayList<>();
        facilityAdapter = new ImageAdapter(facilityImageList);
        LinearLayoutManager facilityLayoutManager = new LinearLayoutManager(this);
        facilityLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        farmDetailFacilityRecyclerView.setAdapter(facilityAdapter);
        farmDetailFacilityRecyclerView.setLayoutManager(facilityLayoutManager);

        serviceImageList = new ArrayList<>();
        serviceAdapter = new ImageAdapter(serviceImageList);
        LinearLayoutManager serviceLayoutManager = new LinearLayoutManager(this);
        serviceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        farmDetailServiceRecyclerView.setAdapter(serviceAdapter);
        farmDetailServiceRecyclerView.setLayoutManager(serviceLayoutManager);

        environmentImageList = new ArrayList<>();
        environmentAdapter = new ImageAdapter(environmentImageList);
        LinearLayoutManager environmentLayoutManager = new LinearLayoutManager(this);
        environmentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        farmDetailEnvironmentRecyclerView.setAdapter(environmentAdapter);
        farmDetailEnvironmentRecyclerView.setLayoutManager(environmentLayoutManager);

        // Seeding the keys with empty strings means wxShare, before the detail arrives, finds an
        // empty mainImage and shows its toast.
        shareInfo = new HashMap<>();
        shareInfo.put("farmName", "");
        shareInfo.put("mainImage", "");
        shareInfo.put("farmAddress", "");
        // Runs last because the response writes into the lists, adapters and shareInfo created
        // above.
        getFarmDetailData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this page; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All six bound views share this handler; the three page launches pass the same pid extra,
     * while dial, follow and share use state set by the detail response.
     */
    @OnClick({R.id.farm_detail_preorder, R.id.farm_detail_collection, R.id.farm_detail_share, R.id.farm_detail_more_products, R.id.farm_detail_mobile, R.id.farm_detail_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.farm_detail_more_products:
                startActivity(new Intent(this, FarmProductMoreActivity.class).putExtra("pid", pid));
                break;
            case R.id.farm_detail_mobile:
                showTelPane();
                break;
            case R.id.farm_detail_preorder:
                startActivity(new Intent(this, FarmOrderActivity.class).putExtra("pid", pid));
                break;
            case R.id.farm_detail_collection:
                changeCollection();
                break;
            case R.id.farm_detail_share:
                wxShare();
                break;
            case R.id.farm_detail_comment:
                startActivity(new Intent(this, FarmCommentActivity.class).putExtra("pid", pid));
                break;
        }
    }

    /**
     * 初始化高德地图
     */
    private void initGaoDeMap() {
        //检查权限
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are collected; if any are missing they are requested
        // under GAO_DE_PERMISSION and the map is drawn later in onRequestPermissionsResult,
        // otherwise it is drawn at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), GAO_DE_PERMISSION);
        } else {
            showGaoDeMap();
        }
    }

    /**
     * 显示高德地图
     */
    private void showGaoDeMap() {
        // Fetches the map object on the first call and reuses it on later ones.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        // Follow mode with a visible location dot; the transparent stroke and fill hide the
        // accuracy circle around it.
        mMyLocationStyle = new MyLocationStyle();
        mMyLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
        mMyLocationStyle.showMyLocation(true);
        mMyLocationStyle.strokeColor(Color.TRANSPARENT);
        mMyLocationStyle.radiusFillColor(Color.TRANSPARENT);
        UiSettings uiSettings = mAMap.getUiSettings();
        // Zoom buttons are hidden while pinch zoom and drag stay enabled.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        // Zoom is set to 12 first; the later changeLatLng only moves the center, so the zoom stays
        // at 12.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        mAMap.setMyLocationStyle(mMyLocationStyle);

        LatLng latLng;
        // If either farm value is an empty string, the current city coordinates are used; for
        // example lat "" with lng "120.1" centers on the city rather than half of the farm
        // position.
        if (farmLatitude.isEmpty() || farmLongitude.isEmpty()) {
            latLng = new LatLng(Double.parseDouble(CurrentCity.getLatitude()), Double.parseDouble(CurrentCity.getLongitude()));
        } else {
            latLng = new LatLng(Double.parseDouble(farmLatitude), Double.parseDouble(farmLongitude));
        }
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // The title comes from the farmName stored just before initGaoDeMap; the snippet is empty.
        markerOptions.title(shareInfo.get("farmName"));
        markerOptions.snippet("");
        markerOptions.visible(true);
        mAMap.addMarker(markerOptions);
        // Centers on the same point as the marker.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    //申请高德地图权限的回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows the toast and leaves the map undrawn; showGaoDeMap runs only
        // when no entry in grantResults is a denial, which includes an empty grantResults array.
        if (requestCode == GAO_DE_PERMISSION) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(FarmDetailActivity.this,
                            "必须同意所有权限才能显示地图位置",
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
            showGaoDeMap();

        }
    }

    /**
     * 获取农庄详情
     */
    private void getFarmDetailData() {
        // The current city latitude and longitude are sent along with pid; the response's distance
        // field is shown as-is in showFarmData.
        Map<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(pid));
        params.put("lat", CurrentCity.getLatitude());
        params.put("lng", CurrentCity.getLongitude());
        new HttpUtil(this).nzGet("api/project/show", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // Code 0 means success; any other code only shows the server's info text and
                // leaves every view as laid out.
                FarmDetailModel farmDetailModel = new Gson().fromJson(response, FarmDetailModel.class);
                if (farmDetailModel.getCode() == 0) {
                    FarmDetailModel.DataBean.FarmBean farm = farmDetailModel.getData().getFarm();
                    // Views are filled first; the product request then uses the pid from the
                    // response rather than the pid field.
                    showFarmData(farm);
                    getProducts(String.valueOf(farm.getPid()));
                    // Share text and coordinates are stored before initGaoDeMap because
                    // showGaoDeMap reads the farm name and both coordinates.
                    shareInfo.put("farmName", farm.getName());
                    shareInfo.put("mainImage", farm.getMain_image());
                    shareInfo.put("farmAddress", farm.getArea());
                    farmLatitude = farm.getLat();
                    farmLongitude = farm.getLng();
                    initGaoDeMap();
                    // Facility names are fetched only when feature_id is non-empty; the ids string
                    // is kept for filtering that list.
                    if (!farmDetailModel.getData().getFarm().getFeature_id().isEmpty()) {
                        getFacilityConfig(farmDetailModel.getData().getFarm().getFeature_id());
                    }
                } else {
                    Toast.makeText(FarmDetailActivity.this, farmDetailModel.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取基础设施和综合服务设施的配置
     */
    private void getFacilityConfig(final String ids) {
        Map<String, String> params = new HashMap<>();
        // Asks the config endpoint with type "2"; ids is final so the callback can pass it to
        // showFacilities, and a non-zero code leaves both facility text views untouched.
        params.put("type", "2");
        new HttpUtil(this).nzGet("api/config/feature", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                FarmfacilityModel farmfacilityModel = new Gson().fromJson(response, FarmfacilityModel.class);
                if (farmfacilityModel.getCode() == 0) {
                    showFacilities(ids, farmfacilityModel);
                }
            }
        });
    }

    /**
     * 显示设施
     */
    private void showFacilities(String ids, FarmfacilityModel farmfacilityModel) {
        Map<String, List<FarmfacilityModel.DataBean.ChildBean>> facilitiesMap = filterFacilities(ids, farmfacilityModel);
        List<FarmfacilityModel.DataBean.ChildBean> business = facilitiesMap.get("business");
        List<FarmfacilityModel.DataBean.ChildBean> comprehensive = facilitiesMap.get("comprehensive");

        // Each name is followed by two spaces, so names "A" and "B" give "A  B  "; an empty or
        // missing list hides the view.
        if (business != null && business.size() > 0) {
            String businessFaci = "";
            for (FarmfacilityModel.DataBean.ChildBean facilities : business) {
                businessFaci = businessFaci + facilities.getName() + " " + " ";
            }
            farmDetailBusinessFacility.setText(businessFaci);
        } else {
            farmDetailBusinessFacility.setVisibility(View.GONE);
        }

        // Same joining and hiding rule for the comprehensive group.
        if (comprehensive != null && comprehensive.size() > 0) {
            String comprehensiveFaci = "";
            for (FarmfacilityModel.DataBean.ChildBean facilities : comprehensive) {
                comprehensiveFaci = comprehensiveFaci + facilities.getName() + " " + " ";
            }
            farmDetailCompreFacility.setText(comprehensiveFaci);
        } else {
            farmDetailCompreFacility.setVisibility(View.GONE);
        }

    }

    /**
     * 筛选从服务器中返回的设施数据
     */
    private Map<String, List<FarmfacilityModel.DataBean.ChildBean>> filterFacilities(String ids, FarmfacilityModel farmfacilityModel) {
        // Expects at least two groups in data, with index 1 read as business and index 0 as
        // comprehensive.
        List<FarmfacilityModel.DataBean.ChildBean> business = farmfacilityModel.getData().get(1).getChild();
        List<FarmfacilityModel.DataBean.ChildBean> comprehensive = farmfacilityModel.getData().get(0).getChild();
        Map<String, List<FarmfacilityModel.DataBean.ChildBean>> map = new HashMap<>();
        List<FarmfacilityModel.DataBean.ChildBean> businessList = new ArrayList<>();
        List<FarmfacilityModel.DataBean.ChildBean> comprehensiveList = new ArrayList<>();
        // ids is comma-separated and matched as exact strings against String.valueOf of each id,
        // so "3,12" selects ids 3 and 12, but in "3, 12" the entry " 12" matches nothing.
        String[] idsArray = ids.split(",");
        List<String> idList = Arrays.asList(idsArray);
        for (FarmfacilityModel.DataBean.ChildBean facilities : business) {
            if (idList.contains(String.valueOf(facilities.getId()))) {
                businessList.add(facilities);
            }
        }
        for (FarmfacilityModel.DataBean.ChildBean facilities : comprehensive) {
            if (idList.contains(String.valueOf(facilities.getId()))) {
                comprehensiveList.add(facilities);
            }
        }
        // Both keys are always put, holding lists that may be empty.
        map.put("business", businessList);
        map.put("comprehensive", comprehensiveList);
        return map;
    }

    /**
     * 显示联系方式
     */
    private void showTelPane() {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call itself.
        if (!phoneNumber.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        } else {
            Toast.makeText(this, "暂无联系方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 填充数据
     */
    private void showFarmData(FarmDetailModel.DataBean.FarmBean farm) {
        // The main image gets 16-pixel rounded corners; an empty URL skips loading and leaves the
        // layout's image.
        if (!farm.getMain_image().isEmpty()) {
            GlideApp.with(this)
                    .load(farm.getMain_image())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(16)))
                    .into(farmDetailMainImage);
        }
        farmDetailName.setText(farm.getName());
        // The farm name replaces the fixed title set in onCreate.
        if (mActionBar != null) mActionBar.setTitle(farm.getName());
        // Type 2 and type 1 each get a label; any other value leaves the text from the layout.
        if (farm.getProject_type() == 2) {
            farmDetailType.setText("品牌商家");
        } else if (farm.getProject_type() == 1) {
            farmDetailType.setText("普通商家");
        }
        farmDetailAddress.setText(farm.getArea());
        farmDetailVillage.setText(farm.getVillage());
        // The distance value is appended as the server sent it, with no unit or rounding.
        String distance = "距您" + farm.getDistance();
        // A missing price prints as 0.
        // For example, a null price gives "人均消费0/人".
        String consume = "人均消费" + (farm.getPrice() == null ? 0 : farm.getPrice()) + "/人";
        farmDetailConsume.setText(consume);
        farmDetailDistance.setText(distance);
        // Stored for showTelPane.
        phoneNumber = farm.getContact();
        farmDetailBusinessTimeMonth.setText(farm.getBusiness_time_month());
        farmDetailBusinessTimeWeek.setText(farm.getBusiness_time_week());
        // Area value followed by the mu unit, for example 30 gives "30亩".
        String areaCover = farm.getArea_covered() + "亩";
        farmDetailAreaCover.setText(areaCover);
        farmDetailCompartmentNum.setText(String.valueOf(farm.getCompartment_num()));
        farmDetailHouseNum.setText(String.valueOf(farm.getHouse_num()));
        farmDetailRepastNum.setText(String.valueOf(farm.getRepast_num()));
        farmDetailContainNum.setText(String.valueOf(farm.getContain_num()));
        // Each optional text below is hidden when its field is empty and shown otherwise.
        if (farm.getPay_settle_txt().isEmpty()) {
            farmDetailPayForms.setVisibility(View.GONE);
        } else {
            farmDetailPayForms.setText(farm.getPay_settle_txt());
        }
        if (farm.getFeature_desc().isEmpty()) {
            farmDetailFacilityDescription.setVisibility(View.GONE);
        } else {
            farmDetailFacilityDescription.setText(farm.getFeature_desc());
        }
        if (farm.getService_item().isEmpty()) {
            farmDetailServiceItems.setVisibility(View.GONE);
        } else {
            farmDetailServiceItems.setText(farm.getService_item());
        }
        if (farm.getNearby_environment().isEmpty()) {
            farmDetailEnvironment.setVisibility(View.GONE);
        } else {
            farmDetailEnvironment.setText(farm.getNearby_environment());
        }
        if (farm.getLocation_txt().isEmpty()) {
            farmDetailTransportationDescription.setVisibility(View.GONE);
        } else {
            farmDetailTransportationDescription.setText(farm.getLocation_txt());
        }
        // The license image is loaded only when its URL is non-empty; unlike the culture image,
        // its view is not hidden when empty.
        if (!farm.getLicense_image().isEmpty()) {
            GlideApp.with(this)
                    .load(farm.getLicense_image())
                    .into(farmDetailLicenseImage);
        }
        if (farm.getFolk_culture().isEmpty()) {
            farmDetailCultureDescription.setVisibility(View.GONE);
        } else {
            farmDetailCultureDescription.setText(farm.getFolk_culture());
        }
        if (farm.getFolk_culture_image().isEmpty()) {
            farmDetailCultureImage.setVisibility(View.GONE);
        } else {
            GlideApp.with(this).load(farm.getFolk_culture_image()).into(farmDetailCultureImage);
        }
        // Only a follow value of 1 marks the farm as followed; otherwise the icon stays as laid
        // out and collectionStatus stays false.
        if (farm.getFollow() == 1) {
            farmDetailCollectionIcon.setImageResource(R.drawable.ic_collection_selected);
            collectionStatus = true;
        }

        // Comma-separated URLs become list items, so "a.jpg,b.jpg" shows two images; items are
        // appended, not replaced, and the detail is loaded once per onCreate.
        if (!farm.getFeature_image().isEmpty()) {
            String[] featureImages = farm.getFeature_image().split(",");
            facilityImageList.addAll(Arrays.asList(featureImages));
            facilityAdapter.notifyDataSetChanged();
        } else { // 基础设施
            farmDetailFacilityRecyclerView.setVisibility(View.GONE);
        }

        if (!farm.getService_item_image().isEmpty()) {
            String[] serviceResources = farm.getService_item_image().split(",");
            serviceImageList.addAll(Arrays.asList(serviceResources));
            serviceAdapter.notifyDataSetChanged();
        } else {//综合服务设施
            farmDetailServiceRecyclerView.setVisibility(View.GONE);
        }

        if (!farm.getNearby_environment_image().isEmpty()) {
            String[] environmentResources = farm.getNearby_environment_image().split(",");
            environmentImageList.addAll(Arrays.asList(environmentResources));
            environmentAdapter.notifyDataSetChanged();
        } else { // 附近环境
            farmDetailEnvironmentRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取产品数据
     */
    private void getProducts(String pid) {
        // Unlike the other requests here this one is a POST; a non-zero code leaves the product
        // list empty.
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        new HttpUtil(this).nzPOST("api/product/getList", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                FarmProductModel farmProductModel = new Gson().fromJson(response, FarmProductModel.class);
                if (farmProductModel.getCode() == 0) {
                    showProducts(farmProductModel);
                }
            }
        });
    }

    /**
     * 显示产品数据
     */
    private void showProducts(FarmProductModel farmProductModel) {
        // Products are appended only when the inner list is non-empty.
        if (!farmProductModel.getData().getData().isEmpty()) {
            mProductList.addAll(farmProductModel.getData().getData());
            mProductAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 收藏
     */
    private void changeCollection() {
        // The request is chosen by collectionStatus; icon and status change only after a code 0
        // reply, a non-zero code shows the server's info text, and a JSONException is only
        // printed.
        Map<String, String> followParams = new HashMap<>();
        followParams.put("pid", String.valueOf(pid));
        if (collectionStatus) {
            new HttpUtil(this).nzGet("api/project/cancel_follow", followParams, new HttpUtil.CallbackListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 0) {
                            Toast.makeText(FarmDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            farmDetailCollectionIcon.setImageResource(R.drawable.ic_collection);
                            collectionStatus = false;
                        } else {
                            Toast.makeText(FarmDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            new HttpUtil(this).nzGet("api/project/follow", followParams, new HttpUtil.CallbackListener() {
                @Override
                public void onResponse(String response) {
                    // Only the follow branch logs the raw response through Logger.
                    Logger.json(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 0) {
                            Toast.makeText(FarmDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                            farmDetailCollectionIcon.setImageResource(R.drawable.ic_collection_selected);
                            collectionStatus = true;
                        } else {
                            Toast.makeText(FarmDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 微信分享
     */
    private void wxShare() {
        // Sharing needs a main image; without one only a toast is shown and no dialog opens.
        if (shareInfo.get("mainImage") == null || shareInfo.get("mainImage").isEmpty()) {
            Toast.makeText(this, "农庄没有可分享的大图", Toast.LENGTH_SHORT).show();
        } else {
            BottomShareDialogFragment shareDialogFragment = new BottomShareDialogFragment();
            shareDialogFragment.setOnShareItemClickListener(new BottomShareDialogFragment.OnShareItemClickListener() {
                @Override
                public void onShare(int position) {
                    // The tapped position is reduced to 0 or 1, so positions 0 and 2 give scene 0
                    // and position 1 gives 1.
                    int scene = position % 2;
                    String title = shareInfo.get("farmName");
                    String desc = shareInfo.get("farmAddress");
                    String imgUrl = shareInfo.get("mainImage");
                    // WXUtils registration happens before every share, and the shared page carries
                    // the stored farm name, address and image URL.
                    WXUtils.registerToWx(FarmDetailActivity.this);
                    WXUtils.shareWebPage(scene, "https://www.share-site.example", title, desc, imgUrl);
                }
            });
            shareDialogFragment.show(getSupportFragmentManager(), "bottom_share");
        }
    }

    //高德地图onPause
    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map view pauses with the activity.
        mMapView.onPause();
    }

    //高德地图onResume
    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map view resumes with the activity.
        mMapView.onResume();
    }

    //高德地图onDestory
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded so the map view can release its resources with the activity.
        mMapView.onDestroy();
    }
}
