/*
 * One allergy: the id deleteAllergy takes, and its text.
 */
package jp.gallarex.API.HealthModel;

public class AllergyTitleModel {
    private String allergyId;
    private String allergyText;

    public String getAllergyId() {
        return allergyId;
    }

    public String getAllergyText() {
        return allergyText;
    }
}
