/*
 * Holds the weights weightData returns; stays empty without a list key.
 */
package jp.gallarex.API.HealthModel;

import java.util.ArrayList;
import java.util.List;

public class WeightModel {
    private List<WeightModelTitle> list = new ArrayList<>();

    public List<WeightModelTitle> getList() {
        return list;
    }
}
