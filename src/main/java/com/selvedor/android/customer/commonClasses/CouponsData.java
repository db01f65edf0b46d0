/*
 * Builds one coupon record from a server JSON object and exposes its fields only through getters,
 * so an instance cannot change after construction. A null object leaves every field at its
 * default: zero for numbers and null for strings.
 */
package com.selvedor.android.customer.commonClasses;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponsData {
    private int id;
    private String name;
    private String image;
    private String startTime;
    private String endTime;
    private double price;
    private double offsetMoney;
    private String ruleTxt;
    private int number;
    private int status;
    private String statusTxt;
    private int type;
    private String useCondition;
    private String useScope;
    private String content;

    public CouponsData(JSONObject couponsJsonObject){
        if (couponsJsonObject!=null){
            // Keys are read in order. A missing or wrongly typed key throws JSONException, which
            // is printed and swallowed, so fields read before it keep their values and the rest
            // stay at their defaults. For example, without "ruletxt", id through offsetMoney are
            // set but number stays 0.
            try{
                id=couponsJsonObject.getInt("id");
                name=couponsJsonObject.getString("coupons_name");
                image=couponsJsonObject.getString("image_url");
                startTime=couponsJsonObject.getString("start");
                endTime=couponsJsonObject.getString("end");
                // price and offset_money are read as strings and then parsed, so "12.5" gives
                // 12.5. A non-numeric string throws NumberFormatException, which the JSONException
                // catch below does not cover, so it reaches the caller.
                price=Double.parseDouble(couponsJsonObject.getString("price"));
                offsetMoney=Double.parseDouble(couponsJsonObject.getString("offset_money"));
                ruleTxt=couponsJsonObject.getString("ruletxt");
                number=couponsJsonObject.getInt("coupons_nums");
                status=couponsJsonObject.getInt("status");
                statusTxt=couponsJsonObject.getString("statustxt");
                type=couponsJsonObject.getInt("type");
                useCondition=couponsJsonObject.getString("use_condition");
                useScope=couponsJsonObject.getString("use_scope");
                content=couponsJsonObject.getString("content");
            }catch (JSONException ex){
                ex.printStackTrace();
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public double getPrice() {
        return price;
    }

    public double getOffsetMoney() {
        return offsetMoney;
    }

    public String getRuleTxt() {
        return ruleTxt;
    }

    public int getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public int getType() {
        return type;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public String getUseScope() {
        return useScope;
    }

    public String getContent() {
        return content;
    }
}
