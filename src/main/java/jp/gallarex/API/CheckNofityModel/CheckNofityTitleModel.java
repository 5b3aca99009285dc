package jp.gallarex.API.CheckNofityModel;

/**
 * One unread entry: a new diary ("DIARY") or notification ("NOTIFICATION"). An empty userName
 * marks the assistant.
 */
public class CheckNofityTitleModel {
    private String type;
    private String childId;
    private String userName;
    private String userType;
    private String avatarUrlThumb;
    private long time;

    public String getType() {
        return type;
    }

    public String getChildId() {
        return childId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getAvatarUrlThumb() {
        return avatarUrlThumb;
    }

    public long getTime() {
        return time;
    }
}
