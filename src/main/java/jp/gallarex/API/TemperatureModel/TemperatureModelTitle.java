/*
 * One temperature reading: a long date and the value kept as text.
 */
package jp.gallarex.API.TemperatureModel;

public class TemperatureModelTitle {
    private long date;
    private String temperature;

    public long getDate() {
        return date;
    }

    public String getTemperature() {
        return temperature;
    }
}
