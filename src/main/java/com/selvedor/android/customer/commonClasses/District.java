// 区县，带所属城市的 id 与名称；用于选择地区与区域筛选列表
package com.selvedor.android.customer.commonClasses;

import java.io.Serializable;

/**
 * Immutable after construction: every field is set by the constructor and none has a setter. Being
 * Serializable lets a District ride in an Intent extra.
 */
public class District implements Serializable {
    private String id;
    private String name;
    private String cityId;
    private String cityName;

    public District(String id, String name, String cityId, String cityName) {
        this.id = id;
        this.name = name;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
