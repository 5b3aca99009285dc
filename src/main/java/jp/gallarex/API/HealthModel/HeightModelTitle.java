/*
 * One height record: a long date and the height kept as text.
 */
package jp.gallarex.API.HealthModel;

public class HeightModelTitle {
    private long date;
    private String height;

    public long getDate() {
        return date;
    }

    public String getHeight() {
        return height;
    }
}
