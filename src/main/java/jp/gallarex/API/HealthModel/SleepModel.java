package jp.gallarex.API.HealthModel;

import java.util.ArrayList;
import java.util.List;

public class SleepModel {
    private List<SleepTitleModel> list = new ArrayList<>();

    /** The sleep records (the name is the one the callers use). */
    public List<SleepTitleModel> getAllergyTitleModel() {
        return list;
    }
}
