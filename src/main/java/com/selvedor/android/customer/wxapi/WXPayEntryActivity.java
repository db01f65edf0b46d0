/*
 * WeChat's entry point for payment replies. WXEntryActivity handles them: a payment WeChat reports
 * as made (errCode 0) gives the PAY_SUCCESS broadcast.
 */
package com.selvedor.android.customer.wxapi;

public class WXPayEntryActivity extends WXEntryActivity {
}
