/*
 * Lets the user search farms by keyword, region, rank and tag, and pages the results into a
 * RecyclerView. All filters write into one shared searchParams map. getFarmDataList sends that
 * map, appends the returned rows to the list the adapter shares, and advances the "page" value,
 * while currentPage and hasMoreData gate further loads. Any new query must first reset page to 1
 * and hasMoreData to true, through initParams or by hand, because a page-1 response is what
 * replaces the old rows. Location changes come back through onActivityResult, and the scroll
 * listener asks for the next page when the list rests at its end.
 */
package com.selvedor.android.customer.homeFragmentPages;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.FarmListItemData;
import com.selvedor.android.customer.commonClasses.FarmRank;
import com.selvedor.android.customer.commonClasses.FarmTagModel;
import com.selvedor.android.customer.commonClasses.FarmTagsConfigModel;
import com.selvedor.android.customer.commonClasses.NewCityWithFarmModel;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.commonClasses.TradingAreaModel;
import com.selvedor.android.customer.commonUis.NewAreaChooseActivity;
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

public class FarmSearchActivity extends MyBaseActivity {
    private TextView locationShowTextView;// 位置显示文本框
    private Map<String, String> searchParams = new HashMap<>();// 搜索参数
    /**
     * Holds the page number the next request asks for: it starts at 1 and goes up by one after
     * each non-empty response.
     */
    private int currentPage = 1;// 展示当前的分页数
    private RecyclerView farmListRecyclerView;// 农庄列表视图 RecyclerView
    private FarmRecyclerViewAdapter mFarmRecyclerViewAdapter; // 农庄列表的适配器
    private List<FarmListItemData> mFarmListItemDataList = new ArrayList<>();// 数据源
    /**
     * Turns false only after a page comes back empty; while false, getFarmDataList returns without
     * making a request.
     */
    private boolean hasMoreData = true;// 是否还有数据

    private NewFarmSelectPanel newFarmSelectPanel;// 新版的筛选面板
    private LinearLayout dropViewLinearLayout;// 下拉组件
    private TextView regionTextView;// 区域筛选
    private TextView typeTextView;// 项目类型筛选
    private TextView distanceTextView;// 标签类型筛选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 0.调用父类的 onCreate
        super.onCreate(savedInstanceState);
        // 1.设置 layout
        setContentView(R.layout.farm_search_layout);
        // 2.顶部标题栏显示
        ActionBar actionBar = getSupportActionBar();
        // 2.1 显示标题与返回箭头
        if (actionBar != null) {
            actionBar.setTitle("农庄搜索");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // 3.关于 locationShowTextView 的设置
        locationShowTextView = findViewById(R.id.farm_search_layout_search_location_text);
        String currentLocation = CurrentCity.getCityName();// 从 CurrentCity 里取出，并非是从 IntentExtra 中取出
        locationShowTextView.setText(currentLocation);
        locationShowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FarmSearchActivity.this, NewAreaChooseActivity.class);
                startActivityForResult(intent, LOCATION_REQUEST_CODE);
            }
        });
        // 4.初始化参数
        initParams();
        // Must follow initParams, which blanks area_id, so that the first search is limited to the
        // stored city.
        searchParams.put("area_id", CurrentCity.getCityId());
        // 5.搜索框设置
        EditText searchEditText = findViewById(R.id.farm_search_layout_search_edit_text);
        searchEditText.setOnEditorActionListener(mEditorActionListener);
        // 6.展示区域初始化
        farmListRecyclerView = findViewById(R.id.farm_search_layout_recycler_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        farmListRecyclerView.setLayoutManager(layoutManager);
        // The adapter keeps this same list object, so every clear or add below shows up once
        // notifyDataSetChanged runs.
        mFarmRecyclerViewAdapter = new FarmRecyclerViewAdapter(mFarmListItemDataList);
        farmListRecyclerView.setAdapter(mFarmRecyclerViewAdapter);
        // 7.设置监听器
        farmListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the sign of the last scroll delta; a positive dy means the content moved
            // toward its end.
            boolean isUpward = false;
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当 RecyclerView 处于 已经停止滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 如果 RecyclerView 可见的最后一项与 数据源中的最后一项 恰好相等
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1 && isUpward) {
                        // 加载下拉的后一页的数据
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
        // 8.初始化下拉框组件
        newFarmSelectPanel = new NewFarmSelectPanel(this);
        dropViewLinearLayout = findViewById(R.id.farm_select_pane_anchor);
        regionTextView = findViewById(R.id.farm_select_pane_anchor_region);
        typeTextView = findViewById(R.id.farm_select_pane_anchor_project_type);
        distanceTextView = findViewById(R.id.farm_select_pane_anchor_distance);
        regionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each anchor only closes an open panel, even one showing another tab's list; a
                // second tap is needed to open a different list.
                if (newFarmSelectPanel.isPopupWindowShowing()) {
                    newFarmSelectPanel.dismissPopupWindow();
                } else {
                    initPopupWindow(0);
                }
            }
        });
        typeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newFarmSelectPanel.isPopupWindowShowing()) {
                    newFarmSelectPanel.dismissPopupWindow();
                } else {
                    initPopupWindow(1);
                }
            }
        });
        distanceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newFarmSelectPanel.isPopupWindowShowing()) {
                    newFarmSelectPanel.dismissPopupWindow();
                } else {
                    initPopupWindow(2);
                }
            }
        });
        // 9.首次加载数据
        getFarmDataList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Two result shapes are accepted: province, city and district objects that still need
        // coordinates, or a ready city name and id.
        if (requestCode == LOCATION_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getSerializableExtra("province") != null) {
                    Province province = (Province) data.getSerializableExtra("province");
                    City city = (City) data.getSerializableExtra("city");
                    District district = (District) data.getSerializableExtra("district");
                    // The rest of the refresh happens inside getLatLng's callback, after the
                    // coordinates arrive.
                    getLatLng(province, city, district);
                } else if (data.getStringExtra("cityName") != null) {
                    // 一是按照 cityName 来获取，不能为空字符串
                    String cityName = data.getStringExtra("cityName");
                    // 二是按照 cityId 来获取
                    String cityId = data.getStringExtra("cityId");
                    // An empty name leaves the current search untouched; CurrentCity needs no update
                    // here, as the chooser stored the city before it returned.
                    if (!cityName.isEmpty()) {
                        locationShowTextView.setText(cityName);
                        initParams();
                        // Put after initParams because initParams blanks area_id.
                        searchParams.put("area_id", cityId);
                        // Clearing the list first keeps old rows from showing while the new first
                        // page loads.
                        initRecyclerView();
                        getFarmDataList();
                    }
                }
            }
        }
    }

    /**
     * 通过省市区来获取经纬度
     *
     * @param province 所选省份的实体对象
     * @param city     所选城市的实体对象
     * @param district 所选区域的实体对象
     */
    private void getLatLng(final Province province,
                           final City city,
                           final District district) {
        String proviceName = province.getName();
        String cityName = city.getName();
        String districtName = district.getName();
        // Names are joined without separators; for example, province "A", city "B" and district
        // "C" give "ABC".
        String address = proviceName + cityName + districtName;
        Map<String, String> params = new HashMap<>();
        params.put("area", address);
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nhGet("api/region/getLatLng", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // On any other code nothing changes: the label, CurrentCity and the search
                    // stay as they were.
                    if (code == 0) {
                        double lat = jsonObject.getJSONObject("data").getDouble("lat");
                        double lng = jsonObject.getJSONObject("data").getDouble("lng");
                        // Must run before initParams, which copies lat and lng from CurrentCity
                        // into searchParams; in the other order the search would use the old
                        // coordinates. It also changes the city that getDistrictList later reads.
                        CurrentCity.setCurrentCity(String.valueOf(lat), String.valueOf(lng), city.getName(), city.getId());
                        locationShowTextView.setText(city.getName());
                        initParams();
                        searchParams.put("area_id", city.getId());
                        initRecyclerView();
                        getFarmDataList();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the previous results stay on
                    // screen.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 初始化必要的参数
     */
    private void initParams() {
        // Resets paging so that the next response counts as page 1 and replaces the list instead
        // of appending to it.
        currentPage = 1;
        hasMoreData = true;
        searchParams.put("page", "" + currentPage);
        searchParams.put("pageSize", "15");
        searchParams.put("type", "2");
        searchParams.put("lat", CurrentCity.getLatitude());
        searchParams.put("lng", CurrentCity.getLongitude());
        // Filters are set to empty strings rather than removed, so every request still carries
        // these keys; callers set area_id or key after this call.
        searchParams.put("area_id", "");
        searchParams.put("key", "");
        searchParams.put("project_type", "");
        searchParams.put("distance", "");
    }

    /**
     * 重新初始化 RecyclerView
     */
    private void initRecyclerView() {
        mFarmListItemDataList.clear();
        // Empties the shared list and tells the adapter at once, so the screen stays blank until
        // getFarmDataList's response fills it.
        mFarmRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow in the action bar closes this screen.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 获得农庄数据列表
     */
    private void getFarmDataList() {
        // Stops paging once a page has come back empty; every filter change sets hasMoreData to
        // true again before calling here.
        if (!hasMoreData) {
            return;
        }
        ProgressDialogUtil.showProgressDialog(this);
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/project/getList", searchParams, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String result) {
                // A page-1 response replaces earlier rows; this is how filter changes that only
                // reset currentPage drop stale results, even when the response is an error.
                if (currentPage == 1) {
                    mFarmListItemDataList.clear();
                    mFarmRecyclerViewAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // Rows are read from the "data" array nested inside the top-level "data"
                        // object.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                mFarmListItemDataList.add(new FarmListItemData(jsonArray.getJSONObject(i)));
                            }
                            mFarmRecyclerViewAdapter.notifyDataSetChanged();
                            // Example: the first response holds 15 rows, so the list grows to 15
                            // and "page" becomes "2" for the next scroll load.
                            currentPage = currentPage + 1;
                            searchParams.remove("page");
                            searchParams.put("page", "" + currentPage);
                            hasMoreData = true;
                        } else {
                            // An empty page marks the end, and later scroll triggers return early.
                            // A non-zero code changes neither the page nor hasMoreData, so the
                            // same page is requested again next time.
                            hasMoreData = false;
                            mFarmRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path through this callback, parse errors included, so the
                    // dialog shown before the request is closed.
                    ProgressDialogUtil.closeProgressDialog();
                }
            }
        });
    }

    /**
     * 0 opens the region list, 1 the rank list and 2 the tag list; any other value does nothing.
     */
    private void initPopupWindow(int type) {
        switch (type) {
            case 0: {
                getDistrictList();
                break;
            }
            case 1: {
                getFarmRankList();
                break;
            }
            case 2: {
                getFarmTypeList();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取区域列表
     */
    private void getDistrictList() {
        // The city comes from CurrentCity, not from searchParams, so it is the city last stored
        // there.
        String cityId = CurrentCity.getCityId();
        ProgressDialogUtil.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("id", cityId);
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzPOST("api/v2/region/getDistrict", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                NewCityWithFarmModel newCityWithFarmModel = gson.fromJson(result, NewCityWithFarmModel.class);
                if (newCityWithFarmModel.getCode() == 0) {
                    newFarmSelectPanel.showRegionList(
                            newCityWithFarmModel, dropViewLinearLayout,
                            new NewFarmSelectPanel.OnRegionItemClickListener() {
                                @Override
                                public void onClick(TradingAreaModel.DataBean dataBean) {
                                    regionTextView.setText(dataBean.getName());
                                    // Only page and hasMoreData are reset, not the list; the
                                    // page-1 response in getFarmDataList replaces the rows. The
                                    // keyword and the other filters stay in effect.
                                    currentPage = 1;
                                    hasMoreData = true;
                                    searchParams.remove("page");
                                    searchParams.put("page", "" + currentPage);
                                    // This one fixed id restores the stored city as the area and
                                    // gives the label the dark color; any other id narrows the
                                    // search to that region and highlights the label.
                                    if (dataBean.getId().equals("000000000")) {
                                        regionTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
                                        searchParams.put("area_id", CurrentCity.getCityId());
                                    } else {
                                        regionTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                                        searchParams.put("area_id", dataBean.getId());
                                    }
                                    getFarmDataList();
                                }
                            });
                }
                // Closed whether or not the code was 0; the panel is shown only when it is 0.
                ProgressDialogUtil.closeProgressDialog();
            }
        });

    }

    /**
     * 获取农庄评级列表类型
     */
    private void getFarmRankList() {
        // No request is made because the panel supplies the rank entries itself, so no progress
        // dialog is shown.
        newFarmSelectPanel.showRankList(dropViewLinearLayout, new NewFarmSelectPanel.OnRankItemClickListener() {
            @Override
            public void onClick(FarmRank farmRank) {
                typeTextView.setText(farmRank.getName());
                currentPage = 1;
                hasMoreData = true;
                searchParams.remove("page");
                searchParams.put("page", "" + currentPage);
                // Id "0" clears the project_type filter; any other id becomes its value.
                if (farmRank.getId().equals("0")) {
                    typeTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
                    searchParams.remove("project_type");
                    searchParams.put("project_type", "");
                } else {
                    typeTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    searchParams.remove("project_type");
                    searchParams.put("project_type", farmRank.getId());
                }
                getFarmDataList();
            }
        });
    }

    /**
     * 获取农庄的类型（目前对应标签的类型列表）
     */
    private void getFarmTypeList() {
        ProgressDialogUtil.showProgressDialog(this);
        HttpUtil httpUtil = new HttpUtil(this);
        // No parameters are sent, so the tag list does not depend on the city.
        httpUtil.nzPOST("api/config/get_tag", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                FarmTagsConfigModel farmTagsConfigModel = gson.fromJson(result, FarmTagsConfigModel.class);
                if (farmTagsConfigModel.getCode() == 0) {
                    newFarmSelectPanel.showTypeList(farmTagsConfigModel,
                            dropViewLinearLayout,
                            new NewFarmSelectPanel.OnTypeItemClickListener() {
                                @Override
                                public void onClick(FarmTagModel farmTagModel) {
                                    distanceTextView.setText(farmTagModel.getTagname());
                                    // A tid of -1 clears the tag filter by sending an empty "tid";
                                    // any other tid is sent as text. initParams does not touch
                                    // "tid", so the chosen tag stays through keyword and location
                                    // searches.
                                    if (farmTagModel.getTid() == -1) {
                                        distanceTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
                                        currentPage = 1;
                                        hasMoreData = true;
                                        searchParams.remove("page");
                                        searchParams.put("page", "" + currentPage);
                                        searchParams.put("tid", "");
                                    } else {
                                        distanceTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                                        currentPage = 1;
                                        hasMoreData = true;
                                        searchParams.remove("page");
                                        searchParams.put("page", "" + currentPage);
                                        searchParams.put("tid", "" + farmTagModel.getTid());
                                    }
                                    getFarmDataList();
                                }
                            });
                }
                ProgressDialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Matched in onActivityResult to recognise the location chooser's result.
     */
    final private int LOCATION_REQUEST_CODE = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the paging state and closes any progress dialog still showing from a pending
        // request.
        searchParams.clear();
        currentPage = 1;
        ProgressDialogUtil.closeProgressDialog();
    }

    /**
     * 软键盘的行为动作
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String keyword = v.getText().toString();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A keyword search starts over: page goes back to 1 and the region and rank
                // filters are blanked, though "tid" is kept.
                initParams();
                if (keyword.isEmpty()) {
                    // An empty keyword searches the whole stored city; a non-empty one leaves
                    // area_id blank, so the search runs on the keyword alone.
                    searchParams.put("area_id", CurrentCity.getCityId());
                } else {
                    searchParams.put("key", keyword);
                }
                initRecyclerView();
                getFarmDataList();
                v.clearFocus();
                // The keyboard is hidden through the window token of whichever view holds focus
                // after clearFocus; if no view does, this step is skipped.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (FarmSearchActivity.this.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(FarmSearchActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };
}
