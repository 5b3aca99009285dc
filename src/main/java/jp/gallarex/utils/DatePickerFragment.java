/*
 * Shows a date picker opened on today and hands the result to the host activity, found through
 * getActivity only when a result arrives. Nothing has to be passed in, and a recreated fragment
 * still reaches its new host.
 */
package jp.gallarex.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A date picker reporting to its host activity, which implements OnDialogResultListener, the
 * picked day in DeviceInfo's date format.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * Implemented by the host activity. If the host does not implement it, both the pick and the
     * cancel are dropped.
     */
    public interface OnDialogResultListener {
        void onPositiveDatePickerResult(String date);

        void onNegativeDatePickerResult();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only year, month and day change, so the current time of day stays in the
                // Calendar, but the date text ignores it.
                calendar.set(year, month, dayOfMonth);
                // This is also false once the fragment is detached and getActivity returns null,
                // so a pick made then is dropped.
                if (getActivity() instanceof OnDialogResultListener) {
                    ((OnDialogResultListener) getActivity()).onPositiveDatePickerResult(DeviceInfo.convertDateToStringDate(calendar.getTime()));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key. Calling super first keeps
     * DialogFragment's own cancel handling.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof OnDialogResultListener) {
            ((OnDialogResultListener) getActivity()).onNegativeDatePickerResult();
        }
    }
}
