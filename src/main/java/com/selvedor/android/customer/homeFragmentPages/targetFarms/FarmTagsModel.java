// api/config/get_tag 的返回：use 与 food 两组标签
package com.selvedor.android.customer.homeFragmentPages.targetFarms;

import java.util.List;

public class FarmTagsModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UseBean> use;
        private List<FoodBean> food;

        public List<UseBean> getUse() {
            return use;
        }

        public List<FoodBean> getFood() {
            return food;
        }

        public static class UseBean {
            private int tid;
            private String tagname;
            private String image_url;

            public int getTid() {
                return tid;
            }

            public String getTagname() {
                return tagname;
            }

            public String getImage_url() {
                return image_url;
            }
        }

        public static class FoodBean {
            private int tid;
            private String tagname;
            private String image_url;

            public int getTid() {
                return tid;
            }

            public String getTagname() {
                return tagname;
            }

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
