package jp.gallarex.utils.BusEvent;

/** Posted after a change so the calendar reloads. */
public class BusEventReloadData {

    private final boolean reload;

    public BusEventReloadData(boolean reload) {
        this.reload = reload;
    }

    public boolean isReload() {
        return reload;
    }
}
