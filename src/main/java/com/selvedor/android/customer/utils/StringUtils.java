/*
 * 字符串工具
 */
package com.selvedor.android.customer.utils;

public class StringUtils {

    //是否全部为数字(空串不算)
    public static boolean isNumber(String string) {
        // matches tests the whole string and accepts only ASCII 0-9, so "12a" gives false.
        return string != null && string.matches("[0-9]+");
    }
}
