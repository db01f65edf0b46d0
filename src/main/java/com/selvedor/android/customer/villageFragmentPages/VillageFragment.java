/*
 * Shows a paged list of villages for the current city next to a map that gets one marker per
 * village with usable coordinates. On startup it uses the cached city id if there is one.
 * Otherwise it asks for location permissions, takes one device fix from the AMap location client,
 * has the server resolve it to a city, caches that city and then loads the list. Scrolling to the
 * bottom, searching and choosing a city all load data through getVillageList. That method posts
 * searchParams, appends results to the list shared with the adapter, adds markers and advances the
 * page. Search and city changes first call initParams and then initRecyclerView, so paging
 * restarts at page 1 with an empty list and an empty map.
 */
package com.selvedor.android.customer.villageFragmentPages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.commonUis.NewAreaChooseActivity;
import com.selvedor.android.customer.utils.CurrentCity;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VillageFragment extends Fragment {

    private TextView locationTextView;
    /**
     * Request parameters for api/village/getList, with the keys area_id, key, page and pageSize.
     * initParams rebuilds it, and getVillageList moves "page" forward after each full page.
     */
    private Map<String, String> searchParams = new HashMap<>();
    /**
     * One-based page number that is copied into searchParams "page". The two are changed together,
     * so one must not be updated without the other.
     */
    private int currentPage = 1;
    private RecyclerView mRecyclerView;
    private VillageListAdapter mVillageListAdapter;
    /**
     * The same list instance is handed to the adapter in onCreateView and is never reassigned
     * after that. Adding to it or clearing it changes the rows once notifyDataSetChanged is
     * called.
     */
    private List<VillageListModel.DataBeanX.DataBean> villageList;
    private Context mContext;
    /**
     * Request code for the area chooser, checked in onActivityResult. It is kept distinct from
     * GAO_DE_PERMISSION, which is used for the permission request.
     */
    private final int LOCATION_REQUEST_CODE = 0;
    /**
     * Becomes false when a page returns fewer than 15 items or none at all. Only initParams sets
     * it back to true, so a new search or city is needed to resume paging.
     */
    private boolean hasMore = true; //判断是否还有更多数据
    private AMap mAMap;
    private final int GAO_DE_PERMISSION = 1;
    private MapView mMapView = null;
    /**
     * Null until getLocation first runs. It is released there before being replaced and again in
     * onDestroy.
     */
    private AMapLocationClient mAMapLocationClient = null;

    public VillageFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.village_fragment_layout, container, false);
        mMapView = view.findViewById(R.id.village_fragment_gaode_map);
        locationTextView = view.findViewById(R.id.village_fragment_location_text);
        //显示缓存的当前城市名
        String currentCityName = CurrentCity.getCityName();
        locationTextView.setText(currentCityName);
        // Opens the area chooser. Its result comes back to this fragment's onActivityResult under
        // LOCATION_REQUEST_CODE.
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择位置
                startActivityForResult(new Intent(getActivity(), NewAreaChooseActivity.class),LOCATION_REQUEST_CODE);
            }
        });
        EditText searchEditText = view.findViewById(R.id.village_fragment_search_edit_text);
        // The search runs only on the keyboard's search action, not on each keystroke.
        searchEditText.setOnEditorActionListener(mEditorActionListener);
        mRecyclerView = view.findViewById(R.id.village_fragment_recycler_view);
        villageList = new ArrayList<>();
        // The adapter keeps this reference, so later appends in getVillageList become visible
        // without creating a new adapter.
        mVillageListAdapter = new VillageListAdapter(villageList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mVillageListAdapter);
        // When scrolling stops and canScrollVertically(1) is false, the list is at its bottom, so
        // the next page is requested. getVillageList also checks hasMore on its own.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //如果新状态为空闲状态，并且不能向下滑动就触发
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerView.canScrollVertically(1)) {
                    //如果hasMore为真表示后面还有数据
                    if (hasMore) {
                        //加载更多
                        getVillageList();
                    } else {
                        Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity is stored here and used later by the toast, the HTTP and
        // progress-dialog helpers, and the keyboard code, which casts it to AppCompatActivity.
        mContext = getActivity();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("美食村");
            }
        }
        // The MapView needs onCreate before getMap(), and it needs the same lifecycle forwarding
        // seen in onResume, onPause and onDestroy. The map takes markers even before it is shown.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        // Runs before area_id is set below, so the real id replaces the empty placeholder that
        // initParams puts in.
        initParams();
        //判断是否有缓存数据，没有再通过高德地图获取当前位置,有的话就直接初始化列表
        String currentCityId = CurrentCity.getCityId();
        // An empty cached id means no city is known yet, so the location path runs and loads the
        // list once the fix is resolved. Otherwise the list loads straight away, and the map only
        // turns on its own location layer.
        if (currentCityId.isEmpty()) {
            initGaoDeMap();
        } else {
            searchParams.put("area_id", currentCityId);
            getVillageList();
            showGaoDeMap();
        }
    }

    /**
     * Gathers whichever of the three permissions are not yet granted. If any are missing it
     * requests them and continues in onRequestPermissionsResult. If none are missing it locates
     * and sets up the map immediately.
     */
    private void initGaoDeMap() {
        //动态定位权限集合
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            // The fragment's own requestPermissions is used, so the result arrives in this
            // fragment's onRequestPermissionsResult.
            requestPermissions(permissions, GAO_DE_PERMISSION);
        } else {
            getLocation();
            showGaoDeMap();
        }
    }

    //地图权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case GAO_DE_PERMISSION: {
                // A single denied permission shows the toast and returns, so there is no location
                // fix, no map setup and no list load.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getContext(), "必须同意所有权限才能显示美食村分布", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                getLocation();
                showGaoDeMap();
                break;
            }
            default:
                break;
        }
    }

    private void showGaoDeMap() {
        //定位的小图标 默认是蓝点 这里自定义一下
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //设置定位蓝点的模式
        myLocationStyle = myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW);
        //设置为true表示显示定位层并可以触发定位，false表示隐藏定位层并不可以触发定位，默认是false
        myLocationStyle.showMyLocation(true);
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT)
                //设置圆形的填充颜色
                .radiusFillColor(Color.TRANSPARENT);
        UiSettings mUiSettings = mAMap.getUiSettings();//实例化UiSettings类对象
        mUiSettings.setZoomControlsEnabled(false);//隐藏缩放控件
        mUiSettings.setZoomGesturesEnabled(true);//设置地图能否通过手势缩放
        mUiSettings.setScrollGesturesEnabled(true);//设置地图能否通过手势移动
        // Sets the starting zoom level. getVillageList applies the same level 12 again after it
        // centres the camera on a village.
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        //设置定位蓝点的Style
        mAMap.setMyLocationStyle(myLocationStyle);
        // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        mAMap.setMyLocationEnabled(true);
    }

    //设置高德地图定位
    private void getLocation() {
        // Creates a new client on each call, after destroying the one before. onDestroy stops and
        // destroys the client held in this field.
        if (mAMapLocationClient != null) mAMapLocationClient.onDestroy();
        mAMapLocationClient = new AMapLocationClient(getActivity());
        mAMapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                //定位完成后回调
                if (aMapLocation != null) {
                    // An error code of 0 means a successful fix. Any other code is only logged,
                    // and the list is not loaded on this path.
                    if (aMapLocation.getErrorCode() == 0) {
                        final double lat = aMapLocation.getLatitude();//获取纬度
                        final double lng = aMapLocation.getLongitude();//获取经度
                        // Stopping after the first fix means each getLocation call triggers at
                        // most one address lookup.
                        mAMapLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
                        Map<String, String> tempParams = new HashMap<>();
                        tempParams.put("lat", String.valueOf(lat));
                        tempParams.put("lng", String.valueOf(lng));
                        // The server turns the coordinates into a city name and an adcode. The
                        // adcode is cached as the city, and the id read back from the cache
                        // becomes area_id.
                        new HttpUtil(getActivity()).nzGet("api/apply/getAddress", tempParams, new HttpUtil.CallbackListener() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject resultObject = new JSONObject(response);
                                    // If the code is not 0, nothing changes. Malformed JSON or
                                    // missing fields end in the catch, and the list stays empty.
                                    if (resultObject.getInt("code") == 0) {
                                        String currentCityName = resultObject.getJSONObject("data").getString("city");
                                        String adCode = resultObject.getJSONObject("data").getString("adcode");
                                        //将当前城市信息写入本地缓存
                                        CurrentCity.setCurrentCity(String.valueOf(lat), String.valueOf(lng), currentCityName, adCode);
                                        //设置当前城市文本
                                        locationTextView.setText(currentCityName);
                                        //获取当前城市的美食村列表
                                        searchParams.put("area_id", CurrentCity.getCityId());
                                        // No initParams call is made here, because searchParams
                                        // was already reset in onActivityCreated before this
                                        // asynchronous path started.
                                        getVillageList();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        //定位失败
                        Log.d("GaoDe", "高德地图定位发生错误：" + aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位场景，目前支持签到、出行、运动、定位四种场景。设置该参数后，SDK将会根据场景启动最优的定位策略，针对性的优化此场景下的定位效果。
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        if (null != mAMapLocationClient) {
            mAMapLocationClient.setLocationOption(option);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.startLocation();
        }

    }

    //初始化搜索和分页参数
    private void initParams() {
        // Restarts paging and clears every search field. A following getVillageList then fetches
        // page 1.
        currentPage = 1;
        hasMore = true;
        searchParams.clear();
        searchParams.put("area_id", "");
        searchParams.put("key", "");
        searchParams.put("page", String.valueOf(currentPage));
        // This page size must match the 15 checked in getVillageList. For example, a reply of 15
        // items moves to page 2, while a reply of 9 items sets hasMore to false.
        searchParams.put("pageSize", "15");
    }

    //设置搜索框事件监听（逻辑：不管有没有搜索到数据都要把之前的数据清空)
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String searchKey = v.getText().toString();
            // Only the search action is handled. For any other action it returns false, so the
            // editor keeps its default behaviour.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //每次都要把searchParams初始化
                initParams();
                // An empty query lists the current city by area_id. A non-empty query sends only
                // the key, and area_id stays at the empty value set by initParams.
                if (searchKey.isEmpty()) {
                    searchParams.put("area_id", CurrentCity.getCityId());
                } else {
                    searchParams.put("key", searchKey);
                }
                // The old rows and markers are cleared before the new request, so results replace
                // the previous ones and are not appended to them.
                initRecyclerView();
                getVillageList();
                v.clearFocus();
                //处理软键盘隐藏
                InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard using the window token of whatever view still has focus
                // after clearFocus.
                if (((AppCompatActivity) mContext).getCurrentFocus() != null) {
                    View view = ((AppCompatActivity) mContext).getCurrentFocus();
                    if (view != null) {
                        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                // Returning true consumes the search action.
                return true;
            }

            return false;
        }
    };

    //搜索初始化recyclerview数组
    private void initRecyclerView() {
        villageList.clear();
        mVillageListAdapter.notifyDataSetChanged();
        // The map's markers follow the list.
        mAMap.clear();
    }


    private void getVillageList() {
        //如果没有更多数据就不执行
        if (!hasMore) {
            return;
        }
        ProgressDialogUtil.showProgressDialog(mContext);
        new HttpUtil(mContext).nzPOST("api/village/getList", searchParams, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // The response is parsed with Gson. When the code is not 0, the list, the paging
                // state and the map are left unchanged, but the dialog is still closed below.
                VillageListModel villageListModel = new Gson().fromJson(response, VillageListModel.class);
                if (villageListModel.getCode() == 0) {
                    //获取请求到的数据大于0才执行
                    if (villageListModel.getData().getData().size() > 0) {
                        List<VillageListModel.DataBeanX.DataBean> tempList = villageListModel.getData().getData();

                        // Results are appended, so each page adds to the rows already shown.
                        villageList.addAll(tempList);
                        mVillageListAdapter.notifyDataSetChanged();
                        //城市位置
                        LatLng currentLatLng = null;
                        for (VillageListModel.DataBeanX.DataBean item : tempList) {
                            // Only positive latitude and longitude count as coordinates. An empty,
                            // zero or negative value skips the marker, and a value that is not a
                            // number throws NumberFormatException.
                            if (!TextUtils.isEmpty(item.getLat()) && !TextUtils.isEmpty(item.getLng())
                                    && Double.parseDouble(item.getLat()) > 0 && Double.parseDouble(item.getLng()) > 0) {
                                // Keeps the last valid coordinate of this page, which is where the
                                // camera moves to afterwards.
                                currentLatLng = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
                                MarkerOptions markerOption = new MarkerOptions();
                                markerOption.position(currentLatLng);
                                markerOption.title(item.getVillage_name());
                                markerOption.snippet("");
                                markerOption.visible(true);
                                mAMap.addMarker(markerOption);
                            }
                        }
                        //将地图移动到最后一个有坐标的美食村
                        if (currentLatLng != null) {
                            mAMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                            mAMap.moveCamera(CameraUpdateFactory.zoomTo(12));
                        }
                        //判断如果请求到的数据等于15就认为还有更多
                        if (villageListModel.getData().getData().size() == 15) {
                            hasMore = true;
                            currentPage = currentPage + 1;
                            searchParams.put("page", String.valueOf(currentPage));
                        } else {
                            hasMore = false;
                        }
                    } else {
                        hasMore = false;
                    }
                }
                // This is the only close call in this method. It runs after a parsed response,
                // whatever code that response carries.
                ProgressDialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser returns one of two shapes. Province, City and District objects are geocoded
        // through getLatLng, while plain cityName and cityId strings are used directly.
        if (requestCode == LOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Province province = (Province) data.getSerializableExtra("province");
            City city = (City) data.getSerializableExtra("city");
            District district = (District) data.getSerializableExtra("district");
            if (province != null) {
                //将地址转换为坐标
                getLatLng(province, city, district);
            } else if (data.getStringExtra("cityName") != null) {
                String cityName = data.getStringExtra("cityName");
                String cityId = data.getStringExtra("cityId");
                // An empty city name is ignored, and the current list stays as it is.
                if (!cityName.isEmpty()) {
                    locationTextView.setText(cityName);
                    initParams();
                    searchParams.put("area_id", cityId);
                    initRecyclerView();
                    getVillageList();
                }

            }
        }
    }

    //文字转坐标
    private void getLatLng(final Province province, final City city, District district) {
        // The province, city and district names are joined with no separator into one address
        // string for the server lookup.
        String locationText = province.getName() + city.getName() + district.getName();
        Map<String, String> tempParams = new HashMap<>();
        tempParams.put("area", locationText);
        new HttpUtil(mContext).nhGet("api/region/getLatLng", tempParams, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultObject = new JSONObject(response);
                    if (resultObject.getInt("code") == 0) {
                        double lat = resultObject.getJSONObject("data").getDouble("lat");
                        double lng = resultObject.getJSONObject("data").getDouble("lng");
                        //将选定位置写入缓存
                        CurrentCity.setCurrentCity(String.valueOf(lat), String.valueOf(lng), city.getName(), city.getId());
                        //设置当前城市显示
                        locationTextView.setText(city.getName());
                        //获取美食村列表
                        initParams();
                        searchParams.put("area_id", city.getId());
                        initRecyclerView();
                        getVillageList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // AMap's MapView requires the fragment's resume and pause calls to be forwarded to it.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the map and, if one was created, the location client. The progress dialog is
        // also closed in case a request is still pending.
        mMapView.onDestroy();
        if (mAMapLocationClient != null) {
            mAMapLocationClient.stopLocation();//停止定位
            mAMapLocationClient.onDestroy();//销毁定位客户端。
        }
        ProgressDialogUtil.closeProgressDialog();
    }
}
