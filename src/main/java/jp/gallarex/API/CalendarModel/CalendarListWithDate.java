package jp.gallarex.API.CalendarModel;

import java.util.List;

/**
 * The schedules of one day and that day's day care, if any.
 */
public class CalendarListWithDate {
    public List<CalendarModelTitle> list;
    public DayCareModel dayCareResult;
}
