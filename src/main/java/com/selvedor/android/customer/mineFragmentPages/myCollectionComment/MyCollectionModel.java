// api/member/my_follow 与 my_comment 的返回：收藏或点评过的农庄分页列表
package com.selvedor.android.customer.mineFragmentPages.myCollectionComment;

import java.util.List;

/**
 * The items sit two levels down and are read as getData().getData(); HttpUtil's network-error
 * reply gives code -1 with data null.
 */
public class MyCollectionModel {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * The page object that wraps the list; the list itself is null when the reply omits that key.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * pid is an int, so a missing key reads as 0 rather than null.
             */
            private int pid;
            private String main_image;
            private String name;
            private String area;
            private String village;
            /**
             * tags is null when the reply omits the key, and may be an empty list.
             */
            private List<String> tags;

            public int getPid() {
                return pid;
            }

            public String getMain_image() {
                return main_image;
            }

            public String getName() {
                return name;
            }

            public String getArea() {
                return area;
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
