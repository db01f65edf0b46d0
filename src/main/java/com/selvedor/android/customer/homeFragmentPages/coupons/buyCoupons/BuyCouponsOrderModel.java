// api/member/order_show 的返回：优惠券订单的支付信息
package com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons;

/**
 * data is a single order object, not a list, so there is no paging level here.
 */
public class BuyCouponsOrderModel {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_desc;
        private String order_code;
        private String addtime;
        /**
         * money and addtime are Strings returned as stored. Any payment arithmetic or time
         * handling must parse them first, and a null value would fail that parse.
         */
        private String money;

        public String getOrder_desc() {
            return order_desc;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getMoney() {
            return money;
        }
    }
}
