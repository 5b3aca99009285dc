/*
 * Opens on the current hour and minute and reports through the public listener field, which must
 * be set before the dialog shows; when it is null, results are dropped.
 */
package jp.gallarex.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A 24-hour time picker reporting to listener the millis of the picked time today.
 */
public class TimePickerFragment extends DialogFragment {

    public interface OnDialogTimeResultListener {
        void onPositiveTimePickerResult(long timeInMillis);

        void onNegativeTimePickerResult();
    }

    public OnDialogTimeResultListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        return new TimePickerDialog(requireActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // For example, picking 07:30 gives 07:30:00.000 in the device's time zone.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The day is the one on which onCreateDialog ran, not the day of the pick.
                if (listener != null) listener.onPositiveTimePickerResult(calendar.getTimeInMillis());
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Calling super first keeps DialogFragment's own cancel handling. Only a cancel reaches
        // onNegativeTimePickerResult, not a plain dismiss.
        super.onCancel(dialog);
        if (listener != null) listener.onNegativeTimePickerResult();
    }
}
