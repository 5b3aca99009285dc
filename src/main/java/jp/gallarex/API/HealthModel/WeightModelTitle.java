/*
 * One weight record: a long date and the weight kept as text.
 */
package jp.gallarex.API.HealthModel;

public class WeightModelTitle {
    private long date;
    private String weight;

    public long getDate() {
        return date;
    }

    public String getWeight() {
        return weight;
    }
}
