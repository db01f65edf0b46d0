// api/config/feature 的返回：设施分组，每组的 child 为设施项
package com.selvedor.android.customer.commonClasses;

import java.util.List;

/**
 * data is a list of groups, and each group's child list holds the items. Collecting every facility
 * takes a nested loop over getData() and then getChild(), and either list may be null if unfilled.
 */
public class FarmfacilityModel {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<ChildBean> child;

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
