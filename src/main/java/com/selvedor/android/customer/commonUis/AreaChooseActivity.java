/*
 * Lets the user pick a province, then a city, then a district from one list, and returns all three
 * to the caller as the activity result. A single ArrayAdapter over nameList serves every level.
 * Each query method loads its level through LocationAssetsUtil, refills nameList and the matching
 * typed list in the same order, and sets currentLevel, so a tapped position indexes the typed list
 * of the level on screen. A tap moves down one level and the Up button moves back up one. Only at
 * province level does Up cancel the activity.
 */
package com.selvedor.android.customer.commonUis;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.utils.LocationAssetsUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaChooseActivity extends AppCompatActivity {
    private ActionBar mActionBar;
    private ListView mListView;
    /**
     * Backing list of mArrayAdapter. It is only cleared and refilled in place, because the adapter
     * keeps this reference and notifyDataSetChanged only picks up changes made to this same list.
     */
    private List<String> nameList = new ArrayList<String>();
    private ArrayAdapter<String> mArrayAdapter;

    private List<Province> mProvinceList = new ArrayList<>();
    private List<City> mCityList = new ArrayList<>();
    private List<District> mDistrictList = new ArrayList<>();
    private Province selectedProvince;
    private City selectedCity;
    private District selectedDistrict;
    /**
     * These levels decide which typed list a tap reads from and where Up leads. currentLevel
     * starts at 0, which is LEVEL_PROVINCE, by Java's field default.
     */
    private final int LEVEL_PROVINCE = 0, LEVEL_CITY = 1, LEVEL_DISTRICT = 2;
    /**
     * Set only inside the load callbacks, after a non-empty list has been shown. If a query
     * returns nothing, the previous list and level stay, although the action bar title has already
     * changed.
     */
    private int currentLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_choose_layout);
        mActionBar = getSupportActionBar();
        // The Up arrow is handled in onOptionsItemSelected, where it steps back one level instead
        // of always closing.
        if (mActionBar != null) mActionBar.setDisplayHomeAsUpEnabled(true);
        mListView = (ListView)findViewById(R.id.area_choose_list_view);
        mArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nameList);
        mListView.setAdapter(mArrayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentLevel == LEVEL_PROVINCE) {
                    // Province and city taps only store the choice and load the next level;
                    // nothing is returned until a district is tapped.
                    selectedProvince = mProvinceList.get(position);
                    queryCities();
                } else if (currentLevel == LEVEL_CITY) {
                    selectedCity = mCityList.get(position);
                    queryDistricts();
                } else if (currentLevel == LEVEL_DISTRICT){
                    selectedDistrict = mDistrictList.get(position);
                    // putExtra accepts these objects only because Province, City and District are
                    // Serializable or Parcelable. The caller reads them back under the keys
                    // "province", "city" and "district".
                    Intent intent = new Intent();
                    intent.putExtra("province", selectedProvince);
                    intent.putExtra("city", selectedCity);
                    intent.putExtra("district", selectedDistrict);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Starts at the top level; the list stays empty until the province callback fills it.
        queryProvinces();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // selectedProvince is still set at district level, so queryCities can rebuild that
            // province's city list when going back.
            switch (currentLevel) {
                case LEVEL_PROVINCE:
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case LEVEL_CITY:
                    queryProvinces();
                    break;
                case LEVEL_DISTRICT:
                    queryCities();
                    break;

                default: break;
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void queryProvinces() {
        // Root title shown above the province list; the deeper levels show the name of the parent
        // that was chosen.
        mActionBar.setTitle("中国");
        LocationAssetsUtil.getProvinceList(new LocationAssetsUtil.GetListCallback() {
            @Override
            public void callback(List<Object> list) {
                // An empty result is ignored, leaving the current list and currentLevel untouched.
                if (list.size() > 0) {
                    nameList.clear();
                    mProvinceList.clear();
                    for (Object object : list) {
                        mProvinceList.add((Province)object);
                        nameList.add(((Province)object).getName());
                    }
                    mArrayAdapter.notifyDataSetChanged();
                    // Scrolls back to the first entry, so a new level doesn't open at the previous
                    // level's scroll offset.
                    mListView.setSelection(0);
                    currentLevel = LEVEL_PROVINCE;
                }
            }
        });
    }

    private void queryCities() {
        mActionBar.setTitle(selectedProvince.getName());
        LocationAssetsUtil.getCityList(selectedProvince.getId(), new LocationAssetsUtil.GetListCallback() {
            @Override
            public void callback(List<Object> list) {
                if (list.size() > 0) {
                    nameList.clear();
                    mCityList.clear();
                    for (Object object : list) {
                        nameList.add(((City)object).getName());
                        mCityList.add((City)object);
                    }
                    mArrayAdapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                    currentLevel = LEVEL_CITY;
                }
            }
        });
    }

    private void queryDistricts() {
        mActionBar.setTitle(selectedCity.getName());
        // Uses the id of the city just tapped; selectedCity must be set before this runs, which
        // the tap handler guarantees.
        LocationAssetsUtil.getDistrictList(selectedCity.getId(), new LocationAssetsUtil.GetListCallback() {
            @Override
            public void callback(List<Object> list) {
                if (list.size() > 0) {
                    nameList.clear();
                    mDistrictList.clear();
                    for (Object object : list) {
                        nameList.add(((District)object).getName());
                        mDistrictList.add((District)object);
                    }
                    mArrayAdapter.notifyDataSetChanged();
                    currentLevel = LEVEL_DISTRICT;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
