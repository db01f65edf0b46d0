// api/member/my_reserve_order 的返回：我的预订订单分页列表
package com.selvedor.android.customer.mineFragmentPages.myPreOrder;

import java.util.List;

/**
 * Pre-orders are read as getData().getData(); if the reply is HttpUtil's network-error text, code
 * is -1 and data null.
 */
public class MyPreOrderModel {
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
         * Unlike the order list's items, this DataBean is not Serializable, so an item cannot be
         * put whole into an Intent extra.
         */
        public static class DataBean {
            private int orderid;
            private String order_desc;
            private String addtime;
            private String statustxt;
            /**
             * money and addtime stay as the reply's strings; parse them before arithmetic or date
             * handling.
             */
            private String money;
            private ReserveBean reserve;

            public int getOrderid() {
                return orderid;
            }

            public String getOrder_desc() {
                return order_desc;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getStatustxt() {
                return statustxt;
            }

            public String getMoney() {
                return money;
            }

            public ReserveBean getReserve() {
                return reserve;
            }

            /**
             * Only main_image of the reservation is mapped; reserve itself is null when the key is
             * missing, so check it before calling getMain_image().
             */
            public static class ReserveBean {
                private String main_image;

                public String getMain_image() {
                    return main_image;
                }
            }
        }
    }
}
