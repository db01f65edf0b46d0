/*
 * Parses one farm entry from a server JSON object into fields read back through getters, including
 * a list of tag strings and three boolean flags. FarmListItem.setFarmListItemData reads its image,
 * name, type, coupon flag, address, distance, village and tags.
 */
package com.selvedor.android.customer.commonClasses;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FarmListItemData {
    private int pid;
    private String name;
    private String mainImage;
    private String address;
    private String detailAddress;
    private String village;
    private String latitude;
    private String longitude;
    private String distance;
    private String addDate;
    private long addTime;
    private String grade;
    private String projectType;
    /**
     * Initialised here so getTags never returns null, even when parsing fails before the tags are
     * read.
     */
    private List<String> tags=new ArrayList<>();
    private boolean hasCoupons;
    private boolean isRecommended;
    private boolean isTop;

    public FarmListItemData(JSONObject itemDataJson){
        // Any exception, including one from a null argument, is printed and swallowed. Fields read
        // before the failure keep their values, and later ones stay at their defaults.
        try{
            pid=itemDataJson.getInt("pid");
            name=itemDataJson.getString("name");
            mainImage=itemDataJson.getString("main_image");
            // The JSON key "area" fills address, while "address" fills detailAddress.
            address=itemDataJson.getString("area");
            detailAddress=itemDataJson.getString("address");
            village=itemDataJson.getString("village");
            latitude=itemDataJson.getString("lat");
            longitude=itemDataJson.getString("lng");
            distance=itemDataJson.getString("distance");
            addDate=itemDataJson.getString("adddate");
            addTime=itemDataJson.getLong("addtime");
            grade=itemDataJson.getString("grade");
            projectType=itemDataJson.getString("project_type");

            JSONArray tagsArray=itemDataJson.getJSONArray("tags");
            for (int i=0;i<tagsArray.length();i++){
                // Each element is turned to text with toString, so a numeric tag 5 becomes "5".
                tags.add(tagsArray.get(i).toString());
            }

            // Each flag is true only for the exact value 1; 0, 2 or -1 all give false.
            hasCoupons=itemDataJson.getInt("is_coupons")==1;
            isRecommended=itemDataJson.getInt("is_recommend")==1;
            isTop=itemDataJson.getInt("is_top")==1;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getAddress() {
        return address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getVillage() {
        return village;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddDate() {
        return addDate;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getGrade() {
        return grade;
    }

    public String getProjectType() {
        return projectType;
    }

    /**
     * Returns the internal list itself, so any change a caller makes is seen by this object.
     */
    public List<String> getTags() {
        return tags;
    }

    public boolean isHasCoupons() {
        return hasCoupons;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public boolean isTop() {
        return isTop;
    }
}
