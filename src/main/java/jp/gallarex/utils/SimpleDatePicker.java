package jp.gallarex.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker that reports the picked day as a Calendar keeping the time of the given date.
 */
public class SimpleDatePicker {

    public interface OnDateSetListener {
        void onDateSet(Calendar calendar);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /** Called when the picker is closed without a date. */
    public OnCancelListener cancelListener;

    private final DatePickerDialog dialog;

    /** Starts at now. */
    public SimpleDatePicker(Context context, OnDateSetListener listener) {
        this(context, listener, new Date());
    }

    public SimpleDatePicker(Context context, OnDateSetListener listener, Date date) {
        this(context, listener, calendarOf(date), 0, null);
    }

    /** minDate (0: none) and maxDate (null: none) bound the days that can be picked. */
    public SimpleDatePicker(Context context, final OnDateSetListener listener, Calendar date, long minDate, Long maxDate) {
        final Calendar calendar = (Calendar) date.clone();
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                listener.onDateSet(calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate > 0) dialog.getDatePicker().setMinDate(minDate);
        if (maxDate != null) dialog.getDatePicker().setMaxDate(maxDate);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }

    static Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) calendar.setTime(date);
        return calendar;
    }

    public void show() {
        dialog.show();
    }
}
