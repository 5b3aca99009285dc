/*
 * Holds the readings getTemperatureData returns; stays empty if the answer has no list key.
 */
package jp.gallarex.API.TemperatureModel;

import java.util.ArrayList;
import java.util.List;

public class TemperatureModel {
    private List<TemperatureModelTitle> list = new ArrayList<>();

    public List<TemperatureModelTitle> getList() {
        return list;
    }
}
