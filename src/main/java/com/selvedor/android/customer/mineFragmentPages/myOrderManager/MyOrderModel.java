// api/v2/member/my_order 的返回：我的订单分页列表，reserve 为所订农庄与预订信息
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import java.io.Serializable;
import java.util.List;

/**
 * Orders sit one level down as getData().getData(), each with its booked farm in reserve;
 * HttpUtil's network-error reply gives code -1 and null data.
 */
public class MyOrderModel {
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
         * Serializable so a whole order can go into an Intent or Bundle; the nested ReserveBean
         * must stay Serializable too, or writing an order with a non-null reserve throws
         * NotSerializableException.
         */
        public static class DataBean implements Serializable {
            private int orderid;
            /**
             * money stays the reply's text; parse it before any arithmetic.
             */
            private String money;
            private String addtime;
            /**
             * settle_status is the raw numeric code and settlestatustxt the text the reply pairs
             * with it; neither is derived from the other here.
             */
            private int settle_status;
            private String settlestatustxt;
            private String order_desc;
            private String order_code;
            /**
             * reserve is null when the reply omits it, so callers reading farm fields through it
             * need a null check.
             */
            private ReserveBean reserve;

            public int getOrderid() {
                return orderid;
            }

            public String getMoney() {
                return money;
            }

            public String getAddtime() {
                return addtime;
            }

            public int getSettle_status() {
                return settle_status;
            }

            public String getSettlestatustxt() {
                return settlestatustxt;
            }

            public String getOrder_desc() {
                return order_desc;
            }

            public String getOrder_code() {
                return order_code;
            }

            public ReserveBean getReserve() {
                return reserve;
            }

            public static class ReserveBean implements Serializable {
                private String main_image;
                private String name;
                private String project_type;
                private String area;
                private String village;
                /**
                 * arrive_time and people are strings, not a date and a count, exactly as the reply
                 * gives them.
                 */
                private String arrive_time;
                private String people;

                public String getMain_image() {
                    return main_image;
                }

                public String getName() {
                    return name;
                }

                public String getProject_type() {
                    return project_type;
                }

                public String getArea() {
                    return area;
                }

                public String getVillage() {
                    return village;
                }

                public String getArrive_time() {
                    return arrive_time;
                }

                public String getPeople() {
                    return people;
                }
            }
        }
    }
}
