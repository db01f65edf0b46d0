// api/coupons/getList 的返回：可购买的优惠券分页列表
package com.selvedor.android.customer.homeFragmentPages.coupons;

import java.io.Serializable;
import java.util.List;

/**
 * Coupons sit at getData().getData(): the outer DataBeanX wraps the page, and its data list holds
 * the items. Either level may be null.
 */
public class CouponsModel {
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
         * Only this item class is Serializable, so one coupon can be handed to another screen as
         * an Intent extra while the wrapper classes cannot. Its fields are ints and Strings, which
         * serialize without extra work.
         */
        public static class DataBean implements Serializable {
            private int id;
            /**
             * type is a bare int code, and no named constants for its values are defined here.
             */
            private int type;
            private String coupons_name;
            /**
             * price, start and end are all Strings returned unchanged. Any money arithmetic or
             * date comparison needs parsing by the caller.
             */
            private String price;
            private String ruletxt;
            private String start;
            private String end;
            private String image_url;
            private String use_scope;
            private String content;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getCoupons_name() {
                return coupons_name;
            }

            public String getPrice() {
                return price;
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

            public String getImage_url() {
                return image_url;
            }

            public String getUse_scope() {
                return use_scope;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
