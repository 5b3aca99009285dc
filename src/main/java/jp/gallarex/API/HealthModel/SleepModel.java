/*
 * Holds the days sleepData returns; stays empty without a list key.
 */
package jp.gallarex.API.HealthModel;

import java.util.ArrayList;
import java.util.List;

public class SleepModel {
    private List<SleepTitleModel> list = new ArrayList<>();

    public List<SleepTitleModel> getList() {
        return list;
    }
}
