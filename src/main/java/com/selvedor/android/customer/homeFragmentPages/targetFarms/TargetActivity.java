/*
 * Shows a paged list of farms and lets the user narrow it by location, district, farm type,
 * distance, keyword or tag. Every list request sends the shared searchParams map. Each filter
 * change rewrites that map and resets currentPage and hasMoreData, and getFarmDataList then
 * appends one page per call. Tapping a filter header only records which dropdown to open in popTag
 * and collapses the app bar. The offset listener opens the dropdown once the bar is fully
 * collapsed. Tapping a tag card starts a fresh instance of this activity with a new tid and
 * tagName and finishes the current one.
 */
package com.selvedor.android.customer.homeFragmentPages.targetFarms;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.FarmDistance;
import com.selvedor.android.customer.commonClasses.FarmListItemData;
import com.selvedor.android.customer.commonClasses.FarmRank;
import com.selvedor.android.customer.commonClasses.NewCityWithFarmModel;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.commonClasses.TradingAreaModel;
import com.selvedor.android.customer.commonUis.NewAreaChooseActivity;
import com.selvedor.android.customer.commonUis.TagCard;
import com.selvedor.android.customer.homeFragmentPages.FarmRecyclerViewAdapter;
import com.selvedor.android.customer.homeFragmentPages.farmSelectPane.FarmSelectPaneWithXML;
import com.selvedor.android.customer.homeFragmentPages.newFarmSelectPanel.NewFarmSelectPanel;
import com.selvedor.android.customer.utils.CurrentCity;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetActivity extends MyBaseActivity {
    /**
     * Request code for NewAreaChooseActivity; onActivityResult only handles results that carry
     * this code.
     */
    private final int LOCATION_REQUEST_CODE = 0;
    /**
     * Stays 0 when no tagName extra arrives, or is read from the intent with -2 as the default
     * when the extra is absent. The value -1 selects the brand endpoint and brand filter; any
     * other value except -2 is sent as the "tid" parameter.
     */
    private int tid;
    private LinearLayout dropViewLinearLayout;
    private AppBarLayout appBarLayout;
    private TextView regionTextView;
    private TextView typeTextView;
    private TextView distanceTextView;
    private NewFarmSelectPanel newFarmSelectPanel;
    private FarmSelectPaneWithXML mFarmSelectPaneWithXML;
    private TagCard tagsCardView0;
    private TagCard tagsCardView1;
    private TagCard tagsCardView2;
    private TagCard tagsCardView3;
    private TagCard tagsCardView4;
    private TagCard tagsCardView5;
    private TagCard tagsCardView6;
    private TagCard tagsCardView7;
    private String baseUrl;//"api/project/getList" or "api/project/get_brand_business"
    private RecyclerView farmListRecyclerView;//显示数据的列表
    /**
     * Set false once a page comes back empty, which makes getFarmDataList return early until a
     * filter reset sets it true again.
     */
    private boolean hasMoreData = true;//列表还有数据
    /**
     * Query parameters for every list request; initParams fills all keys with defaults, and the
     * filters and paging overwrite single keys.
     */
    private Map<String, String> searchParams = new HashMap<>();
    /**
     * Next page to request; it mirrors the "page" entry in searchParams and a value of 1 makes the
     * next response replace the list instead of appending.
     */
    private int currentPage = 1;//当前页数
    private FarmRecyclerViewAdapter mFarmRecyclerViewAdapter;//数据适配器
    private List<FarmListItemData> mFarmListItemDataList = new ArrayList<>();//数据List

    /**
     * Which dropdown to open after the app bar collapses: 0 district, 1 farm type, 2 distance, -1
     * none pending.
     */
    private int popTag = -1;//记录是什么PopupWindow

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_layout);
        Intent intent = getIntent();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置actionBar
            actionBar.setTitle("农庄搜索");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //判断是否从带搜索词的按钮跳转过来，如果是，更换页面的tid，以请求相关的列表数据
        if (intent != null && intent.getStringExtra("tagName") != null && !intent.getStringExtra("tagName").isEmpty()) {
            tid = intent.getIntExtra("tid", -2);
            if (actionBar != null) actionBar.setTitle(intent.getStringExtra("tagName"));
        }

        // Brand farms use a different endpoint; all other cases, including a plain launch, use the
        // general list endpoint.
        if (tid == -1) {
            baseUrl = "api/project/get_brand_business";
        } else {
            baseUrl = "api/project/getList";
        }



        /*
         * 设置首页的定位
         * */
        locationShowTextView = findViewById(R.id.farm_target_layout_search_location_text);
        String currentCityName = CurrentCity.getCityName();
        locationShowTextView.setText(currentCityName);
        // Opens the area chooser; its result comes back through onActivityResult with
        // LOCATION_REQUEST_CODE.
        locationShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TargetActivity.this, NewAreaChooseActivity.class);
                startActivityForResult(intent, LOCATION_REQUEST_CODE);
            }
        });

        appBarLayout = findViewById(R.id.farm_target_app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                //当 appBarLayout 收缩完成时弹出PopupWindow
                if (appBarLayout.getTotalScrollRange() - Math.abs(i) == 0 && popTag != -1) {
                    initPopupWindow(popTag);
                }
            }
        });


        bannerImageView = findViewById(R.id.farm_target_banner_image);
        tagsCardView0 = findViewById(R.id.farm_target_tags_0);
        tagsCardView1 = findViewById(R.id.farm_target_tags_1);
        tagsCardView2 = findViewById(R.id.farm_target_tags_2);
        tagsCardView3 = findViewById(R.id.farm_target_tags_3);
        tagsCardView4 = findViewById(R.id.farm_target_tags_4);
        tagsCardView5 = findViewById(R.id.farm_target_tags_5);
        tagsCardView6 = findViewById(R.id.farm_target_tags_6);
        tagsCardView7 = findViewById(R.id.farm_target_tags_7);

        // initParams blanks area_id, so the current city id must be put after it, not before.
        initParams();
        searchParams.put("area_id", CurrentCity.getCityId());
        EditText searchFormEditText = findViewById(R.id.farm_target_layout_search_edit_text);
        searchFormEditText.setOnEditorActionListener(mEditorActionListener);
        farmListRecyclerView = findViewById(R.id.farm_target_layout_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        farmListRecyclerView.setLayoutManager(layoutManager);
        mFarmRecyclerViewAdapter = new FarmRecyclerViewAdapter(mFarmListItemDataList);
        farmListRecyclerView.setAdapter(mFarmRecyclerViewAdapter);
        farmListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isUpward = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped and the list cannot scroll
                // further down, meaning the user reached the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!farmListRecyclerView.canScrollVertically(1)) {
                        getFarmDataList();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isUpward = dy > 0;
            }
        });

        /*
         * 选择列表
         * */
        newFarmSelectPanel = new NewFarmSelectPanel(this);
        mFarmSelectPaneWithXML = new FarmSelectPaneWithXML(this);
        dropViewLinearLayout = findViewById(R.id.farm_select_pane_anchor);//下拉选择列表
        regionTextView = findViewById(R.id.farm_select_pane_anchor_region);
        typeTextView = findViewById(R.id.farm_select_pane_anchor_project_type);
        distanceTextView = findViewById(R.id.farm_select_pane_anchor_distance);
        regionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a second tap closes the open panel. Otherwise the panel is
                // only requested here and opened later by the offset listener once the bar
                // finishes collapsing.
                if (newFarmSelectPanel.isPopupWindowShowing()) {
                    newFarmSelectPanel.dismissPopupWindow();
                } else {
                    popTag = 0;
                    appBarLayout.setExpanded(false);
                }
            }
        });
        // On the brand screen the type filter is fixed and shown as selected, so no click listener
        // is attached and popTag 1 is never set from here.
        if (tid == -1) {
            typeTextView.setText("品牌农庄");
            typeTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            typeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newFarmSelectPanel.isPopupWindowShowing()) {
                        newFarmSelectPanel.dismissPopupWindow();
                    } else {
                        popTag = 1;
                        appBarLayout.setExpanded(false);
                    }
                }
            });
        }
        distanceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The distance dropdown uses a different panel object, so its open state is
                // checked separately from the region and type panel.
                if (mFarmSelectPaneWithXML.isPopupWindowShowing()) {
                    mFarmSelectPaneWithXML.dismissPopupWindow();
                } else {
                    popTag = 2;
                    appBarLayout.setExpanded(false);
                }
            }
        });

        // The three requests are independent and run in parallel; the list request relies on
        // baseUrl and searchParams having been set above.
        getBannerImage();
        getTags();
        getFarmDataList();
    }

    /**
     * Resets paging and every search key to its default, then reapplies the tag or brand filter
     * from tid. Callers that want an area must put area_id afterwards, and callers that already
     * show results must clear the list themselves.
     */
    private void initParams() {
        currentPage = 1;
        hasMoreData = true;
        searchParams.put("page", String.valueOf(currentPage));
        searchParams.put("pageSize", "15");
        searchParams.put("type", "2");
        searchParams.put("tid", "");
        searchParams.put("lat", CurrentCity.getLatitude());
        searchParams.put("lng", CurrentCity.getLongitude());
        searchParams.put("area_id", "");
        searchParams.put("key", "");
        searchParams.put("project_type", "");
        searchParams.put("distance", "");
        // With tid -1 the brand filter is sent as project_type "2" and tid stays empty. Any other
        // tid except -2 is sent as a string, for example tid 7 gives "tid"="7".
        if (tid != -2) {
            if (tid == -1) {//品牌农庄
                searchParams.put("project_type", "2");
            } else {//其他标签更换参数tid
                searchParams.put("tid", String.valueOf(tid));
            }
        }
    }

    /**
     * Empties the shown list right away, so old results do not remain visible while a new search
     * loads.
     */
    private void initRecyclerView() {
        mFarmListItemDataList.clear();
        mFarmRecyclerViewAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the page named in searchParams and appends it. For example, page 1 returns 15 items,
     * currentPage becomes 2 and "page" becomes "2", so the next bottom-of-list scroll asks for
     * page 2. An empty page sets hasMoreData false and stops further requests. A response whose
     * code is not 0 changes nothing, so the same page can be requested again.
     */
    private void getFarmDataList() {
        if (!hasMoreData) return;
        ProgressDialogUtil.showProgressDialog(this);
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet(baseUrl, searchParams, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // Filter handlers reset currentPage to 1 without clearing the list, so this clear
                // replaces the old results when the first page, or an error, arrives.
                if (currentPage == 1) {
                    mFarmListItemDataList.clear();
                    mFarmRecyclerViewAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int index = 0; index < jsonArray.length(); index++) {
                                mFarmListItemDataList.add(new FarmListItemData(jsonArray.getJSONObject(index)));
                            }
                            mFarmRecyclerViewAdapter.notifyDataSetChanged();
                            currentPage++;
                            searchParams.remove("page");
                            searchParams.put("page", String.valueOf(currentPage));
                            hasMoreData = true;
                        } else {
                            hasMoreData = false;
                            mFarmRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing fails, so the progress dialog shown before the
                    // request is always closed after a response.
                    ProgressDialogUtil.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Called from the offset listener after the app bar collapses. Each case sets popTag back to
     * -1, so the same dropdown is not reopened by a later collapse.
     */
    private void initPopupWindow(int tag) {
        switch (tag) {
            case 0:
                getDistrictList();
                popTag = -1;
                break;
            case 1:
                // Passes whether this is the brand screen to the type panel.
                if (tid == -1)
                    getFarmTypeList(true);
                else
                    getFarmTypeList(false);
                popTag = -1;
                break;
            case 2:
                getFarmDistanceList();
                popTag = -1;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The chooser returns either a full province, city and district selection, which needs
        // coordinates looked up, or just a city name and id, which are applied directly.
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.getSerializableExtra("province") != null) {
                    Province province = (Province) data.getSerializableExtra("province");
                    City city = (City) data.getSerializableExtra("city");
                    District county = (District) data.getSerializableExtra("district");
                    getLatLng(province, city, county);//根据地址执行按钮之后的步骤
                } else if (data.getStringExtra("cityName") != null) {
                    String cityName = data.getStringExtra("cityName");
                    String cityId = data.getStringExtra("cityId");
                    // An empty city name leaves the current search untouched. This branch updates
                    // only this screen's search and does not change CurrentCity.
                    if (!cityName.isEmpty()) {
                        locationShowTextView.setText(cityName);
                        initParams();
                        searchParams.put("area_id", cityId);
                        initRecyclerView();
                        getFarmDataList();
                    }
                }
            }
        }
    }

    /**
     * Joins the three names into one address string, asks the server for its coordinates and
     * stores them with the city in CurrentCity, which getDistrictList later reads. Then the search
     * restarts from page 1 in that city. A response code other than 0 leaves everything unchanged,
     * and only JSON errors are caught.
     */
    private void getLatLng(final Province province, final City city, final District district) {
        //拼接经纬度服务需要的地址字符串
        String detailAddress = province.getName() + city.getName() + district.getName();
        Map<String, String> params = new HashMap<>();
        params.put("area", detailAddress);

        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nhGet("api/region/getLatLng", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        double latitude = jsonObject.getJSONObject("data").getDouble("lat");
                        double longitude = jsonObject.getJSONObject("data").getDouble("lng");
                        CurrentCity.setCurrentCity(String.valueOf(latitude), String.valueOf(longitude), city.getName(), city.getId());
                        locationShowTextView.setText(city.getName());
                        initParams();
                        searchParams.put("area_id", city.getId());
                        initRecyclerView();
                        getFarmDataList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the districts of the city stored in CurrentCity and shows them in the region dropdown
     * anchored below the filter bar.
     */
    private void getDistrictList() {
        String cityId = CurrentCity.getCityId();
        //开启动画
        ProgressDialogUtil.showProgressDialog(this);

        Map<String, String> params = new HashMap<>();
        params.put("id", cityId);

        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzPOST("api/v2/region/getDistrict", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                NewCityWithFarmModel newCityWithFarmModel = new Gson().fromJson(response, NewCityWithFarmModel.class);
                if (newCityWithFarmModel.getCode() == 0) {
                    newFarmSelectPanel.showRegionList(newCityWithFarmModel, dropViewLinearLayout, new NewFarmSelectPanel.OnRegionItemClickListener() {
                        @Override
                        public void onClick(TradingAreaModel.DataBean data) {
                            /************************************
                             *
                             * 修改页面数据
                             *
                             *
                             ***********************************/
                            regionTextView.setText(data.getName());
                            currentPage = 1;
                            hasMoreData = true;
                            searchParams.remove("page");
                            searchParams.put("page", String.valueOf(currentPage));

                            // The id of nine zeros is treated as the "all districts" choice: it
                            // restores the neutral text color and searches the whole current city
                            // instead of one district.
                            if (data.getId().equals("000000000")) {
                                regionTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
                                searchParams.put("area_id", CurrentCity.getCityId());
                            } else {
                                regionTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                                searchParams.put("area_id", data.getId());
                            }

                            getFarmDataList();
                        }
                    });
                }
                // Closed whatever the response code is, but it is not inside a finally block, so a
                // Gson parse failure would skip it.
                ProgressDialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Shows the farm type dropdown, which needs no request of its own. A choice restarts paging
     * from page 1 with the selected type.
     */
    private void getFarmTypeList(boolean isBrand) {
        newFarmSelectPanel.showRankList(dropViewLinearLayout, new NewFarmSelectPanel.OnRankItemClickListener() {
            @Override
            public void onClick(FarmRank data) {
                /************************************
                 *
                 * 修改页面数据
                 *
                 *
                 ***********************************/
                typeTextView.setText(data.getName());
                currentPage = 1;
                hasMoreData = true;
                searchParams.remove("page");
                searchParams.put("page", String.valueOf(currentPage));

                // Id "0" is the "all types" choice and clears the project_type filter, which sends
                // an empty value.
                if (data.getId().equals("0")) {
                    typeTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
                    searchParams.remove("project_type");
                    searchParams.put("project_type", "");
                } else {
                    typeTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    searchParams.remove("project_type");
                    searchParams.put("project_type", data.getId());
                }

                getFarmDataList();
            }
        });
    }

    /**
     * Builds the distance dropdown from a local "no limit" entry followed by the server entries
     * keyed "1" to "5". If any of those keys is missing, a JSONException is thrown and the
     * dropdown is not shown.
     */
    private void getFarmDistanceList() {
        ProgressDialogUtil.showProgressDialog(this);
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/config/getDistance", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    List<Object> objectList = new ArrayList<>();

                    // A local first entry with id 0 lets the user clear the distance filter; id 0
                    // is what the click handler below checks for.
                    JSONObject jsonObject0 = new JSONObject();
                    jsonObject0.put("id", 0);
                    jsonObject0.put("distance", "");
                    jsonObject0.put("name", "距离");
                    jsonObject0.put("value", 0);

                    objectList.add(new FarmDistance(jsonObject0));

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");

                    int i = 1;
                    while (i <= 5) {
                        FarmDistance farmDistance = new FarmDistance(data.getJSONObject(String.valueOf(i)));
                        objectList.add(farmDistance);
                        i++;
                    }
                    mFarmSelectPaneWithXML.showSelectList(objectList, dropViewLinearLayout, new FarmSelectPaneWithXML.ItemClickListener() {
                        @Override
                        public void itemClick(Object obj) {
                            /************************************
                             *
                             * 修改页面数据
                             *
                             *
                             ***********************************/
                            FarmDistance farmDistance = (FarmDistance) obj;
                            distanceTextView.setText(farmDistance.getName());
                            currentPage = 1;
                            hasMoreData = true;
                            searchParams.remove("page");
                            searchParams.put("page", String.valueOf(currentPage));

                            // Id 0 is the local "no limit" entry and sends an empty distance. Any
                            // other entry sends its id as text, for example id 3 sends "3".
                            if (farmDistance.getId() == 0) {
                                distanceTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
                                searchParams.remove("distance");
                                searchParams.put("distance", "");
                            } else {
                                distanceTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                                searchParams.remove("distance");
                                searchParams.put("distance", farmDistance.getId() + "");
                            }

                            getFarmDataList();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    ProgressDialogUtil.closeProgressDialog();
                }
            }
        });
    }

    /**
     * Loads the tag definitions and fills the eight tag cards when the response code is 0.
     */
    private void getTags() {
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/config/get_tag", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                FarmTagsModel farmTagsModel = new Gson().fromJson(response, FarmTagsModel.class);
                if (farmTagsModel.getCode() == 0) {
                    setTags(farmTagsModel);

                }
            }
        });
    }

    /**
     * Fills cards 0 to 3 from the "use" list and cards 4 to 7 from the "food" list, for example
     * card 5 takes food entry 1. Both lists must therefore hold at least four entries, or get
     * throws IndexOutOfBoundsException.
     */
    private void setTags(FarmTagsModel farmTagsModel) {
        final List<FarmTagsModel.DataBean.UseBean> useBeanList = farmTagsModel.getData().getUse();
        final List<FarmTagsModel.DataBean.FoodBean> foodBeanList = farmTagsModel.getData().getFood();

        List<TagCard> tagCardList = new ArrayList<>();
        tagCardList.add(tagsCardView0);
        tagCardList.add(tagsCardView1);
        tagCardList.add(tagsCardView2);
        tagCardList.add(tagsCardView3);
        tagCardList.add(tagsCardView4);
        tagCardList.add(tagsCardView5);
        tagCardList.add(tagsCardView6);
        tagCardList.add(tagsCardView7);

        for (int i = 0; i < tagCardList.size(); i++) {
            if (i < 4) {
                tagCardList.get(i).setTagData(useBeanList.get(i));
                // A final copy of the loop index is needed because the anonymous listener captures
                // it.
                final int dataIndex = i;
                tagCardList.get(i).setOnCardClickListener(new TagCard.OnCardClickListener() {
                    @Override
                    public void onClick(int index) {
                        Intent intent = new Intent(TargetActivity.this, TargetActivity.class);
                        intent.putExtra("tid", useBeanList.get(dataIndex).getTid());
                        intent.putExtra("tagName", useBeanList.get(dataIndex).getTagname());
                        startActivity(intent);
                        // Finishing before the relaunch takes effect keeps only one instance of
                        // this screen on the back stack when tags are tapped repeatedly.
                        finish();
                    }
                });
            } else {
                final int dataIndex = i - 4;
                tagCardList.get(i).setTagData(foodBeanList.get(dataIndex));
                tagCardList.get(i).setOnCardClickListener(new TagCard.OnCardClickListener() {
                    @Override
                    public void onClick(int index) {
                        Intent intent = new Intent(TargetActivity.this, TargetActivity.class);
                        intent.putExtra("tid", foodBeanList.get(dataIndex).getTid());
                        intent.putExtra("tagName", foodBeanList.get(dataIndex).getTagname());
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Filled in onCreate before getBannerImage is called, because the callback loads the image
     * into it.
     */
    ImageView bannerImageView;

    /**
     * Requests the banners for position "3" and shows only the second entry. It needs at least two
     * entries and a non-empty URL, and otherwise keeps the layout's default image.
     */
    private void getBannerImage() {
        Map<String, String> params = new HashMap<>();
        params.put("pid", "3");
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/config/getBanner", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                FarmBannerModel farmBannerModel = new Gson().fromJson(response, FarmBannerModel.class);
                if (farmBannerModel.getCode() == 0 && farmBannerModel.getData().size() > 1) {
                    if (!farmBannerModel.getData().get(1).getImage_url().isEmpty()) {
                        String bannerImageUrl = farmBannerModel.getData().get(1).getImage_url();
                        GlideApp.with(TargetActivity.this)
                                .load(bannerImageUrl)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(8)))
                                .into(bannerImageView);
                    }
                }
            }
        });
    }

    /**
     * Closes any progress dialog still open from a pending request, so it does not outlive this
     * activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchParams.clear();
        currentPage = 1;
        ProgressDialogUtil.closeProgressDialog();
    }

    TextView locationShowTextView;
    /**
     * Handles only the keyboard's search action and returns false for other actions so they keep
     * their default handling.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String text = v.getText().toString();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                initParams();
                // An empty query searches the current city. A non-empty query sends only the
                // keyword, and area_id stays blank from initParams, so keyword results are not
                // limited to the city.
                if (text.isEmpty()) {
                    searchParams.put("area_id", CurrentCity.getCityId());
                } else {
                    searchParams.put("key", text);
                }
                initRecyclerView();
                getFarmDataList();
                // Clears focus and hides the soft keyboard so the new results are visible.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                return true;
            } else {
                return false;
            }
        }
    };
}
