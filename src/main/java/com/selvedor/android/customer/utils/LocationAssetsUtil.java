/*
 * Reads province, city, district and town lists from JSON files in the app's assets and hands each
 * list to a callback, synchronously on the calling thread. Provinces come from a flat array.
 * Cities, districts and towns come from an object whose keys are parent ids, each key mapping to
 * an array of children, so each level needs the id chosen at the level above. A list reaches the
 * callback only if the whole file was read and parsed; on any failure the error is printed and the
 * callback is not called.
 */
package com.selvedor.android.customer.utils;

import android.content.res.AssetManager;

import com.selvedor.android.customer.MyApplication;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.commonClasses.Town;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 读取assets中存储的省市县镇等信息
 */

public class LocationAssetsUtil {

    /**
     * Returns null on any read failure, and callers treat null as "no data". Lines are joined without newlines, which is fine for JSON.
     */
    private static String getJsonAssets(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = MyApplication.getContext().getAssets();
            // No charset is given, so the platform default decodes the bytes; on Android that is
            // UTF-8.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString();
    }

    public static void getProvinceList(GetListCallback callback) {
        String jsonData = getJsonAssets("location/province.json");
        // Holds Province objects typed as Object, so all four loaders share GetListCallback; a
        // receiver has to cast each element back.
        List<Object> list = new ArrayList<>();
        if (jsonData != null) {
            try {
                // Expects a top-level array of objects, each with string fields "id" and "name". A
                // missing field throws and ends the load without a callback.
                JSONArray dataArray = new JSONArray(jsonData);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    String id, name;
                    id = jsonObject.getString("id");
                    name = jsonObject.getString("name");
                    list.add(new Province(id, name));
                }
                // The callback runs inside the try, so an exception the receiver throws is caught
                // and printed here as well; the other loaders behave the same way.
                callback.callback(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getCityList(final String provinceId, GetListCallback callback) {
        String jsonData = getJsonAssets("location/city.json");
        List<Object> list = new ArrayList<>();
        if (jsonData != null) {
            try {
                JSONObject allJsonObject = new JSONObject(jsonData);
                // getJSONArray throws when provinceId is not a key, so an unknown id gives no
                // callback at all rather than an empty list.
                JSONArray dataArray = allJsonObject.getJSONArray(provinceId);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    String id, name, province;
                    id = jsonObject.getString("id");
                    name = jsonObject.getString("name");
                    province = jsonObject.getString("province");
                    // The parent id stored is the argument, while the fourth value is the
                    // element's own "province" string.
                    list.add(new City(id, name, provinceId, province));
                }
                callback.callback(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getDistrictList(final String cityId, GetListCallback callback) {
        String jsonData = getJsonAssets("location/district.json");
        List<Object> list = new ArrayList<>();
        if (jsonData != null) {
            try {
                JSONObject allJsonObject = new JSONObject(jsonData);
                // The same lookup as for cities, keyed by city id; an unknown id again means no
                // callback.
                JSONArray dataArray = allJsonObject.getJSONArray(cityId);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    String id, name, city;
                    id = jsonObject.getString("id");
                    name = jsonObject.getString("name");
                    city = jsonObject.getString("city");
                    list.add(new District(id, name, cityId, city));
                }
                callback.callback(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getTownList(final String districtId,  GetListCallback callback) {
        String jsonData = getJsonAssets("location/town.json");
        List<Object> list = new ArrayList<>();
        if (jsonData != null) {
            try {
                JSONObject allJsonObject = new JSONObject(jsonData);
                JSONArray dataArray = allJsonObject.getJSONArray(districtId);
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    String id, name, areas;
                    id = jsonObject.getString("id");
                    name = jsonObject.getString("name");
                    // The fourth value comes from each element's "areas" field.
                    areas = jsonObject.getString("areas");
                    list.add(new Town(id, name, districtId, areas));
                }
                callback.callback(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the finished list; an empty array in the file gives an empty list, which is still
     * delivered.
     */
    public interface GetListCallback {
        void callback(List<Object> list);
    }
}
