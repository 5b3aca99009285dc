/*
 * Holds the allergies allergyList returns; stays empty if the answer has no list key.
 */
package jp.gallarex.API.HealthModel;

import java.util.ArrayList;
import java.util.List;

public class AllergyModel {
    private List<AllergyTitleModel> list = new ArrayList<>();

    public List<AllergyTitleModel> getList() {
        return list;
    }
}
