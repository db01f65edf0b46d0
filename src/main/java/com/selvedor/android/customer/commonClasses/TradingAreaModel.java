// api/v2/region/getStreet 的返回：区县下的商圈（街道），与区县列表同一结构
package com.selvedor.android.customer.commonClasses;

/**
 * Adds no members, so getData() yields NewCityWithFarmModel.DataBean items that include
 * farm_count.
 */
public class TradingAreaModel extends NewCityWithFarmModel {
}
