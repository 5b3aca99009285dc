/*
 * Opens a 24-hour picker on the hour and minute of date, or of now when date is null. The listener
 * gets that date's Calendar set to the chosen time.
 */
package jp.gallarex.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A 24-hour time picker that reports the picked time on the day of the given date.
 */
public class SimpleTimePicker {

    public interface OnTimeSetListener {
        void onTimeSet(Calendar calendar);
    }

    private final TimePickerDialog dialog;

    public SimpleTimePicker(Context context, final OnTimeSetListener listener, Date date) {
        final Calendar calendar = SimpleDatePicker.calendarOf(date);
        dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The same Calendar is changed and passed on each pick, so a listener that keeps
                // it sees later picks. For example, 09:05 on the given day becomes exactly
                // 09:05:00.000.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                listener.onTimeSet(calendar);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
    }

    public void show() {
        dialog.show();
    }
}
