/*
 * Plain JUnit tests of the DeviceInfo date helpers: day text to midnight millis and back, 24-hour
 * times, month starts and offsets across a year end, and joining a picked time to a picked day.
 * at() builds local-time millis from a one-based month.
 */
package jp.gallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.gallarex.utils.DeviceInfo;

import org.junit.Test;

/** The date helpers whose outputs the screens hand to one another. */
public class DeviceInfoDatesTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        // GregorianCalendar months count from zero, so at(2026, 3, 9, ...) is 9 March.
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void dayTextsRoundTripToMidnight() {
        String day = DeviceInfo.convertLongtoStringDate(at(2026, 3, 9, 17, 45));
        assertEquals("2026-03-09", day);
        assertEquals(at(2026, 3, 9, 0, 0), DeviceInfo.convertStringToLong(day));
        assertEquals("17:45", DeviceInfo.convertLongTime24Hour(at(2026, 3, 9, 17, 45)));
        assertTrue(DeviceInfo.isCurrentDate(DeviceInfo.getCurrentDate()));
        assertTrue(DeviceInfo.isToday(DeviceInfo.convertStringToLong(DeviceInfo.getCurrentDate())));
        assertFalse(DeviceInfo.isToday(at(2000, 1, 1, 12, 0)));
    }

    @Test
    public void monthRangesChainAcrossYears() {
        // 31 January tests that adding a month lands on 1 February and does not run past it.
        java.util.Date jan31 = new java.util.Date(at(2026, 1, 31, 15, 0));
        assertEquals("2026-01-01", DeviceInfo.convertDateToStringDate(DeviceInfo.getFirstDateAtMonth(jan31)));
        assertEquals("2026-02-01", DeviceInfo.convertDateToStringDate(DeviceInfo.getFirstDateWithAddMonth(jan31, 1)));
        assertEquals("2025-12-01", DeviceInfo.addMonthToDateStr("2026-01-01", -1));
        assertEquals("2026-02-01", DeviceInfo.addMonthToDateStr("2026-01-01", 1));
        assertEquals("2026/01", DeviceInfo.convertDateToCustomDate(jan31));
    }

    @Test
    public void pickedTimeJoinsThePickedDay() {
        // Month 4 is May here; the result takes the date from day and only the hour and minute,
        // 07:05, from the second value.
        Calendar day = new GregorianCalendar(2026, 4, 20, 23, 59);
        assertEquals(at(2026, 5, 20, 7, 5), DeviceInfo.getJoinedDate(day, at(2026, 12, 17, 7, 5)));
    }
}
