// api/v2/region/getDistrict 的返回：城市下各区县及其农庄数
package com.selvedor.android.customer.commonClasses;

import java.util.List;

/**
 * TradingAreaModel extends this class without changes. Any field added here also appears in that
 * type, and its getData() returns these same DataBean items.
 */
public class NewCityWithFarmModel {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * farm_count has a getter but no setter, while id and name can be overwritten. A caller
         * can relabel an entry but cannot change its count.
         */
        private int farm_count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getFarm_count() {
            return farm_count;
        }
    }
}
