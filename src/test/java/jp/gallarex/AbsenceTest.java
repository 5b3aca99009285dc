/*
 * Drives the absence form under Robolectric against a local server started and stopped around each
 * test. Each test reaches the form through the calendar and type screens as a user would, then
 * reads what the server stored with its own HTTP calls. Dates count in days from today. A stored
 * absence ends at the start of the day after its last day.
 */
package jp.gallarex;

import static jp.gallarex.AppDriver.*;
import static jp.gallarex.CalendarTest.*;
import static jp.gallarex.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.*;
import java.time.*;
import java.util.*;
import jp.gallarex.Menu.Calendar.*;
import jp.gallarex.utils.DeviceInfo;
import okhttp3.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: a new absence and the edit of one. */
@RunWith(RobolectricTestRunner.class)
public class AbsenceTest {

    @Before public void setUp() { startServer(); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void newAbsenceOnTheSelectedDayIsPostedAfterTheConfirmation() {
        // The form opens with today as both start and finish. Nothing is stored until the
        // confirmation is accepted, and posted(0, 1) expects the one-day absence to end at
        // tomorrow's start.
        AddAbsentCalendarDataActivity form = form(signIn("parent", "password"));
        assertEquals(date(0) + date(0), text(form, textStart) + text(form, textFinish));
        tap(form, button_reason);
        pickOne("通院");
        tap(form, btnPost);
        assertEquals("Confirm", dialogText(title_text));
        assertNull(stored("Absent"));
        posted(0, 1, "通院", "");
        idleUntil(() -> "Saved".equals(dialogText(title_text)));
        later(2500);
        next(form, CalendarActivity.class);
    }

    @Test
    public void pickedDatesWithASuspensionWarnAboutDocuments() {
        AddAbsentCalendarDataActivity form = form(signIn("parent", "password"));
        // Start in two days and finish in three, so the server should hold days 2 to 4.
        pick(form, btn1, 2);
        pick(form, btn2, 3); // then the reason list opens
        pickOne("出席停止(感染症等)");
        choose("インフルエンザ");
        // The field shows the one-line form text, while the post carries the category as contents
        // and the disease apart.
        assertEquals(DeviceInfo.suspensionReasonText("インフルエンザ", true), text(form, textReason));
        refuse(true); // a refused post is sent again with the same suspension
        click(confirm_button);
        idleUntil(() -> "Upload failed.".equals(dialogText(title_text)));
        refuse(false);
        tap(form, btnPost);
        posted(2, 4, "出席停止(感染症等)", "インフルエンザ");
        // Influenza is one of the kinds requiresDocumentsDialog lists, so the warning follows the
        // save.
        idleUntil(() -> "Documents required".equals(dialogText(title_text)));
        click(confirm_button);
        next(form, CalendarActivity.class);
    }

    @Test
    public void otherIsFreeTextAndLongReasonsAndPastStartsAreRefused() {
        AddAbsentCalendarDataActivity form = form(signIn("parent", "password"));
        pick(form, btn1, 1);
        pick(form, btn2, 1);
        // Other leaves the reason empty for free text.
        pickOne("Other (write the reason)");
        assertEquals("", text(form, textReason));
        // %151s pads "x" with spaces to 151 characters, one over the limit. The 150 accepted next
        // pins the bound.
        type(form, textReason, String.format("%151s", "x"));
        tap(form, btnPost);
        assertEquals("The reason must be 150 characters or fewer.", ShadowToast.getTextOfLatestToast());
        type(form, textReason, String.format("%150s", "x"));
        tap(form, btnPost);
        assertEquals("Confirm", dialogText(title_text));
        click(cancel_button);
        // A start of yesterday is refused, and nothing reaches the server.
        pick(form, btn1, -1);
        tap(form, btnPost);
        assertEquals("An absence cannot start before today.", dialogText(content_text));
        assertNull(stored("Absent"));
    }

    @Test
    public void editShowsTheLastDayAndSendsTheScheduleId() {
        MainActivity main = signIn("parent", "password");
        // An absence for days 5 to 7 is created straight on the server, so the form should show
        // its finish as day 6, the last day.
        http("/api/calendar", "{startTime:" + day(5).getTime() + ",finishTime:" + day(7).getTime()
                + ",title:Absent,contents:通院,scheduleType:ABSENT}");
        String id = f(stored("Absent"), "scheduleId");
        AddAbsentCalendarDataActivity form = edit(calendar(main), 5, "Absent", AddAbsentCalendarDataActivity.class).get();
        assertEquals(date(5) + date(6) + "通院Update", text(form, textStart) + text(form, textFinish) + text(form, textReason) + text(form, btnPost));
        tap(form, button_reason);
        pickOne("家庭の事情");
        tap(form, btnPost);
        posted(5, 7, "家庭の事情", "");
        // An unchanged scheduleId shows the post updated the absence rather than adding one.
        assertEquals(id, f(stored("Absent"), "scheduleId"));
    }

    @Test
    public void trialPostsNothing() {
        LoginActivity login = start();
        tap(login, trialBtn);
        AddAbsentCalendarDataActivity form = form(next(login, MainActivity.class));
        tap(form, btnPost);
        assertEquals("Trial version", dialogText(title_text));
        assertNull(stored("Absent"));
    }

    /**
     * Calendar, then the new-entry button, then the absence type.
     */
    private static AddAbsentCalendarDataActivity form(MainActivity main) {
        CalendarActivity cal = calendar(main);
        tap(cal, btnAddNew);
        SelectCalendarTypeActivity type = next(cal, SelectCalendarTypeActivity.class);
        tap(type, buttonAbsence);
        return next(type, AddAbsentCalendarDataActivity.class);
    }

    private static void pick(AddAbsentCalendarDataActivity form, int button, int n) {
        tap(form, button);
        later(10);
        LocalDate d = LocalDate.now().plusDays(n);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog counts months from 0, LocalDate from 1.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        later(10);
    }

    /** Confirms; the server then holds the absence from day from to day to (exclusive). */
    private static void posted(int from, int to, String contents, String suspension) {
        click(confirm_button);
        // Also waits for the contents, so in the edit test the old absence with other contents is
        // not read.
        idleUntil(() -> stored("Absent") != null && contents.equals(stored("Absent").get("contents").getAsString()));
        assertEquals(day(from).getTime() + " " + day(to).getTime() + " ABSENT " + suspension,
                f(stored("Absent"), "startTime", "finishTime", "scheduleType", "suspensionReason"));
    }

    static CalendarActivity calendar(MainActivity main) {
        tap(main, rlCalendar);
        CalendarActivity cal = next(main, CalendarActivity.class);
        idleUntil(() -> loaded(cal) == 3);
        return cal;
    }

    /**
     * Opens the first schedule of day n and checks its title. The form is built from the intent
     * the detail screen started, so it gets whatever extras that screen put in.
     */
    static <T extends Activity> ActivityController<T> edit(CalendarActivity cal, int n, String title, Class<T> form) {
        tapDay(cal, n);
        row(cal, 0).performClick();
        CalendarDetailActivity detail = next(cal, CalendarDetailActivity.class);
        assertEquals(title, text(detail, textViewTitle));
        tap(detail, buttonEdit);
        return Robolectric.buildActivity(form, shadowOf(detail).getNextStartedActivity()).setup();
    }

    static Date day(int n) {
        // Local midnight in the system zone, the zone DeviceInfo formats in, so date(n) matches
        // the form's text.
        return Date.from(LocalDate.now().plusDays(n).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    static String date(int n) {
        return DeviceInfo.convertDateToStringDate(day(n));
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measuring and laying out at 2000 by 2000 pixels makes the list create the row views that
        // getChildAt needs.
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 2000, 2000);
        return list;
    }

    /** Taps an item of the latest single-choice MaterialDialog. */
    static void pickOne(String item) {
        MaterialDialog d = (MaterialDialog) dialog();
        // The item index is used as the child index, which holds only while every item fits in the
        // unscrolled list.
        laidOut(d.getRecyclerView()).getChildAt(d.getItems().indexOf(item)).performClick();
        later(10);
    }

    /** The schedule with this title that the user sees on the server, or null. */
    static JsonObject stored(String title) {
        // The range 0 to Long.MAX_VALUE covers every schedule. The reply is an array of days, each
        // with a list, and the first match by title is returned.
        for (JsonElement day : new Gson().fromJson(http("/api/calendar/v2?from=0&to=" + Long.MAX_VALUE, null), JsonArray.class)) {
            for (JsonElement s : day.getAsJsonObject().getAsJsonArray("list")) {
                if (title.equals(s.getAsJsonObject().get("title").getAsString())) return s.getAsJsonObject();
            }
        }
        return null;
    }

    static String http(String path, String json) {
        // The userToken header carries the signed-in session, so the server answers for that user.
        Request.Builder r = new Request.Builder().url(server.url() + path).header("userToken", DeviceInfo.getUserToken());
        // A body makes the request a POST; null json leaves a GET.
        if (json != null) r.post(RequestBody.create(MediaType.parse("application/json"), json));
        try {
            return new OkHttpClient().newCall(r.build()).execute().body().string();
        } catch (java.io.IOException e) {
            // A network error fails the test at once.
            throw new AssertionError(e);
        }
    }
}
