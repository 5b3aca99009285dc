package jp.gallarex.API.CalendarModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A day-care day: its time slots, each with its capacity and reservations.
 */
public class DayCareModel {
    public List<TimeSlot> timeSlots = new ArrayList<>();

    public DayCareModel() {
    }

    /** Full when no slot has room left. */
    public boolean isFull() {
        for (TimeSlot slot : timeSlots) {
            if (!slot.isFull()) return false;
        }
        return true;
    }

    public static class TimeSlot {
        public String dayCareTimeSlotId;
        public long start;
        public long finish;
        public int capacity;
        public int reserved;

        public boolean isFull() {
            return reserved >= capacity;
        }
    }
}
