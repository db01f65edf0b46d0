// 省份：LocationAssetsUtil 从 assets 读出，AreaChooseActivity 选择后放入 Intent 返回
package com.selvedor.android.customer.commonClasses;

import java.io.Serializable;

/**
 * An immutable id and name pair, both fixed by the constructor. Being Serializable, it can be put
 * into an Intent as an extra.
 */
public class Province implements Serializable {
    private String id;
    private String name;

    public Province(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
