// 乡镇，带所属区县 id 与 assets 中的 areas 文本
package com.selvedor.android.customer.commonClasses;

import java.io.Serializable;

/**
 * All four fields are fixed at construction. areas is kept as one String exactly as given, with no
 * parsing done here.
 */
public class Town implements Serializable {
    private String id;
    private String name;
    private String districtId;
    private String areas;

    public Town(String id, String name, String districtId, String areas) {
        this.id = id;
        this.name = name;
        this.districtId = districtId;
        this.areas = areas;
    }
}
