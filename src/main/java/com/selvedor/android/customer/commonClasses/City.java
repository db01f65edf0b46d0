// 城市，带所属省份的 id 与名称；AreaChooseActivity 选择后放入 Intent 返回
package com.selvedor.android.customer.commonClasses;

import java.io.Serializable;

/**
 * All four fields are set once in the constructor and have no setters, so a City never changes
 * after creation. Because it is Serializable, it can be put into an Intent or Bundle as an extra.
 */
public class City implements Serializable {
    private String id;
    private String name;
    private String provinceId;
    private String provinceName;

    public City(String id, String name, String provinceId, String provinceName) {
        this.id = id;
        this.name = name;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
