// api/config/get_tag 的返回：use 与 food 两组标签（与首页的标签配置同一结构）
package com.selvedor.android.customer.homeFragmentPages.targetFarms;

import com.selvedor.android.customer.commonClasses.FarmTagsConfigModel;

public class FarmTagsModel extends FarmTagsConfigModel {
}
