package jp.gallarex.utils.BusEvent;

import jp.gallarex.API.CalendarModel.CalendarModelTitle;

/** Hands the schedule to be edited to the edit form. */
public class BusEventAddNewCalendarActivity {

    private final CalendarModelTitle model;

    public BusEventAddNewCalendarActivity(CalendarModelTitle model) {
        this.model = model;
    }

    public CalendarModelTitle getModel() {
        return model;
    }
}
