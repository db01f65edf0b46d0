// api/member/my_reserve（reserve_type 2）的返回：我的年会团建预订分页列表
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import java.io.Serializable;
import java.util.List;

/**
 * The same two-level layout as MyGroupOrderModel: the list is at getData().getData(), and either
 * level may be null.
 */
public class MyYearGroupOrderModel {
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
         * Serializable so a single booking can be handed to another screen as an Intent extra.
         * Every field is a String returned unchanged, so people, arrive_time and time need parsing
         * before any numeric or date use.
         */
        public static class DataBean implements Serializable {
            private String company;
            private String area;
            private String linkman;
            private String real_mobile;
            private String people;
            private String arrive_time;
            private String time;

            public String getCompany() {
                return company;
            }

            public String getArea() {
                return area;
            }

            public String getLinkman() {
                return linkman;
            }

            public String getReal_mobile() {
                return real_mobile;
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
        }
    }
}
