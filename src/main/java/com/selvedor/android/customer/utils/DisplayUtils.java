/*
 * dp、sp与像素之间的换算
 */
package com.selvedor.android.customer.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * Adding 0.5 before the int cast rounds positive values to nearest: 3dp at density 1.5 is 4.5,
     * plus 0.5 gives 5.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * scaledDensity includes the user's font size setting, so sizes from sp follow it.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
