/*
 * Custom dialog built only through its Builder. The Builder creates the dialog and inflates its
 * layout in the constructor, so each setter writes straight into the views. Each button sends one
 * OnClickListener a boolean telling positive from negative, and then dismisses. The back key is
 * swallowed and outside touches do not cancel, so only the two buttons close it.
 */
package com.selvedor.android.customer.commonUis;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvedor.android.customer.R;

public class MyAlertDialog extends Dialog {

    /**
     * Private: instances come only from Builder.
     */
    private MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private MyAlertDialog mMyAlertDialog;
        private TextView titleTextView, messageTextView, positiveTextView, negativeTextView;
        private View contentView;

        public Builder(Context context) {
            mMyAlertDialog = new MyAlertDialog(context, R.style.Theme_AppCompat_Dialog);
            // The layout is attached at once, so setTitle and the other setters can run in any
            // order before create.
            contentView = LayoutInflater.from(context).inflate(R.layout.item_my_alert_dialog, null);
            titleTextView = (TextView)contentView.findViewById(R.id.item_my_alert_dialog_title);
            messageTextView = (TextView)contentView.findViewById(R.id.item_my_alert_dialog_message);
            positiveTextView = (TextView)contentView.findViewById(R.id.item_my_alert_dialog_ensure);
            negativeTextView = (TextView)contentView.findViewById(R.id.item_my_alert_dialog_cancel);
            mMyAlertDialog.setContentView(contentView);
        }

        public Builder setTitle(String title) {
            titleTextView.setText(title);
            return this;
        }
        public Builder setMessage(String message) {
            messageTextView.setText(message);
            return this;
        }

        /**
         * The listener is called before dismiss and must not be null, because it is invoked
         * without a check.
         */
        public Builder setPositiveButton(String positiveText, final OnClickListener positiveClickListener) {
            positiveTextView.setText(positiveText);
            positiveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveClickListener.onClick(true);
                    mMyAlertDialog.dismiss();
                }
            });
            return this;
        }

        public Builder setNegativeButton(String negativeText, final OnClickListener negativeClickListener) {
            negativeTextView.setText(negativeText);
            negativeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeClickListener.onClick(false);
                    mMyAlertDialog.dismiss();
                }
            });
            return this;
        }

        /**
         * Returns the same instance the Builder made, so calling create twice yields one dialog.
         * setCancelable(true) is set, but the back key is consumed in onKeyDown.
         */
        public MyAlertDialog create() {
            mMyAlertDialog.setCancelable(true);
            mMyAlertDialog.setCanceledOnTouchOutside(false);
            return mMyAlertDialog;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // 防止按返回键关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it never reaches the dialog's cancel
            // handling.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One callback type serves both buttons: true for the positive button, false for the negative
     * one.
     */
    public interface OnClickListener{
        void onClick(boolean isPositiveListener);
    }
}
