package jp.gallarex.API.Model;

/**
 * The signed-in user. userType is "GUARDIAN", "TEACHER" or "DIRECTOR"; every user has a child
 * (staff: the first child of their room).
 */
public class MyInfoModel {
    public String userType;
    public String schoolId;
    public String schoolName;
    public Long roomId;
    public String childId;
    public String childName;
    public boolean dayCareAvailable;
}
