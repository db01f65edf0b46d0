// api/v2/region/getHotCity 与 getAllCity 的返回：城市，或省份及其 sub_city
package com.selvedor.android.customer.commonUis;

import java.util.List;

/**
 * An entry may carry its cities in sub_city. When that list was not filled, getSub_city() returns
 * null, so callers must check before iterating.
 */
public class NewCityModel {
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
        private List<SubCityBean> sub_city;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<SubCityBean> getSub_city() {
            return sub_city;
        }

        /**
         * Holds only id and name. The province a city belongs to is known only from the enclosing
         * DataBean, not from the item itself.
         */
        public static class SubCityBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
