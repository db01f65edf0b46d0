// api/member/order_show 的返回：预订订单详情，reserve 为所订农庄与预订信息
package com.selvedor.android.customer.mineFragmentPages.myPreOrder.preOrderDetail;

/**
 * data is a single order object, not a page; a network failure from HttpUtil gives code -1, its
 * error info and null data.
 */
public class PreOrderDetailModel {
    private int code;
    /**
     * info carries the reply's message, such as the error text when the request failed.
     */
    private String info;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_desc;
        private String order_code;
        private String addtime;
        private String money;
        /**
         * status is the raw numeric code; this class holds no text for it, unlike the list models'
         * statustxt.
         */
        private int status;
        /**
         * reserve is null when the reply omits it; check it before reading the farm fields.
         */
        private ReserveBean reserve;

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

        public int getStatus() {
            return status;
        }

        public ReserveBean getReserve() {
            return reserve;
        }

        public static class ReserveBean {
            private String main_image;
            private String name;
            private String area;
            private String village;
            private String arrive_time;
            private String people;
            /**
             * position, like every field in ReserveBean, is kept as the reply's string and not
             * parsed here.
             */
            private String position;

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

            public String getArrive_time() {
                return arrive_time;
            }

            public String getPeople() {
                return people;
            }

            public String getPosition() {
                return position;
            }
        }
    }
}
