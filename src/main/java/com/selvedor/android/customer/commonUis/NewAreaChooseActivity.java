/*
 * Lets the user pick a city from a hot-city grid, a full alphabetical list or a text search, then
 * fetches that city's latitude and longitude and hands the name and id back to the caller. The hot
 * list is fetched from the server on creation and on each return to its tab. The full list is read
 * from the local LitePal table when that table has rows; otherwise it is fetched, converted to
 * pinyin, sorted, shown and saved in the background. Search reads only the local table. All three
 * pickers end in getLatLng, which stores the choice in CurrentCity and finishes with RESULT_OK
 * once the server answers with code 0.
 */
package com.selvedor.android.customer.commonUis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.Gson;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.CityWithPinYin;
import com.selvedor.android.customer.utils.CurrentCity;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class NewAreaChooseActivity extends MyBaseActivity {

    private EditText searchEditText;    //搜索框的EditText
    private RadioGroup radioGroup;      //筛选热门城市与所有城市

    //热门城市模块
    private GridView hotCityGridView;   //热门城市表格
    /**
     * Shared by reference with gridViewAdapter, so getHotCity refills this list in place and then
     * only needs notifyDataSetChanged.
     */
    private List<NewCityModel.DataBean> hotCityList;
    private NewAreaChooseGridViewAdapter gridViewAdapter;

    //所有城市模块
    private RecyclerView allCityRecyclerView;       //所有城市列表
    /**
     * Shared by reference with recyclerAdapter in the same way, and refilled by getAllCities from
     * either the local table or the server.
     */
    private List<CityWithPinYin> allCityList;
    private NewAreaChooseRecyclerAdapter recyclerAdapter;

    //搜索结果展示模块
    private ListView resultListView;    //搜索结果的ListView
    private TextView resultNoneText;    //未搜索到城市的提示文本
    /**
     * Row i of the result ListView shows the name of element i here, and the item click handler
     * relies on that. The list must therefore be emptied before each new result is appended.
     */
    private List<CityWithPinYin> resultCityList;        //装载搜索结果的dataList，自定义类，用于获取城市id和PinYin

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_area_choose_layout);

        //获取搜索框
        searchEditText = findViewById(R.id.new_area_choose_search_edit_text);
        //搜索框的键盘搜索键监听
        searchEditText.setOnEditorActionListener(mEditorActionListener);
        //搜索框的编辑内容监听器：清除搜索后清除搜索结果显示上一级页面
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editTxt = s.toString();
                // Only an emptied box resets the screen; typing alone does not search, since the
                // keyboard's search key does. cleanQueryResult sets the text to "" only when it is
                // not already empty, so the nested call this causes stops at once.
                if (editTxt.isEmpty()) {
                    cleanQueryResult();
                }
            }
        });

        //标题栏返回箭头控件
        ImageView backArrowImage = findViewById(R.id.new_area_choose_back_arrow);
        backArrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //热门城市与所有城市的切换按钮组
        radioGroup = findViewById(R.id.new_area_choose_radio_group);
        // Checked before the change listener is attached, so this first selection does not run
        // cleanQueryResult or a second getHotCity.
        RadioButton hotCityRadioButton = (RadioButton) radioGroup.getChildAt(0);
        hotCityRadioButton.setChecked(true);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any open search result is dropped first, so the chosen tab's view is shown
                // rather than the result list.
                cleanQueryResult();
                if (checkedId == R.id.new_area_choose_radio_button0) {
                    hotCityGridView.setVisibility(View.VISIBLE);
                    allCityRecyclerView.setVisibility(View.GONE);
                    getHotCity();
                } else if (checkedId == R.id.new_area_choose_radio_button1) {
                    hotCityGridView.setVisibility(View.GONE);
                    allCityRecyclerView.setVisibility(View.VISIBLE);
                    getAllCities();
                }
            }
        });

        //获取热门城市表格控件，并初始化与设置点击事件
        hotCityGridView = findViewById(R.id.new_area_choose_hot_city_grid_view);
        hotCityList = new ArrayList<>();
        gridViewAdapter = new NewAreaChooseGridViewAdapter(NewAreaChooseActivity.this, hotCityList);
        hotCityGridView.setAdapter(gridViewAdapter);
        hotCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap that lands before the list is filled or after it has shrunk.
                if (!hotCityList.isEmpty() && hotCityList.size() > position) {
                    NewCityModel.DataBean cityItem = hotCityList.get(position);
                    String cityName = cityItem.getName();
                    String cityId = cityItem.getId();
                    getLatLng(cityName, cityId);
                }
            }
        });

        //获取所有城市列表控件，并初始化与设置点击事件
        allCityRecyclerView = findViewById(R.id.new_area_choose_all_city_recycler_view);
        allCityList = new ArrayList<>();
        recyclerAdapter = new NewAreaChooseRecyclerAdapter(allCityList);
        allCityRecyclerView.setAdapter(recyclerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        allCityRecyclerView.setLayoutManager(layoutManager);
        recyclerAdapter.setOnItemClickListener(new NewAreaChooseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(CityWithPinYin cityItem) {
                String cityName = cityItem.getCityName();
                String cityId = cityItem.getCityId();
                getLatLng(cityName, cityId);
            }
        });

        //搜索结果列表，初始时隐藏，当编辑框输入内容搜索后显示
        resultCityList = new ArrayList<>();
        resultListView = findViewById(R.id.new_area_choose_search_result_list);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!resultCityList.isEmpty() && position < resultCityList.size()) {
                    CityWithPinYin cityItem = resultCityList.get(position);
                    String cityName = cityItem.getCityName();
                    String cityId = cityItem.getCityId();
                    getLatLng(cityName, cityId);
                }
            }
        });

        //结果为空文本
        resultNoneText = findViewById(R.id.new_area_choose_search_result_none_text);

        //获取热门城市列表数据
        getHotCity();
        // A search reads the local city table, so a fresh install fills it here, before the all
        // cities tab is opened.
        if (getAllCitiesWithPinYinFromLocal().isEmpty()) {
            getAllCities();
        }
    }

    /**
     * Handles only the keyboard's search action and returns true to consume it. Any other action
     * returns false, so the default handling runs.
     */
    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            String searchText = textView.getText().toString();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //清空上次的搜索结果
                if (!resultCityList.isEmpty()) {
                    // showQueryResult appends to resultCityList, so the old entries must go first
                    // to keep rows and entries aligned.
                    resultCityList.clear();
                }
                // An empty box runs no query and leaves the current view as it is.
                if (!searchText.isEmpty()) {
                        queryCity(searchText);
                }
                //点击搜索后取消焦点
                textView.clearFocus();
                //关闭输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // A window token is needed to hide the keyboard, and there may be no focused view
                // to take it from.
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Picks the column from the text: a single non-Chinese character is enough to search pinyin
     * instead of names. "北京" matches cityName like "%北京%", while "beij" searches cityNamePinYin
     * like "%beij%". SQLite's LIKE ignores ASCII case by default. The pinyin is stored with no
     * separator, so "bei jing" with a space matches nothing, and neither does "北j".
     */
    private void queryCity(String cityName) {
        //查询是否为中文
        boolean isChinese = true;
        // The loop does not stop early, but the outcome is the same: any non-Chinese character
        // leaves isChinese false.
        for (int i = 0; i < cityName.length(); i++) {
            if (!Pinyin.isChinese(cityName.charAt(i))) {
                isChinese = false;
            }
        }
        if (isChinese) {
            // Both branches read only the local table, so a search finds nothing until
            // getAllCities has saved the cities.
            List<CityWithPinYin> cities = LitePal.where("cityName like ?", "%" + cityName + "%").find(CityWithPinYin.class);
            if (!cities.isEmpty()) {
                for (int i = 0; i < cities.size(); i++) {
                    Log.d("City", "queryCity: 搜索到城市：" + cities.get(i).getCityName());
                }
            } else {
                Log.d("City", "queryCity: 没有搜索到城市");
            }
            showQueryResult(cities);
        } else {
            List<CityWithPinYin> cities = LitePal.where("cityNamePinYin like ?", "%" + cityName + "%").find(CityWithPinYin.class);
            if (!cities.isEmpty()) {
                for (int i = 0; i < cities.size(); i++) {
                    Log.d("City", "queryCity: 搜索到城市：" + cities.get(i).getCityName());
                }
            } else {
                Log.d("City", "queryCity: 没有搜索到城市");
            }
            showQueryResult(cities);
        }
    }

    /**
     * Hides both tabs' views and shows either the no-result text or the result list. The list gets
     * a fresh ArrayAdapter of names on each call, built in the same order as the entries appended
     * to resultCityList.
     */
    private void showQueryResult(List<CityWithPinYin> cities) {

        //隐藏所有城市列表
        if (hotCityGridView.getVisibility() == View.VISIBLE) {
            hotCityGridView.setVisibility(View.GONE);
        }
        if (allCityRecyclerView.getVisibility() == View.VISIBLE) {
            allCityRecyclerView.setVisibility(View.GONE);
        }
        if (resultNoneText.getVisibility() == View.VISIBLE) {
            resultNoneText.setVisibility(View.GONE);
        }
        if (cities.isEmpty()) {     //显示搜索结果为空
            resultNoneText.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        } else {        //显示搜索结果列表
            if (resultListView.getVisibility() == View.GONE) {
                resultListView.setVisibility(View.VISIBLE);
            }
            //加入搜索结果到自定义list
            resultCityList.addAll(cities);
            //向ListView设置数据
            String[] queryResultToStringArray = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                queryResultToStringArray[i] = cities.get(i).getCityName();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, queryResultToStringArray);
            resultListView.setAdapter(adapter);
        }
    }

    /**
     * Undoes showQueryResult: it hides the result views, empties the search box and shows
     * whichever tab's view matches the checked button. resultCityList is emptied only when the
     * result list was visible; after an empty result it holds nothing anyway.
     */
    private void cleanQueryResult() {
        if (resultListView.getVisibility() == View.VISIBLE) {
            resultListView.setVisibility(View.GONE);
            resultCityList.clear();
        }

        if (resultNoneText.getVisibility() == View.VISIBLE) {
            resultNoneText.setVisibility(View.GONE);
        }

        String searchEditTxt = searchEditText.getText().toString();
        if (!searchEditTxt.isEmpty()) {
            searchEditText.setText("");
        }

        // Child 0 is the hot-city button, as in onCreate; any other state brings back the full
        // list.
        RadioButton hotCityRadio = (RadioButton) radioGroup.getChildAt(0);
        if (hotCityRadio.isChecked()) {
            if (hotCityGridView.getVisibility() == View.GONE) {
                hotCityGridView.setVisibility(View.VISIBLE);
            }
        } else {
            if (allCityRecyclerView.getVisibility() == View.GONE) {
                allCityRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts with no parameters and parses the reply into NewCityModel. On code 0 it replaces
     * hotCityList with the reply's data. The progress dialog is closed in the callback whatever
     * the code.
     */
    private void getHotCity() {
        ProgressDialogUtil.showProgressDialog(NewAreaChooseActivity.this);
        HttpUtil httpUtil = new HttpUtil(NewAreaChooseActivity.this);
        httpUtil.nzPOST("api/v2/region/getHotCity", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String responseData) {
                Gson gson = new Gson();
                NewCityModel model = gson.fromJson(responseData, NewCityModel.class);
                if (model.getCode() == 0) {
                    if (!hotCityList.isEmpty()) {
                        hotCityList.clear();
                    }
                    hotCityList.addAll(model.getData());
                    gridViewAdapter.notifyDataSetChanged();
                }
                ProgressDialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Local rows take priority: when the table holds cities, they are copied into allCityList and
     * no request is made. Otherwise the reply's provinces are flattened into sorted cities, shown
     * at once and then saved.
     */
    private void getAllCities() {
        ProgressDialogUtil.showProgressDialog(NewAreaChooseActivity.this);
        //优先从本地获取数据
        if (!getAllCitiesWithPinYinFromLocal().isEmpty()) {
            List<CityWithPinYin> cityWithPinYins = getAllCitiesWithPinYinFromLocal();
            allCityList.clear();
            allCityList.addAll(cityWithPinYins);
            recyclerAdapter.notifyDataSetChanged();
            ProgressDialogUtil.closeProgressDialog();
            return;
        }

        HttpUtil httpUtil = new HttpUtil(NewAreaChooseActivity.this);
        httpUtil.nzPOST("api/v2/region/getAllCity", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String responseData) {
                Gson gson = new Gson();
                NewCityModel model = gson.fromJson(responseData, NewCityModel.class);
                if (model.getCode() == 0) {
                    if (!allCityList.isEmpty()) {
                        allCityList.clear();
                    }

                    List<CityWithPinYin> cityWithPinYinList = translateAllCityWithPinYin(model.getData());
                    allCityList.addAll(cityWithPinYinList);
                    recyclerAdapter.notifyDataSetChanged();

                    // Saves run off the main thread after the list is shown; the next call to this
                    // method then takes the local path. A second reply that came before the first
                    // was saved (the tab opened while the screen's own request was out) saves nothing.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (CityWithPinYin.class) {
                                if (getAllCitiesWithPinYinFromLocal().isEmpty()) {
                                    for (CityWithPinYin city: cityWithPinYinList) {
                                        city.save();
                                    }
                                }
                            }
                        }
                    }).start();
                }
                ProgressDialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Sends the city name as the area parameter. Only a code of 0 completes the choice: the lat
     * and lng doubles become strings (39.9 becomes "39.9") and are stored with the name and id. A
     * reply with any other code, or one that fails to parse, leaves the screen open as it was.
     */
    private void getLatLng(final String cityName, final String cityId) {
        Map<String, String> params = new HashMap<>();
        params.put("area", cityName);
        HttpUtil httpUtil = new HttpUtil(NewAreaChooseActivity.this);
        httpUtil.nhGet("api/region/getLatLng", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String responseData) {
                try {
                    JSONObject codeJsonObject = new JSONObject(responseData);
                    int resultCode = codeJsonObject.getInt("code");
                    if (resultCode == 0) {
                        JSONObject dataObject = codeJsonObject.getJSONObject("data");
                        //纬度
                        String cityLat = String.valueOf(dataObject.getDouble("lat"));
                        //经度
                        String cityLng = String.valueOf(dataObject.getDouble("lng"));

                        //保存当前用户选择的城市信息
                        CurrentCity.setCurrentCity(cityLat, cityLng, cityName, cityId);

                        //传递城市名称与id到上个Activity
                        Intent intent = new Intent();
                        intent.putExtra("cityName", cityName);
                        intent.putExtra("cityId", cityId);
                        // The caller reads the name and id from these extras, together with
                        // RESULT_OK.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always returns a new list, which is empty rather than null when the table has no rows.
     */
    private List<CityWithPinYin> getAllCitiesWithPinYinFromLocal() {
        List<CityWithPinYin> cityList = new ArrayList<>();
        List<CityWithPinYin> localCityList;
        // Waits for a save that is still running, so that a half-saved table is not taken as the cities.
        synchronized (CityWithPinYin.class) {
            localCityList = LitePal.findAll(CityWithPinYin.class);
        }
        if (localCityList != null && !localCityList.isEmpty()) {
            cityList.addAll(localCityList);
        }
        return cityList;
    }

    /**
     * Flattens provinces into one entry per sub city, each keeping its province id and name; a
     * province with an empty sub_city list adds nothing. The pinyin is built with an empty
     * separator, so a name's syllables run together. Sorting by that pinyin, ignoring case, gives
     * the all-cities list its alphabetical order.
     */
    private List<CityWithPinYin> translateAllCityWithPinYin(List<NewCityModel.DataBean> rawCityList) {
        List<CityWithPinYin> cityWithPinYinList = new ArrayList<>();
        for (NewCityModel.DataBean province : rawCityList) {
            if (!province.getSub_city().isEmpty()) {
                for (NewCityModel.DataBean.SubCityBean subCity : province.getSub_city()) {
                    CityWithPinYin city = new CityWithPinYin();
                    city.setCityId(subCity.getId());
                    city.setCityName(subCity.getName());
                    city.setCityNamePinYin(Pinyin.toPinyin(subCity.getName(), ""));
                    city.setProvinceId(province.getId());
                    city.setProvinceName(province.getName());
                    cityWithPinYinList.add(city);
                }
            }
        }
        //对城市列表进行字母排序
        Collections.sort(cityWithPinYinList, new Comparator<CityWithPinYin>() {
            @Override
            public int compare(CityWithPinYin o1, CityWithPinYin o2) {
                return o1.getCityNamePinYin().compareToIgnoreCase(o2.getCityNamePinYin());
            }
        });
        return cityWithPinYinList;
    }

}
