// 团餐预订表单的数据，各项作为 api/project/reserve 的表单参数提交
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

/**
 * Like FarmOrderSubmitModel, every field defaults to "" so getters return no null unless a setter
 * was given one. This form has no pid and no mark, but adds use, food and village.
 */
public class GroupOrderSubmitModel {
    private String province = "";
    private String city = "";
    private String district = "";
    /**
     * day, people, time and position are free text with no format or range enforced here.
     * Validation belongs before the setters are called.
     */
    private String day = "";
    private String people = "";
    private String time = "";
    private String position = "";
    /**
     * use and food are single Strings here, while MyGroupOrderModel returns them as List<String>.
     * If several tags are chosen, they must be joined into one String before setting.
     */
    private String use = "";
    private String food = "";
    /**
     * linkman and contact are kept exactly as given; nothing here trims or checks them.
     */
    private String linkman = "";
    private String contact = "";
    /**
     * village defaults to "" like the other fields, so leaving it unset gives an empty String, not
     * null.
     */
    private String village = "";

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }
}
