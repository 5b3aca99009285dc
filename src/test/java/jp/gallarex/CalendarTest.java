/*
 * Robolectric tests of the calendar: the month's events and their colours, a day's list, the
 * day-care pages, new schedules from guardian and staff, and editing and deleting. Each test
 * starts a fresh stub server and signs in as parent or teacher. staff() first turns off
 * dayCareAvailable in the server's data, so that + opens the schedule form directly. ev() reads a
 * day's events from the calendar view as "title colour;" text, and posted schedules are read back
 * with the statically imported stored(). loaded() counts the months the screen has fetched, and
 * reloaded() waits for a form to finish and the calendar to be back at three months.
 */
package jp.gallarex;

import static jp.gallarex.AbsenceTest.*;
import static jp.gallarex.AppDriver.*;
import static jp.gallarex.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.*;
import android.view.*;
import android.widget.*;
import com.github.sundeepk.compactcalendarview.*;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.JsonObject;
import java.util.*;
import jp.gallarex.API.CalendarModel.*;
import jp.gallarex.Menu.Calendar.*;
import jp.gallarex.utils.DeviceInfo;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/** Issue 3: month, new schedules, detail/edit/delete, day care. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Colour resource ids; c() resolves them into the colour ints that events carry.
     */
    private static final int RED = R.color.BASE_RED, YELLOW = R.color.BASE_YELLOW;

    @Before public void setUp() { startServer(); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void monthShowsEventsDayListsAndDayCare() {
        CalendarActivity cal = calendar(signIn("parent", "password"));
        // Each ev() ends with ";", so one string compares days 6, 1 and 2 at once.
        assertEquals("Public holiday" + c(RED) + "Dentist" + c(YELLOW) + "Day care" + c(R.color.BASE_PASTLEBLUE), ev(cal, 6) + ev(cal, 1) + ev(cal, 2));
        // One event spanning several days appears on each of days 8 to 10.
        for (int n = 8; n <= 10; n++) assertEquals("Swimming week" + c(RED), ev(cal, n));
        tapDay(cal, 7);
        assertEquals(date(7) + " No schedule", text(cal, textViewEmpty));
        tapDay(cal, 2);
        row(cal, 0).performClick();
        // The first entry on day 2 opens the day-care page; texts() joins its first two slot
        // labels with ";".
        assertEquals("09:00 ~ 12:00  Full;13:00 ~ 17:00  Free", texts(next(cal, DayCareActivity.class)));

        CompactCalendarView view = cal.findViewById(compactCalendarView);
        // Scrolling right fetches a fourth month. Scrolling back after 1000 ms of delayed work
        // must not fetch again, and the earlier month's event is still shown.
        view.scrollRight();
        idleUntil(() -> loaded(cal) == 4);
        view.scrollLeft();
        later(1000);
        assertEquals(4, loaded(cal));
        assertEquals("Summer festival" + c(RED), ev(cal, 3));
    }

    @Test
    public void guardianAddsAPrivateSchedule() {
        CalendarActivity cal = calendar(signIn("parent", "password"));
        tapDay(cal, 7);
        AddNewCalendarActivity form = form(cal);
        tap(form, btnPost);
        // The form checks in this order: a missing time, an end before the start, then a missing
        // title.
        assertEquals("Please select a time.", error(form, editTextTime));
        time(form, buttonTime, 10);
        time(form, endTime, 9);
        tap(form, btnPost);
        assertEquals("The end must be after the start.", error(form, editEndDate));
        // Setting the start to 23:00 moves the end to one hour later, midnight of the next day,
        // which clears the end error.
        time(form, buttonTime, 23);
        assertEquals("00:00", text(form, editEndTime)); // start + 1 h
        tap(form, btnPost);
        assertEquals("Please enter a title.", error(form, editTextTitle));
        ((Switch) form.findViewById(switch1)).setChecked(false);
        // With the switch off the schedule is sent with publish 0.
        JsonObject s = post(form, "Picnic");
        // Day 7's midnight plus 23 hours, to day 8's midnight.
        assertEquals((day(7).getTime() + 23 * 3600000L) + " " + day(8).getTime() + " 0", f(s, "startTime", "finishTime", "publish"));
        reloaded(cal, form);
        // An end at midnight keeps the schedule off day 8.
        assertEquals("Picnic" + c(YELLOW) + "Swimming week" + c(RED), ev(cal, 7) + ev(cal, 8)); // not on day 8
    }

    @Test
    public void staffPostsCarryScopeRoomsAndQuestion() {
        CalendarActivity cal = staff();
        AddNewCalendarActivity form = form(cal);
        time(form, buttonTime, 10);
        tap(form, textViewShareType);
        // With the session refused, loading the classes fails; the test only waits for the spinner
        // to go away, then picks again signed in.
        refuse(true);
        pickOne("Selected classes");
        Activity refused = form;
        idleUntil(() -> !spinning(refused));
        refuse(false);
        tap(form, textViewShareType);
        pickOne("Selected classes");
        // The class list opens only after the rooms have loaded.
        idleUntil(() -> dialog().isShowing());
        chooseMany("Himawari");
        tap(form, textViewShareType);
        pickOne("Teachers only");
        tap(form, cbNotification);
        // Teachers only is sent as mode TEACHER with pushNotify 1 and no roomIds key, which f()
        // prints as "-".
        assertEquals("TEACHER 1 -", f(post(form, "Lunch"), "mode", "pushNotify", "roomIds"));
        reloaded(cal, form);

        form = form(cal);
        time(form, buttonTime, 10);
        tap(form, textViewShareType);
        pickOne("Selected classes");
        idleUntil(() -> dialog().isShowing());
        chooseMany("Himawari");
        tap(form, cbQuestion);
        JsonObject s = post(form, "Trip");
        // roomIds is an array, so f() prints it as JSON; Himawari is room "2".
        assertEquals("[\"2\"] CLASS - - RADIO", f(s, "roomIds", "questionMode", "mode", "pushNotify")
                + " " + f(s.getAsJsonArray("question").get(0).getAsJsonObject(), "questionType"));
    }

    @Test
    public void staffSeeSlotsAndEditAndDelete() {
        CalendarActivity cal = staff();
        tapDay(cal, 2);
        row(cal, 1).performClick();
        // Staff get the slot page with booked and total counts per slot.
        assertEquals("09:00 ~ 12:00  3 / 3;13:00 ~ 17:00  1 / 3", texts(next(cal, DayCareTimeSlotActivity.class)));
        // Kept as a controller so the form can be destroyed below.
        ActivityController<AddNewCalendarActivity> edit = edit(cal, 4, "Sakura class photo day", AddNewCalendarActivity.class);
        AddNewCalendarActivity form = edit.get();
        assertEquals("Sakura class photo day", text(form, editTextTitle));
        type(form, editTextTitle, "Photo day");
        tap(form, cbQuestion);
        click(confirm_button);
        idleUntil(() -> stored("Photo day") != null);
        // The update keeps schedule id s6 and sends hasQuestion false after the cbQuestion tap.
        assertEquals("s6 false", f(stored("Photo day"), "scheduleId", "hasQuestion"));
        reloaded(cal, form);
        edit.destroy();
        // Destroying the form must unregister it from the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(form));

        form = edit(cal, 4, "Photo day", AddNewCalendarActivity.class).get();
        // Delete from the menu, then confirm; the schedule leaves the server and the calendar.
        shadowOf(form).clickMenuItem(action_delete);
        click(confirm_button);
        idleUntil(() -> stored("Photo day") == null);
        reloaded(cal, form);
        assertEquals("", ev(cal, 4));
        // A new form after the delete starts blank, its button reading Send.
        assertEquals("Send", text(form(cal), btnPost)); // no old schedule
    }

    static void tapDay(CalendarActivity cal, int n) {
        // Calls the calendar controller's private day-click callback with day(n), as a tap on that
        // day would.
        callInstanceMethod(getField(cal.findViewById(compactCalendarView), "compactCalendarController"),
                "performOnDayClickCallback", ClassParameter.from(Date.class, day(n)));
    }

    static View row(CalendarActivity cal, int i) {
        return laidOut(cal.findViewById(R.id.list)).getChildAt(i);
    }

    /** No day care: + opens the form. */
    private static AddNewCalendarActivity form(CalendarActivity cal) {
        tap(cal, btnAddNew);
        Activity from = cal;
        // Guardians pass through the type choice and its schedule button; staff go straight to the
        // form.
        if (DeviceInfo.isGuardian()) tap(from = next(cal, SelectCalendarTypeActivity.class), buttonSchedule);
        return next(from, AddNewCalendarActivity.class);
    }

    private static CalendarActivity staff() {
        ((JsonObject) getField(server, "db")).getAsJsonObject("school").addProperty("dayCareAvailable", false);
        return calendar(signIn("teacher", "password"));
    }

    private static JsonObject post(Activity form, String title) {
        type(form, editTextTitle, title);
        tap(form, btnPost);
        // Waits until the server holds a schedule with this title, then returns it.
        idleUntil(() -> stored(title) != null);
        return stored(title);
    }

    private static void reloaded(CalendarActivity cal, Activity form) {
        // Each poll runs 100 ms of delayed work, so the success dialog can close and finish the
        // form; the calendar then reloads to three months.
        idleUntil(() -> { later(100); return form.isFinishing(); });
        idleUntil(() -> loaded(cal) == 3);
    }

    private static void time(Activity form, int button, int hour) {
        tap(form, button);
        ((TimePickerDialog) dialog()).updateTime(hour, 0);
        ((TimePickerDialog) dialog()).getButton(-1).performClick();
        later(10);
    }

    private static String ev(CalendarActivity cal, int n) {
        String out = "";
        for (Event e : ((CompactCalendarView) cal.findViewById(compactCalendarView)).getEvents(day(n))) {
            Object o = e.getData();
            // Holidays give their name, day-care entries "Day care", others their model's title; a
            // day with no events gives "".
            out += (o instanceof SchoolHoliday ? ((SchoolHoliday) o).name : o instanceof DayCareModel ? "Day care"
                    : ((CalendarModelWithDisplayTime) o).model.getTitle()) + " " + e.getColor() + ";";
        }
        return out;
    }

    private static String texts(Activity care) {
        ViewGroup slots = care.findViewById(R.id.slots);
        return ((TextView) slots.getChildAt(0)).getText() + ";" + ((TextView) slots.getChildAt(1)).getText();
    }

    static String f(JsonObject s, String... keys) {
        String out = "";
        // A missing key gives "-", a primitive its string, an array or object its JSON.
        // substring(1) drops the leading space, so mode, pushNotify and roomIds give "TEACHER 1
        // -".
        for (String k : keys) out += " " + (!s.has(k) ? "-" : s.get(k).isJsonPrimitive() ? s.get(k).getAsString() : s.get(k));
        return out.substring(1);
    }

    private static String c(int color) {
        // Leading space and trailing ";" match the format ev() builds.
        return " " + RuntimeEnvironment.getApplication().getColor(color) + ";";
    }

    private static String error(Activity form, int id) {
        // String.valueOf turns a missing error into "null".
        return String.valueOf(((EditText) form.findViewById(id)).getError());
    }

    static int loaded(CalendarActivity cal) {
        // Size of the screen's private loadedDate map, one entry per fetched month.
        return ((Map<?, ?>) getField(cal, "loadedDate")).size();
    }

}
