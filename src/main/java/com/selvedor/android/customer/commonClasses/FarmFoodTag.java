// 首页“美食”标签（api/config/get_tag 的 food 项），与“用途”标签字段相同
package com.selvedor.android.customer.commonClasses;

public class FarmFoodTag extends FarmUseTag {
}
