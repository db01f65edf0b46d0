// api/config/evaluate_project 的返回：点评的勾选项分组
package com.selvedor.android.customer.homeFragmentPages.farmComment.addComment;

import java.util.List;

/**
 * Each group has a name and a child list of options. An option's opid is a String, so matching a
 * selected option must use equals.
 */
public class OtherConfigModel {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * child may be null for a group that was not filled, so iterate it only after a null
         * check.
         */
        private List<ChildBean> child;

        public String getName() {
            return name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private String name;
            private String opid;

            public String getName() {
                return name;
            }

            public String getOpid() {
                return opid;
            }
        }
    }
}
