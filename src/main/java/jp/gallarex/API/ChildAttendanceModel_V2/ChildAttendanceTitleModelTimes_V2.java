package jp.gallarex.API.ChildAttendanceModel_V2;

/**
 * One enter/leave pair; 0 when a time is not set.
 */
public class ChildAttendanceTitleModelTimes_V2 {
    private long startTime;
    private long finishTime;

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }
}
