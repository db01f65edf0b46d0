package com.selvedor.android.customer.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {

    /**
     * A single dialog is shared app-wide. It is tied to the first context that shows it, until
     * close clears it or that activity is finished.
     */
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context) {
        if (context != null) {
            Activity owner = sProgressDialog == null ? null : sProgressDialog.getOwnerActivity();
            if (owner != null && (owner.isFinishing() || owner.isDestroyed())) sProgressDialog = null;
            if (sProgressDialog == null) {
                sProgressDialog = new ProgressDialog(context);
                if (context instanceof Activity) sProgressDialog.setOwnerActivity((Activity) context);
                sProgressDialog.setMessage("正在加载……");
                sProgressDialog.setCanceledOnTouchOutside(false);
            }
            // Repeated show calls reuse one dialog, so one close dismisses all of them.
            sProgressDialog.show();
        }
    }

    public static void closeProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            // Setting it to null lets the next show build a new dialog on the current context.
            sProgressDialog = null;
        }
    }
}
