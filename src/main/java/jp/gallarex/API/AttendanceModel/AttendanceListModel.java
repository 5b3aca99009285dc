package jp.gallarex.API.AttendanceModel;

/**
 * One enter/leave pair sent to the server. A null time is left out of the JSON.
 */
public class AttendanceListModel {
    public Long startTime;
    public Long finishTime;

    public AttendanceListModel(Long startTime, Long finishTime) {
        this.startTime = startTime;
        this.finishTime = finishTime;
    }
}
