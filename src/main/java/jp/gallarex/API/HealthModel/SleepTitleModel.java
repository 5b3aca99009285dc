/*
 * One SleepModel entry: the day's date as a long and its naps as SleepListModel items, empty if
 * the answer gives none.
 */
package jp.gallarex.API.HealthModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep records of one day.
 */
public class SleepTitleModel {
    private long date;
    private List<SleepListModel> sleepList = new ArrayList<>();

    public long getDate() {
        return date;
    }

    public List<SleepListModel> getSleepList() {
        return sleepList;
    }
}
