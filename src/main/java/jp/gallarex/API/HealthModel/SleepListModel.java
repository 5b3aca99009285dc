package jp.gallarex.API.HealthModel;

/**
 * One nap: when the child fell asleep and woke.
 */
public class SleepListModel {
    private long sleepTime;
    private long awakeTime;

    public long getSleepTime() {
        return sleepTime;
    }

    public long getAwakeTime() {
        return awakeTime;
    }
}
