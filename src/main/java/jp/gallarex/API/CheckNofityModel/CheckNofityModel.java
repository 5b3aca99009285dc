package jp.gallarex.API.CheckNofityModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The unread entries of the signed-in user.
 */
public class CheckNofityModel {
    private List<CheckNofityTitleModel> list = new ArrayList<>();

    public List<CheckNofityTitleModel> getList() {
        return list;
    }

    /** Drops the entries the list cannot draw: type, userName or userType missing. */
    public void pruneList() {
        if (list == null) {
            list = new ArrayList<>();
            return;
        }
        for (Iterator<CheckNofityTitleModel> it = list.iterator(); it.hasNext(); ) {
            CheckNofityTitleModel m = it.next();
            if (m == null || m.getType() == null || m.getUserName() == null || m.getUserType() == null) it.remove();
        }
    }
}
