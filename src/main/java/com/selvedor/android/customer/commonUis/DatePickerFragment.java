/*
 * Dialog fragment with a DatePicker preset to today, which on OK passes the picked date as a
 * "year:month:day" string to an OnSelectedListener. The month is shown one-based and nothing is
 * zero-padded, so picker month 0 and day 5 become ":1:5" after the year.
 */
package com.selvedor.android.customer.commonUis;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.selvedor.android.customer.R;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    private OnSelectedListener mOnSelectedListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_dialog_date, null);
        final DatePicker datePicker = (DatePicker)v.findViewById(R.id.item_dialog_date_picker);

        Calendar calendar = Calendar.getInstance();
        // A null change listener: only the final value is read, when OK is pressed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

        return new AlertDialog.Builder(getActivity())
            .setView(v)
            .setTitle("时间选择")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // DatePicker months are zero-based, hence the + 1.
                    String dateString = datePicker.getYear() + ":" + (datePicker.getMonth() + 1) + ":" +
                            datePicker.getDayOfMonth();
                    // Without a listener, OK just closes the dialog and the date is discarded.
                    if (mOnSelectedListener != null) mOnSelectedListener.getDateString(dateString);
                }
            })
            .create();
    }

    public interface OnSelectedListener {
        void getDateString(String dateString);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }
}
