/*
 * Holds one child's row of a getAttendanceChildList_v2 answer and turns it into a status dot.
 * getStatusColorSrc checks attendanceStatus first and only then scans attendanceList, where a time
 * of 0 means unset.
 */
package jp.gallarex.API.ChildAttendanceModel_V2;

import java.util.ArrayList;
import java.util.List;

import jp.gallarex.R;

/**
 * One child's attendance for the day. attendanceStatus is "NONE", "ATTEND", "LEAVE" or "ABSENT";
 * messageDetail holds the absence reason.
 */
public class ChildAttendanceTitleModel_V2 {
    private String childId;
    private String childName;
    private String childSurveyId;
    private String attendanceStatus;
    private List<ChildAttendanceTitleModelTimes_V2> attendanceList = new ArrayList<>();
    private String messageDetail;
    private String avatarUrlThumb;

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getChildSurveyId() {
        return childSurveyId;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public List<ChildAttendanceTitleModelTimes_V2> getAttendanceList() {
        return attendanceList;
    }

    public String getMessageDetail() {
        return messageDetail;
    }

    public String getAvatarUrlThumb() {
        return avatarUrlThumb;
    }

    /** Red when absent, blue once left, green once entered, else gray. */
    public int getStatusColorSrc() {
        if ("ABSENT".equals(attendanceStatus)) return R.drawable.status_dot_red;
        boolean entered = false;
        // Pairs are read in list order and the first one with a finish time returns at once, so
        // [(9:00, 12:00), (13:00, 0)] gives blue even though the child entered again. An empty
        // list gives gray.
        for (ChildAttendanceTitleModelTimes_V2 times : attendanceList) {
            if (times.getFinishTime() > 0) return R.drawable.status_dot_blue;
            if (times.getStartTime() > 0) entered = true;
        }
        return entered ? R.drawable.status_dot_green : R.drawable.status_dot_gray;
    }
}
