// api/project/get_comment 的返回：农庄点评分页列表
package com.selvedor.android.customer.homeFragmentPages.farmComment;

import java.util.List;

/**
 * Comments are reached through getData().getData(), the list inside the page wrapper. Either level
 * may be null if it was not filled.
 */
public class FarmCommentModel {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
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
            private String plogo;
            private String username;
            /**
             * total is a primitive int, so an absent score reads as 0. When a score is submitted
             * through AddCommentModel, total is a String there.
             */
            private int total;
            private String content;
            /**
             * image_url may be null or empty for a comment without pictures. Check it before
             * indexing or iterating.
             */
            private List<String> image_url;

            public String getPlogo() {
                return plogo;
            }

            public String getUsername() {
                return username;
            }

            public int getTotal() {
                return total;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImage_url() {
                return image_url;
            }
        }
    }
}
