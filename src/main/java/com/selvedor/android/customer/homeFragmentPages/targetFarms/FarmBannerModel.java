// api/config/getBanner 的返回：广告图列表
package com.selvedor.android.customer.homeFragmentPages.targetFarms;

import java.util.List;

/**
 * Fields have no setters; if the reply is HttpUtil's network-error text, code is -1 and data is
 * null, so check getData() before use.
 */
public class FarmBannerModel {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
