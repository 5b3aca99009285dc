/*
 * Holds the holidays holidayList answers; stays empty when the list key is missing.
 */
package jp.gallarex.API.CalendarModel;

import java.util.ArrayList;
import java.util.List;

public class SchoolHolidayList {
    public List<SchoolHoliday> list = new ArrayList<>();
}
