package jp.gallarex.API.ChildAttendanceModel_V2;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a room with their attendance for one day.
 */
public class ChildAttendanceModel_V2 {
    private List<ChildAttendanceTitleModel_V2> list = new ArrayList<>();

    public List<ChildAttendanceTitleModel_V2> getList() {
        return list;
    }
}
