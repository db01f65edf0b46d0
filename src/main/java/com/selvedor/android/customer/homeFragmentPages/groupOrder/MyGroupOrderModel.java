// api/member/my_reserve 的返回：我的团餐预订分页列表
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import java.io.Serializable;
import java.util.List;

/**
 * Reservations are reached through getData().getData(); either level may be null when not filled.
 */
public class MyGroupOrderModel {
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
         * Only the item class is Serializable, so one reservation can be passed to a detail screen
         * as an Intent extra while the page wrappers cannot.
         */
        public static class DataBean implements Serializable {
            private String linkman;
            private String real_mobile;
            private String village;
            /**
             * people, arrive_time and time are Strings returned as stored, so any count or date
             * arithmetic needs parsing by the caller.
             */
            private String people;
            private String arrive_time;
            private String time;
            private String position;
            /**
             * use and food arrive as lists here, unlike the single Strings in
             * GroupOrderSubmitModel. Either may be null or empty, so check it before joining or
             * indexing.
             */
            private List<String> use;
            private List<String> food;

            public String getLinkman() {
                return linkman;
            }

            public String getReal_mobile() {
                return real_mobile;
            }

            public String getVillage() {
                return village;
            }

            public String getPeople() {
                return people;
            }

            public String getArrive_time() {
                return arrive_time;
            }

            public String getTime() {
                return time;
            }

            public String getPosition() {
                return position;
            }

            public List<String> getUse() {
                return use;
            }

            public List<String> getFood() {
                return food;
            }
        }
    }
}
