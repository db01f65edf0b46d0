// 年会团建预订表单的数据；toString() 给出 api/v2/project/reserve 的 JSON 请求体
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import com.google.gson.Gson;

/**
 * Every field starts as "", so unless a setter is passed null, each key is always present in the
 * JSON that toString produces.
 */
public class YearGroupOrderSubmitModel {
    /**
     * auth_token travels inside the request body rather than as a separate parameter, so it must
     * be set before toString is called.
     */
    private String auth_token = "";
    private String company = "";
    private String linkman = "";
    private String contact = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String arrive_time = "";
    private String time = "";
    /**
     * format, time, people and mark are free text with no checks here. Any validation has to
     * happen before the setters are called.
     */
    private String format = "";
    private String people = "";
    private String mark = "";

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public String toString() {
        // Gson writes each non-transient field under its own field name, so renaming a field
        // renames its JSON key. By default Gson skips null fields, so passing null to a setter
        // drops that key, while an untouched field is sent as "". A new Gson instance is created
        // on each call.
        return new Gson().toJson(this);
    }
}
