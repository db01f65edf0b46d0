// api/project/getList 的返回：按名称搜索到的农庄分页列表
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import java.util.List;

/**
 * Farms sit one level down, read as getData().getData(); on a network failure HttpUtil supplies
 * code -1, its error info and a null data.
 */
public class MyOrderFarmSearchModel {
    private int code;
    /**
     * info is the reply's message string, null if the reply has none.
     */
    private String info;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * pid is an int, so a missing key reads as 0.
             */
            private int pid;
            private String main_image;
            private String name;
            /**
             * project_type is kept as the reply's string; nothing here maps it to a fixed set.
             */
            private String project_type;
            private String area;
            private String village;

            public int getPid() {
                return pid;
            }

            public String getMain_image() {
                return main_image;
            }

            public String getName() {
                return name;
            }

            public String getProject_type() {
                return project_type;
            }

            public String getArea() {
                return area;
            }

            public String getVillage() {
                return village;
            }
        }
    }
}
