/*
 * Holds the heights heightData returns; stays empty without a list key.
 */
package jp.gallarex.API.HealthModel;

import java.util.ArrayList;
import java.util.List;

public class HeightModel {
    private List<HeightModelTitle> list = new ArrayList<>();

    public List<HeightModelTitle> getList() {
        return list;
    }
}
