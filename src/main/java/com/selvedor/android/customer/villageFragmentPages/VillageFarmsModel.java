// api/village/getVillageProject 的返回：美食村内的农庄分页列表
package com.selvedor.android.customer.villageFragmentPages;

import java.util.List;

/**
 * There are no setters or constructors, so each field keeps its Java default (0 or null) until
 * something sets it by reflection, such as a JSON parser. A key missing from the reply therefore
 * reads as 0 or null.
 */
public class VillageFarmsModel {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * The rows sit one level down and are reached as getData().getData(); either step is null when
     * the reply lacks that object.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int pid;
            private String name;
            private String main_image;
            private String project_type;
            private int is_coupons;
            private String area;
            /**
             * This is kept as the reply's text, so a caller that sorts or compares by it has to
             * parse it first.
             */
            private String distance;
            private String village;
            private List<String> tags;

            public int getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public String getMain_image() {
                return main_image;
            }

            public String getProject_type() {
                return project_type;
            }

            public int getIs_coupons() {
                return is_coupons;
            }

            public String getArea() {
                return area;
            }

            public String getDistance() {
                return distance;
            }

            public String getVillage() {
                return village;
            }

            public List<String> getTags() {
                return tags;
            }
        }
    }
}
