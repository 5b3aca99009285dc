/*
 * Holds one schedule as Gson fills it from a calendarListV2 answer. With no setters or
 * constructor, deserialization is the only way its fields are set, and keys missing from the JSON
 * leave 0, false or null. The getters hand these values out unchanged.
 */
package jp.gallarex.API.CalendarModel;

/**
 * One schedule. Times are epoch milliseconds; scheduleType is "NORMAL" or "ABSENT".
 */
public class CalendarModelTitle {
    private String scheduleId;
    private long startTime;
    private long finishTime;
    private String userType;
    private String title;
    private String contents;
    private long remindDate;
    private String scheduleType;
    private boolean hasQuestion;

    public String getScheduleId() {
        return scheduleId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getUserType() {
        return userType;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public long getRemindDate() {
        return remindDate;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public boolean hasQuestion() {
        return hasQuestion;
    }
}
