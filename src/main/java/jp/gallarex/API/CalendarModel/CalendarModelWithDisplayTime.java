package jp.gallarex.API.CalendarModel;

/**
 * A schedule placed on one day of the calendar (a multi-day schedule gets one per day).
 */
public class CalendarModelWithDisplayTime {
    public long time;
    public CalendarModelTitle model;

    public CalendarModelWithDisplayTime(long time, CalendarModelTitle model) {
        this.time = time;
        this.model = model;
    }
}
