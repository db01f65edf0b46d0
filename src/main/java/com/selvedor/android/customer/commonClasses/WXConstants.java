/*
 * Holds shared constants: three strings named APP_ID, APP_SECRET and API_KRY, and an int
 * THUMB_SIZE of 100.
 */
package com.selvedor.android.customer.commonClasses;

public class WXConstants {
    public static final String APP_ID="YOUR_WX_APP_ID";
    public static final String APP_SECRET="YOUR_WX_APP_SECRET";
    public static final String API_KRY="YOUR_WX_API_KEY";

    public final static int THUMB_SIZE = 100;
}
