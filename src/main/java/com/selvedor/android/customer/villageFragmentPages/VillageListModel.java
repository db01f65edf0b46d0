// api/village/getList 的返回：美食村分页列表
package com.selvedor.android.customer.villageFragmentPages;

import java.util.List;

/**
 * As in the farms reply, values can arrive only by reflection because there are no setters, so an
 * absent key leaves 0 or null.
 */
public class VillageListModel {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * Callers reach the villages as getData().getData(), and either level can be null.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int vid;
            private String village_name;
            private String village_type;
            private String area;
            private String main_image;
            /**
             * The coordinates stay strings, as the reply gives them, so any map or distance code
             * must parse them and cope with a null or malformed value.
             */
            private String lat;
            private String lng;
            /**
             * Both counts are ints, so a key missing from the reply reads as 0 and cannot be told
             * apart from a real zero.
             */
            private int brand_join_nums;
            private int ordinary_farm_nums;

            public int getVid() {
                return vid;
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

            public String getMain_image() {
                return main_image;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public int getBrand_join_nums() {
                return brand_join_nums;
            }

            public int getOrdinary_farm_nums() {
                return ordinary_farm_nums;
            }
        }
    }
}
