// api/member/getInfo 的返回：用户头像与用户名
package com.selvedor.android.customer.mineFragmentPages;

/**
 * Fields have no setters; if the reply is HttpUtil's network-error text, code is -1 and data null,
 * so getData() needs a null check.
 */
public class UserInfoModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * A key missing from the reply leaves plogo or username null.
     */
    public static class DataBean {
        private String plogo;
        private String username;

        public String getPlogo() {
            return plogo;
        }

        public String getUsername() {
            return username;
        }
    }
}
