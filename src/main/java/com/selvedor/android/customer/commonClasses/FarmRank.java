// 商户等级筛选项：id（"0" 不限，"1" 普通农庄，"2" 品牌农庄）与名称
package com.selvedor.android.customer.commonClasses;

/**
 * id is a String, so comparisons against "0", "1" or "2" must use equals rather than ==. Both
 * fields are fixed at construction.
 */
public class FarmRank {
    private String id;
    private String name;

    public FarmRank(String id, String name) {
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
