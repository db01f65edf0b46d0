// api/village/show 的返回：美食村详情
package com.selvedor.android.customer.villageFragmentPages;

import java.util.List;

/**
 * data is a single village object; if the reply is HttpUtil's network-error text, code is -1 with
 * null data, so check getData() first.
 */
public class VillageDetailModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String contact;
        private String main_image;
        private String village_name;
        private String village_type;
        private String area;
        /**
         * addtime stays as the reply's string and is not parsed into a date here.
         */
        private String addtime;
        /**
         * The two counts are ints, so a key missing from the reply reads as 0 rather than null.
         */
        private int brand_join_nums;
        private int ordinary_farm_nums;
        private String cooper_company;
        /**
         * recommend_reason is null when the reply omits it and may be empty.
         */
        private List<String> recommend_reason;

        public String getContact() {
            return contact;
        }

        public String getMain_image() {
            return main_image;
        }

        public String getVillage_name() {
            return village_name;
        }

        public String getVillage_type() {
            return village_type;
        }

        public String getArea() {
            return area;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getBrand_join_nums() {
            return brand_join_nums;
        }

        public int getOrdinary_farm_nums() {
            return ordinary_farm_nums;
        }

        public String getCooper_company() {
            return cooper_company;
        }

        public List<String> getRecommend_reason() {
            return recommend_reason;
        }
    }
}
