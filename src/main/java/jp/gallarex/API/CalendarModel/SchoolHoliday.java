/*
 * A named school holiday with its date, as holidayList returns it.
 */
package jp.gallarex.API.CalendarModel;

public class SchoolHoliday {
    public String schoolHolidayId;
    public long dateAt;
    public String name;
}
