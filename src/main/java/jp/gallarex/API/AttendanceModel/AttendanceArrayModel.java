package jp.gallarex.API.AttendanceModel;

import java.util.List;

/**
 * Body of postEditAttendanceArray: the child's whole attendance list for the day of childSurveyId.
 */
public class AttendanceArrayModel {
    public String userToken;
    public String childSurveyId;
    public long date;
    public List<AttendanceListModel> list;

    public AttendanceArrayModel(String userToken, String childSurveyId, long date, List<AttendanceListModel> list) {
        this.userToken = userToken;
        this.childSurveyId = childSurveyId;
        this.date = date;
        this.list = list;
    }
}
