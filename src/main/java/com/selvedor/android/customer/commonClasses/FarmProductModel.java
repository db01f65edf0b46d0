// api/product/getList 的返回：农庄的菜品列表
package com.selvedor.android.customer.commonClasses;

import java.util.List;

/**
 * The item list sits two levels down: getData() returns a DataBeanX whose own getData() returns
 * the list. Any level may be null if it was not filled.
 */
public class FarmProductModel {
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

        public static class DataBean {
            private String product_name;
            private String image_url;
            /**
             * price is a String returned unchanged, so any arithmetic on it needs parsing by the
             * caller.
             */
            private String price;

            public String getProduct_name() {
                return product_name;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
