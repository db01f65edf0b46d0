// 带拼音的城市，LitePal 表，缓存 getAllCity 的结果供搜索与排序
package com.selvedor.android.customer.commonClasses;

import org.litepal.crud.LitePalSupport;

/**
 * As a LitePalSupport subclass, each instance maps to a row of a LitePal table whose columns
 * follow these private fields. Saving and querying come from the superclass.
 */
public class CityWithPinYin extends LitePalSupport {
    private String cityId;
    private String cityName;
    /**
     * Nothing in this class derives the pinyin from cityName. The setter must be given it before
     * saving, or the column stays null.
     */
    private String cityNamePinYin;
    private String provinceId;
    private String provinceName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNamePinYin() {
        return cityNamePinYin;
    }

    public void setCityNamePinYin(String cityNamePinYin) {
        this.cityNamePinYin = cityNamePinYin;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
