package jp.gallarex.API.Model;

/**
 * A room of a school, as chosen for a room post.
 */
public class SpecificSchoolInfo {
    public Long roomId;
    public String roomName;

    public SpecificSchoolInfo(School school, Room room) {
        roomId = room.id;
        roomName = room.name;
    }
}
