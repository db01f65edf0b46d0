// api/member/my_coupons 的返回：我的优惠券分页列表
package com.selvedor.android.customer.mineFragmentPages.myCoupons;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons sit one level down, read as getData().getData(); HttpUtil's network-error reply gives
 * code -1 and a null data, so check both levels.
 */
public class MyCouponsModel {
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

        /**
         * Serializable, so a whole coupon can be put into an Intent or Bundle; every field is a
         * String or int, which keeps that working.
         */
        public static class DataBean implements Serializable {
            private int aid;
            private int orderid;
            /**
             * This String code belongs to the coupon and is separate from the reply's int code in
             * the outer class.
             */
            private String code;
            private String qrcode_url;
            /**
             * Money amounts are kept as the reply's strings, so any arithmetic on price or
             * offset_money must parse them first.
             */
            private String price;
            private String offset_money;
            private String ruletxt;
            /**
             * start, end and buy_time stay as text; nothing here parses them into dates.
             */
            private String start;
            private String end;
            private String buy_time;
            private String statustxt;
            /**
             * The three status codes are kept as sent; statustxt is a separate string from the
             * reply and is not derived from them here.
             */
            private int status;
            private int pay_status;
            private int refund_status;

            public int getAid() {
                return aid;
            }

            public int getOrderid() {
                return orderid;
            }

            public String getCode() {
                return code;
            }

            public String getQrcode_url() {
                return qrcode_url;
            }

            public String getPrice() {
                return price;
            }

            public String getOffset_money() {
                return offset_money;
            }

            public String getRuletxt() {
                return ruletxt;
            }

            public String getStart() {
                return start;
            }

            public String getEnd() {
                return end;
            }

            public String getBuy_time() {
                return buy_time;
            }

            public String getStatustxt() {
                return statustxt;
            }

            public int getStatus() {
                return status;
            }

            public int getPay_status() {
                return pay_status;
            }

            public int getRefund_status() {
                return refund_status;
            }
        }
    }
}
