/*
 * Builds the customer home screen: a banner, a flipping news ticker, a ten-slot tag grid, five
 * featured farm images and a recommended farm list that grows when the user scrolls to the bottom.
 * onCreateView only finds views. onActivityCreated then shows a progress dialog and calls
 * initData, which starts five requests whose callbacks fill those views. The recommended list
 * depends on the current city: the device location becomes a city in getLocation and is stored in
 * CurrentCity, and only then is the first page requested. Choosing another area, or coming back
 * from search or a tag page, clears the list and its counters and reloads it from CurrentCity.
 */
package com.selvedor.android.customer.homeFragmentPages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.location.AMapLocation;
import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.FarmFoodTag;
import com.selvedor.android.customer.commonClasses.FarmListItem;
import com.selvedor.android.customer.commonClasses.FarmListItemData;
import com.selvedor.android.customer.commonClasses.FarmUseTag;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.commonUis.NewAreaChooseActivity;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsListActivity;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;
import com.selvedor.android.customer.homeFragmentPages.groupOrder.GroupOrderActivity;
import com.selvedor.android.customer.homeFragmentPages.news.NewsDetailActivity;
import com.selvedor.android.customer.homeFragmentPages.news.NewsItemData;
import com.selvedor.android.customer.homeFragmentPages.news.NewsListActivity;
import com.selvedor.android.customer.homeFragmentPages.targetFarms.TargetActivity;
import com.selvedor.android.customer.utils.CurrentCity;
import com.selvedor.android.customer.utils.GaoDeMap;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the fixed header and section buttons itself; banner, news, tag and farm views
 * get anonymous listeners once their data arrives.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    private HomeFragmentBanner mHomeFragmentBanner;
    private AppCompatActivity mAppCompatActivity;
    private View rootContainer;
    private View locationChooseView;
    private TextView locationTextView;
    private View searchBox;
    private ScrollView mScrollView;
    /**
     * Passed to startActivityForResult for the area chooser and matched again in onActivityResult.
     */
    private final int LOCATION_REQUEST_CODE = 0;
    /**
     * Gate for getMoreRecommendFarmList. It is false while a load-more request is running, and it
     * stays false once the server returns no new farms, so later bottom scrolls send nothing until
     * a reload sets it back to true.
     */
    private boolean canGetMore = true;
    /**
     * Farms received so far for the recommended list. A first-page reply appends to it; a
     * load-more reply replaces its whole contents with the longer list.
     */
    private List<FarmListItemData> mFarmListItemDataList=new ArrayList<>();
    /**
     * Number of farms already turned into views in recommendFarmListLinearLayout.
     * setRecommendFarmList inflates only entries from this index on, and a load-more reply whose
     * length equals it means nothing is new.
     */
    private int currentFarmCount = 0;
    private ViewFlipper newsListViewFlipper;
    /**
     * The five featured-farm image slots, in the same order as their ids in onCreateView, so
     * featured item i goes into slot i.
     */
    private List<ImageView> defaultRecommendFarmImageViews;
    private LinearLayout recommendFarmListLinearLayout;
    /**
     * When true, onStart rebuilds the recommended list for the city held in CurrentCity. Search
     * and tag clicks set it to true; the area chooser click sets it to false because
     * onActivityResult does its own reload.
     */
    private boolean shouldRefresh = false;

    /**
     * Only finds views and wires click listeners; no data is loaded here, because
     * mAppCompatActivity is assigned later in onActivityCreated and every request and Intent uses
     * it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //inflate the fragment's layout
        View rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
        // Kept so setFarmTags can look up the tag slots after the network reply arrives.
        rootContainer = rootView;
        mHomeFragmentBanner = rootView.findViewById(R.id.home_fragment_banner);
        //banner item click
        mHomeFragmentBanner.setOnBannerItemClick(new HomeFragmentBanner.OnItemClick() {
            @Override
            public void click(View view) {
                // The banner hands over the clicked item view, and that view's id, not a list
                // position, is what CouponsListActivity receives.
                int id = view.getId();
                Intent intent = new Intent(mAppCompatActivity, CouponsListActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
        // Each of the four views registered with this fragment is told apart by its id in onClick.
        rootView.findViewById(R.id.home_fragment_brand_recommend_more).setOnClickListener(this);
        //location choose
        locationChooseView = rootView.findViewById(R.id.home_fragment_top_location_choose);
        //location text view
        locationTextView = rootView.findViewById(R.id.home_fragment_top_location_text);
        //search box
        searchBox = rootView.findViewById(R.id.home_fragment_top_search_box);

        //set click listener
        locationChooseView.setOnClickListener(this);
        searchBox.setOnClickListener(this);

        mScrollView = rootView.findViewById(R.id.home_fragment_scroll_view);

        //init view
        newsListViewFlipper = rootView.findViewById(R.id.home_fragment_news_view_flipper);
        rootView.findViewById(R.id.home_fragment_more_news_text_view).setOnClickListener(this);

        //recommend farms image view
        int []recommendFarmImageViewIds={R.id.home_fragment_brand_recommend0,R.id.home_fragment_brand_recommend1,R.id.home_fragment_brand_recommend2,
                R.id.home_fragment_brand_recommend3,R.id.home_fragment_brand_recommend4};
        defaultRecommendFarmImageViews = new ArrayList<>();
        // Slots are stored in the order of recommendFarmImageViewIds, which is the order
        // setDefaultRecommendFarms fills them in.
        for(int id:recommendFarmImageViewIds){
            ImageView iv = rootView.findViewById(id);
            defaultRecommendFarmImageViews.add(iv);
        }

        recommendFarmListLinearLayout = rootView.findViewById(R.id.home_fragment_farm_list_linear_layout);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.home_fragment_brand_recommend_more:
                // tid -1 goes in place of a real tag id for the brand-farm list, and the display
                // name is passed alongside it.
                startActivity(new Intent(mAppCompatActivity,TargetActivity.class).putExtra("tid",-1).putExtra("tagName","品牌农庄"));
                break;
            case R.id.home_fragment_top_location_choose:
                // Set to false so onStart does not also reload when the chooser closes;
                // onActivityResult reloads with the chosen area instead.
                shouldRefresh = false;
                Intent intent = new Intent(getActivity(), NewAreaChooseActivity.class);
                startActivityForResult(intent,LOCATION_REQUEST_CODE);
                break;
            case R.id.home_fragment_top_search_box:
                // Set to true so the list is rebuilt in onStart on return, using whatever city
                // CurrentCity holds by then.
                shouldRefresh = true;
                startActivity(new Intent(mAppCompatActivity,FarmSearchActivity.class));
                break;
            case R.id.home_fragment_more_news_text_view:
                startActivity(new Intent(mAppCompatActivity,NewsListActivity.class));
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every HTTP helper, Glide call and Intent in this class goes through this reference. It
        // must be set before initData runs, and onDestroy sets it back to null.
        mAppCompatActivity = (AppCompatActivity) getActivity();
        if(mAppCompatActivity!=null){
            ActionBar supportActionBar = mAppCompatActivity.getSupportActionBar();
            if(supportActionBar!=null){
                supportActionBar.hide();
            }

            //listen the main scroll view's scroll change
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // mScrollView is set to null in onDestroy, so scroll events that arrive
                    // afterwards are ignored.
                    if(mScrollView!=null){
                        // The bottom is reached when the scroll offset plus the visible height
                        // equals the height of the scroll view's single child. For example, a 3000
                        // px child in a 1200 px viewport is at the bottom when getScrollY() is
                        // 1800.
                        int y = mScrollView.getScrollY()+mScrollView.getMeasuredHeight();
                        if(mScrollView.getChildAt(0).getHeight()==y){
                            //to scroll view's bottom
                            //get more data
                            getMoreRecommendFarmList();
                        }
                    }
                }
            });
            // Dismissed when the first recommend list replies, or when locating or the address lookup fails.
            if(mAppCompatActivity!=null){
                ProgressDialogUtil.showProgressDialog(mAppCompatActivity);
            }
            //init data
            initData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an accepted chooser result is handled; a cancelled chooser leaves the label and
        // list as they are.
        if(requestCode == LOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // The chooser returns either a province/city/district triple, which needs a coordinate
            // lookup before reloading, or just a city name, which reloads at once with the
            // coordinates already in CurrentCity.
            if(data.getSerializableExtra("province")!=null){
                Province province = (Province) data.getSerializableExtra("province");
                // City and district are cast without null checks, and getLatLng reads a name from
                // each, so all three must come back together with the province.
                City city = (City) data.getSerializableExtra("city");
                District district = (District) data.getSerializableExtra("district");
                //get the latitude and longitude of the chosen area
                getLatLng(province,city,district);
            }else if(data.getStringExtra("cityName")!=null){
                String cityName = data.getStringExtra("cityName");
                // An empty name keeps the old label, but the list is still reset and reloaded.
                if(!cityName.isEmpty()){
                    locationTextView.setText(cityName);
                }
                // Same reset as in getLatLng and onStart: zero the drawn count, reopen paging,
                // drop the data and views, then fetch the first page.
                currentFarmCount = 0;
                canGetMore = true;
                mFarmListItemDataList.clear();
                recommendFarmListLinearLayout.removeAllViews();
                getRecommendFarmList();
            }
        }
    }

    /**
     * None of these five loads needs another's result. Only getCurrentCity leads on to
     * getRecommendFarmList, and that path closes the progress dialog.
     */
    private void initData(){
        //banner
        getBannerImages();
        //news
        getNewsList();
        //get location
        getCurrentCity();
        //tags
        getFarmTags();
        //recommend farms 5
        getDefault5RecommendFarms();
    }

    /**
     * Names are joined with no separator: province "A", city "B" and district "C" give area "ABC",
     * which is sent to api/region/getLatLng to get coordinates.
     */
    private void getLatLng(Province province, City city, District district){
        StringBuilder sb = new StringBuilder();
        sb.append(province.getName());
        sb.append(city.getName());
        sb.append(district.getName());
        String area = sb.toString();

        Map<String,String> map = new HashMap<>();
        map.put("area",area);
        HttpUtil httpUtil = new HttpUtil(getActivity());
        httpUtil.nhGet("api/region/getLatLng", map, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // Any other code changes nothing, so the label, CurrentCity and the list keep
                    // the previous area.
                    if(jsonObject.getInt("code")==0){
                        double latitude = jsonObject.getJSONObject("data").getDouble("lat");
                        double longitude = jsonObject.getJSONObject("data").getDouble("lng");

                        //update the current city
                        CurrentCity.setCurrentCity(String.valueOf(latitude),String.valueOf(longitude),city.getName(),city.getId());
                        locationTextView.setText(city.getName());
                        currentFarmCount = 0;
                        canGetMore = true;
                        mFarmListItemDataList.clear();
                        recommendFarmListLinearLayout.removeAllViews();
                        getRecommendFarmList();
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only registers a callback on a new GaoDeMap. Every location it delivers starts a getAddress
     * lookup and, on success, a fresh first-page load.
     */
    private void getCurrentCity() {
        GaoDeMap gaoDeMap = new GaoDeMap(mAppCompatActivity);
        gaoDeMap.setLocationCallback(new GaoDeMap.LocationListener() {
            @Override
            public void callback(AMapLocation location) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                // Coordinates are sent as String.valueOf decimal strings, which is the same form
                // CurrentCity stores and getRecommendFarmList sends on.
                getLocation(String.valueOf(lat),String.valueOf(lon));
            }
        });
    }

    /**
     * lat and lng are final so the callback can store them in CurrentCity together with the city
     * name and adcode from the reply.
     */
    private void getLocation(final String lat, final String lng) {
        Map<String,String> map = new HashMap<>();
        map.put("lat",lat);
        map.put("lng",lng);
        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
        httpUtil.nzPOST("api/apply/getAddress", map, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must carry data.city and data.adcode. A missing field jumps to the
                    // catch before the label or CurrentCity is touched.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String cityName = data.getString("city");
                    String cityId = data.getString("adcode");
                    locationTextView.setText(cityName);
                    //save the city name to static var for other use
                    CurrentCity.setCurrentCity(lat,lng,cityName,cityId);
                    // The first page is requested only here, after CurrentCity holds a city,
                    // because getRecommendFarmList reads its id and coordinates.
                    getRecommendFarmList();
                }
                catch (Exception e){
                    e.printStackTrace();
                    //no farm list follows, so close the dialog opened in onActivityCreated
                    ProgressDialogUtil.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Sends pid 1. Every item is parsed before setHomeBannerInfo is called, so one item missing a
     * field throws, is caught, and leaves the banner without data.
     */
    private void getBannerImages() {
        Map<String,String> map = new HashMap<>();
        map.put("pid","1");
        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
        httpUtil.nzGet("api/config/getBanner", map, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                HomeBannerInfo homeBannerInfo = new HomeBannerInfo();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        HomeBannerItem homeBannerItem = new HomeBannerItem();
                        homeBannerItem.setId(object.getInt("id"));
                        homeBannerItem.setAdName(object.getString("ad_name"));
                        homeBannerItem.setAdLink(object.getString("ad_link"));
                        homeBannerItem.setImageUrl(object.getString("image_url"));
                        homeBannerItem.setPositionName(object.getString("position_name"));
                        homeBannerItem.setOrderBy(object.getInt("orderby"));

                        //add to list
                        homeBannerInfo.addBannerItem(homeBannerItem);
                    }
                    //set home banner info to home banner view
                    mHomeFragmentBanner.setHomeBannerInfo(homeBannerInfo);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests page 1 with pageSize 15 and shows one flipper view per returned article, in reply
     * order.
     */
    private void getNewsList() {
        Map<String, String> map = new HashMap<>();
        map.put("cate_id","");
        map.put("key","");
        map.put("page","1");
        map.put("pageSize","15");
        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
        httpUtil.nzGet("api/article/getList", map, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // final so the click listeners below can map a view id back to its article.
                final List<NewsItemData> newsItemDataList = new ArrayList<>();
                if(response ==null)return;
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray dataArray = data.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        NewsItemData newsItemData = new NewsItemData(object);
                        newsItemDataList.add(newsItemData);
                    }

                    //loop to add views
                    for (int i = 0; i < newsItemDataList.size(); i++) {
                        NewsItemData newsItemData = newsItemDataList.get(i);
                        View newsItemView = LayoutInflater.from(mAppCompatActivity).inflate(R.layout.home_fragment_news_list_item,newsListViewFlipper,false);
                        TextView newsItemTitleTV = newsItemView.findViewById(R.id.home_fragment_news_list_item_title);
                        ImageView img = newsItemView.findViewById(R.id.home_fragment_news_list_item_image);
                        img.setImageResource(R.drawable.ic_broadcast);
                        newsItemTitleTV.setText(newsItemData.getTitle());
                        // The view id doubles as the index into newsItemDataList, which the click
                        // handler uses to find the article. Ids run from 0 to n-1 in the order the
                        // views are added.
                        newsItemView.setId(i);

                        //add a view to the flipper
                        newsListViewFlipper.addView(newsItemView);
                    }

                    //start the flipping
                    newsListViewFlipper.startFlipping();

                    //add animation listener to the flipper
                    Animation.AnimationListener clickBinder = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The in-animation starts each time a new title flips in, so this
                            // binds a click listener to whichever view is showing at that moment.
                            newsListViewFlipper.getCurrentView().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    int index = view.getId();
                                    NewsItemData newsItemData = newsItemDataList.get(index);
                                    Intent intent = new Intent(mAppCompatActivity,NewsDetailActivity.class);
                                    intent.putExtra("newsUrl",newsItemData.getNewsUrl());
                                    intent.putExtra("newsTitle",newsItemData.getTitle());
                                    mAppCompatActivity.startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    };
                    // Needs an in-animation on the flipper, because getInAnimation returns null
                    // when none is set and the call would throw into the catch. The manual start
                    // call just below passes null because the listener never reads its argument.
                    newsListViewFlipper.getInAnimation().setAnimationListener(clickBinder);
                    //the first title is shown before any flip starts
                    clickBinder.onAnimationStart(null);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends no parameters. Each list gets a local entry at index 0 and then exactly the first four
     * server tags, so both lists end with five. Fewer than four tags in either array makes
     * getJSONObject throw, and the grid is left unset.
     */
    private void getFarmTags() {
        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
        httpUtil.nzPOST("api/config/get_tag", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                final List<FarmFoodTag> farmFoodTags = new ArrayList<>();
                final List<FarmUseTag> farmUseTags = new ArrayList<>();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray useTags = data.getJSONArray("use");
                    JSONArray foodTags = data.getJSONArray("food");
                    //first food tag is the coupons entry
                    FarmFoodTag couponsHead = new FarmFoodTag();
                    couponsHead.setTid(0);
                    couponsHead.setTagName("优惠促销");
                    couponsHead.setTagImage("");
                    couponsHead.setTagType(0);
                    farmFoodTags.add(couponsHead);
                    for (int i = 0; i < 4; i++) {
                        JSONObject foodTag = foodTags.getJSONObject(i);
                        FarmFoodTag farmFoodTag = new FarmFoodTag();
                        farmFoodTag.setTid(foodTag.getInt("tid"));
                        farmFoodTag.setTagName(foodTag.getString("tagname"));
                        farmFoodTag.setTagImage(foodTag.getString("image_url"));
                        farmFoodTag.setTagType(foodTag.getInt("tag_type"));
                        farmFoodTags.add(farmFoodTag);
                    }

                    //first use tag is the group order entry
                    FarmUseTag groupOrderHead = new FarmUseTag();
                    groupOrderHead.setTid(0);
                    groupOrderHead.setTagName("年会团餐");
                    groupOrderHead.setTagImage("");
                    groupOrderHead.setTagType(0);
                    farmUseTags.add(groupOrderHead);
                    for (int i = 0; i < 4; i++) {
                        JSONObject useTag = useTags.getJSONObject(i);
                        FarmUseTag farmUseTag = new FarmUseTag();
                        farmUseTag.setTid(useTag.getInt("tid"));
                        farmUseTag.setTagName(useTag.getString("tagname"));
                        farmUseTag.setTagImage(useTag.getString("image_url"));
                        farmUseTag.setTagType(useTag.getInt("tag_type"));
                        farmUseTags.add(farmUseTag);
                    }

                    //set the view
                    setFarmTags(farmUseTags,farmFoodTags);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the ten grid slots onto the two five-entry lists: slots 0 to 4 show farmUseTags[0..4]
     * and slots 5 to 9 show farmFoodTags[0..4], so slot 7 shows farmFoodTags[2]. The three id
     * arrays must stay in the same slot order.
     */
    private void setFarmTags(final List<FarmUseTag> farmUseTags, final List<FarmFoodTag> farmFoodTags) {
        final int[] viewIds = {R.id.home_fragment_tags_0,R.id.home_fragment_tags_1,R.id.home_fragment_tags_2,R.id.home_fragment_tags_3,
                R.id.home_fragment_tags_4,R.id.home_fragment_tags_5,R.id.home_fragment_tags_6,R.id.home_fragment_tags_7,
                R.id.home_fragment_tags_8,R.id.home_fragment_tags_9};
        int imageViewIds[] = {R.id.home_fragment_tags_0_image,R.id.home_fragment_tags_1_image,R.id.home_fragment_tags_2_image,R.id.home_fragment_tags_3_image,
                R.id.home_fragment_tags_4_image,R.id.home_fragment_tags_5_image,R.id.home_fragment_tags_6_image,R.id.home_fragment_tags_7_image,
                R.id.home_fragment_tags_8_image,R.id.home_fragment_tags_9_image};
        int textViewIds[] = {R.id.home_fragment_tags_0_text,R.id.home_fragment_tags_1_text,R.id.home_fragment_tags_2_text,R.id.home_fragment_tags_3_text,
                R.id.home_fragment_tags_4_text,R.id.home_fragment_tags_5_text,R.id.home_fragment_tags_6_text,R.id.home_fragment_tags_7_text,
                R.id.home_fragment_tags_8_text,R.id.home_fragment_tags_9_text};
        for (int i = 0; i < textViewIds.length; i++) {
            TextView tv = rootContainer.findViewById(textViewIds[i]);
            if(i<5){
                tv.setText(farmUseTags.get(i).getTagName());
            }
            else {
                tv.setText(farmFoodTags.get(i-5).getTagName());
            }
        }

        for (int i = 0; i < imageViewIds.length; i++) {
            ImageView iv = rootContainer.findViewById(imageViewIds[i]);
            // Slots 0 and 5 belong to the local entries, which carry no image URL, so bundled
            // drawables are loaded instead.
            if(i == 0){
                //the group order
                GlideApp.with(mAppCompatActivity).load(R.drawable.tag_grouporder).into(iv);
            }
            else if(i<5){
                String image = farmUseTags.get(i).getTagImage();
                GlideApp.with(mAppCompatActivity).load(image).into(iv);
            }
            else if(i == 5){
                //coupons
                GlideApp.with(mAppCompatActivity).load(R.drawable.tag_sale).into(iv);
            }
            else {
                String image = farmFoodTags.get(i-5).getTagImage();
                GlideApp.with(mAppCompatActivity).load(image).into(iv);
            }
        }

        for (int id:viewIds){
            View tagView = rootContainer.findViewById(id);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    //update when back
                    shouldRefresh = true;
                    // Turns the clicked id back into a slot number. Arrays.binarySearch gives a
                    // defined result only on an ascending array, so the ten tag ids must be
                    // generated in ascending order.
                    int index = Arrays.binarySearch(viewIds,id);
                    // Routing by slot: 0 opens group order, 1 to 4 open TargetActivity with a use
                    // tag, 5 opens the coupon list, and 6 to 9 open TargetActivity with food tag
                    // index-5. For example, slot 8 opens farmFoodTags[3].
                    if(index == 0){
                        //go to group order
                        startActivity(new Intent(mAppCompatActivity,GroupOrderActivity.class));
                    }
                    else if(index > 0 && index < 5){
                        //go to target activity
                        int tid = farmUseTags.get(index).getTid();
                        String tagName = farmUseTags.get(index).getTagName();
                        startActivity(new Intent(mAppCompatActivity,TargetActivity.class).putExtra("tid",tid).putExtra("tagName",tagName));
                    }
                    else if(index == 5){
                        startActivity(new Intent(mAppCompatActivity,CouponsListActivity.class));
                    }
                    else {
                        //get the tag id
                        int tid = farmFoodTags.get(index - 5).getTid();
                        String tagName = farmFoodTags.get(index - 5).getTagName();
                        startActivity(new Intent(mAppCompatActivity,TargetActivity.class).putExtra("tid",tid).putExtra("tagName",tagName));
                    }
                }
            });
        }
    }

    /**
     * Asks api/project/get_recommend for five farms without city or coordinates, so this strip
     * fills in without waiting for the location.
     */
    private void getDefault5RecommendFarms(){
        Map<String,String> map = new HashMap<>();
        map.put("pageSize","5");
        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
        httpUtil.nzGet("api/project/get_recommend", map, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code == 0){
                        List<FarmListItemData> farmListItemData = new ArrayList<>();
                        //parse data
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray arrayData = data.getJSONArray("data");
                        for (int i = 0; i < arrayData.length(); i++) {
                            JSONObject object = arrayData.getJSONObject(i);
                            farmListItemData.add(new FarmListItemData(object));
                        }
                        //set the view
                        setDefaultRecommendFarms(farmListItemData);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Item i goes into image slot i. There are five slots, matching the pageSize of 5 that was
     * requested. Each listener captures its own item, so a tap opens that farm's detail page by
     * pid.
     */
    private void setDefaultRecommendFarms(List<FarmListItemData> farmListItemData) {
        for (int i = 0; i < farmListItemData.size(); i++) {
            FarmListItemData item = farmListItemData.get(i);
            ImageView mainImage = defaultRecommendFarmImageViews.get(i);
            GlideApp.with(rootContainer).load(item.getMainImage()).into(mainImage);
            mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), FarmDetailActivity.class).putExtra("pid",item.getPid()));
                }
            });
        }
    }

    /**
     * Fetches the first 15 farms for the city id and coordinates in CurrentCity and appends them
     * to mFarmListItemDataList. Callers empty the list and zero currentFarmCount first, so
     * setRecommendFarmList draws every entry.
     */
    private void getRecommendFarmList(){
        Map<String,String> map = new HashMap<>();
        //use current city info
        String cityId = CurrentCity.getCityId();
        String lat = CurrentCity.getLatitude();
        String lng = CurrentCity.getLongitude();
        map.put("pageSize","15");
        map.put("area_id",cityId);
        map.put("lat",lat);
        map.put("lng",lng);
        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
        httpUtil.nzGet("api/project/get_recommend", map, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // Closes the dialog opened in onActivityCreated on any reply, so it goes away
                // too when the code is not 0 or parsing fails.
                ProgressDialogUtil.closeProgressDialog();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code == 0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            FarmListItemData farmListItemData = new FarmListItemData(array.getJSONObject(i));
                            mFarmListItemDataList.add(farmListItemData);
                        }
                        setRecommendFarmList(mFarmListItemDataList);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pages by asking for the whole list again with a bigger page instead of a page number. With
     * 15 farms shown, pageSize is 30; the reply replaces mFarmListItemDataList, and only entries
     * 15 onward become new views.
     */
    private void getMoreRecommendFarmList(){
        // Scroll events keep firing while the view rests at the bottom. The flag lets only one
        // request run at a time; setRecommendFarmList, or a failed reply, sets it back to true.
        if(!canGetMore)return;
        canGetMore = false;
        //show progress dialog
        ProgressDialogUtil.showProgressDialog(mAppCompatActivity);
        Map<String,String> map = new HashMap<>();
        //use current city info
        String cityId = CurrentCity.getCityId();
        String lat = CurrentCity.getLatitude();
        String lng = CurrentCity.getLongitude();
        map.put("pageSize",String.valueOf(mFarmListItemDataList.size()+15));
        map.put("area_id",cityId);
        map.put("lat",lat);
        map.put("lng",lng);
        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
        httpUtil.nzGet("api/project/get_recommend", map, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // Closes the dialog opened at the start of this method before any parsing, so it
                // also goes away when parsing throws.
                ProgressDialogUtil.closeProgressDialog();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if(code == 0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray array = data.getJSONArray("data");
                        int len = array.length();
                        // Equal length means the server has nothing beyond what is drawn.
                        // setRecommendFarmList(null) returns at once and leaves canGetMore false,
                        // so paging stops until a reload. A shorter reply takes the else branch,
                        // but setRecommendFarmList also returns early for it, with the same
                        // effect.
                        if(currentFarmCount == len){
                            Logger.d("没有更多数据了，总数："+currentFarmCount);
                            //no more data
                            setRecommendFarmList(null);
                        }
                        else {
                            // Cleared because the reply holds every farm from the first one, not
                            // just the new ones.
                            mFarmListItemDataList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                FarmListItemData farmListItemData = new FarmListItemData(array.getJSONObject(i));
                                mFarmListItemDataList.add(farmListItemData);
                            }
                            //set data to the page
                            setRecommendFarmList(mFarmListItemDataList);
                        }
                    }
                    else {
                        //failed: the next bottom scroll may ask again
                        canGetMore = true;
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    canGetMore = true;
                }
            }
        });
    }

    /**
     * Adds views only for positions from currentFarmCount to the end. For example, a count of 15
     * and a 30-entry list add positions 15 to 29, then record 30 and reopen paging. A null list,
     * or one no longer than currentFarmCount, returns before either update, so canGetMore keeps
     * its value.
     */
    private void setRecommendFarmList(List<FarmListItemData> list) {
        if(list==null || list.size() <= currentFarmCount)return;
        for (int i = currentFarmCount; i < list.size(); i++) {
            // final so each click listener opens the farm it was built for.
            final FarmListItemData farmListItemData = list.get(i);
            FarmListItem farmListItemView = new FarmListItem(mAppCompatActivity);
            farmListItemView.setFarmListItemData(farmListItemData);
            recommendFarmListLinearLayout.addView(farmListItemView);
            farmListItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //go to the farm detail page
                    startActivity(new Intent(getActivity(), FarmDetailActivity.class).putExtra("pid",farmListItemData.getPid()));
                }
            });
        }

        //update the current
        currentFarmCount = list.size();
        canGetMore = true;
    }

    /**
     * onStart runs each time the fragment starts, including the first time. The reload runs only
     * while shouldRefresh is true, and nothing here sets it back to false, so every later start
     * reloads until the area chooser click does.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(shouldRefresh){
            // The label is taken from CurrentCity so it matches the city that getRecommendFarmList
            // is about to use.
            locationTextView.setText(CurrentCity.getCityName());
            currentFarmCount = 0;
            canGetMore = true;
            mFarmListItemDataList.clear();
            recommendFarmListLinearLayout.removeAllViews();
            getRecommendFarmList();
        }
    }

    /**
     * Closes any open progress dialog, sets the activity and view references to null, and puts the
     * paging counters back to their starting values. The farm list is emptied in place rather than
     * set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //close the progress dialog
        ProgressDialogUtil.closeProgressDialog();
        //destroy the layout object
        mHomeFragmentBanner = null;
        mAppCompatActivity = null;
        rootContainer = null;
        locationChooseView = null;
        locationTextView = null;
        searchBox = null;
        mScrollView = null;
        canGetMore = true;
        newsListViewFlipper = null;
        defaultRecommendFarmImageViews = null;
        mFarmListItemDataList.clear();
        currentFarmCount = 0;
        recommendFarmListLinearLayout = null;
    }
}
