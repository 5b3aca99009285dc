/*
 * Robolectric tests that sign in as staff, open the attendance screen from the main screen's
 * toolbar menu and drive its grid of children through the popup dialogs: entering and leaving,
 * editing a time, and setting or removing absences. Most steps are checked in two places. row(i)
 * renders a grid row into a "name times dot" string, and held(i) reads the same child back from
 * the stub server's API over HTTP. setUp starts a fresh server and signs in before each test, and
 * open() must run before any grid helper because those helpers read the screen field it sets. The
 * helpers run the main looper's due tasks after each tap, so that dialogs and request callbacks
 * happen before the next step.
 */
package jp.gallarex;

import static jp.gallarex.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceModel_V2;
import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceTitleModelTimes_V2;
import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceTitleModel_V2;
import jp.gallarex.TeacherActivity.AttendanceActivity;
import jp.gallarex.utils.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: staff's attendance screen for today's children of their room. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTimelineTest {

    /**
     * main is set in setUp for every test; screen stays null until open() has started the
     * attendance screen.
     */
    private MainActivity main;
    private AttendanceActivity screen;

    @Before public void setUp() { startServer(); main = signIn("teacher", "password"); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void enterAndLeaveKeepTheOtherTime() throws IOException {
        // h is one hour in milliseconds; day is today's midnight, got by turning the current date
        // text back into a long.
        long h = 3600000, day = DeviceInfo.convertStringToLong(DeviceInfo.getCurrentDate());
        // Seeds two records under survey id 2-<today>: 08:00 to 09:00, and 10:00 with no finish.
        // The later asserts find them on row 1 (Ren Suzuki).
        api("attendance", String.format("{childSurveyId:'2-%d',list:[{startTime:%d,finishTime:%d},{startTime:%d}]}",
                day, day + 8 * h, day + 9 * h, day + 10 * h));
        open();
        // Read before the tap; if the minute turns during the step, the app's enter time is the
        // next minute, so both values are accepted below.
        long now = System.currentTimeMillis();
        Dialog popup = tapRow(0);
        press(popup, R.id.btnEnter);
        idleUntil(() -> row(0).endsWith("- status_dot_green"));
        // substring(7) skips the status prefix of the server's text, leaving the held enter time
        // as "HH:mm-" with no finish yet.
        String in = held(0).substring(7);
        assertTrue(in.equals(hm(now) + "-") || in.equals(hm(now + 60000) + "-"));
        assertEquals("Hana Sato " + in + " status_dot_green", row(0));

        // A time picked with Edit; the other time is kept.
        popup = tapRow(0);
        // pickTime only sets the popup's time text; the exit press that follows sends it, while
        // the held enter time stays the same.
        pickTime(popup, 17, 0);
        press(popup, R.id.btnExit);
        shows(0, "Hana Sato " + in + "17:00 status_dot_blue", "LEAVE " + in + "17:00");
        popup = tapRow(0);
        pickTime(popup, 8, 0);
        press(popup, R.id.btnEnter);
        shows(0, "Hana Sato 08:00-17:00 status_dot_blue", "LEAVE 08:00-17:00");

        // Several records: the last times are shown, marked, and the last enter time kept.
        assertEquals("Ren Suzuki 10:00-09:00 status_dot_blue", row(1));
        // Renders row 1 afresh to see that its several-records marker is visible.
        assertEquals(View.VISIBLE, grid().getAdapter().getView(1, null, grid()).findViewById(R.id.textViewMultiple).getVisibility());
        popup = tapRow(1);
        pickTime(popup, 12, 0);
        press(popup, R.id.btnExit);
        shows(1, "Ren Suzuki 10:00-12:00 status_dot_blue", "LEAVE 10:00-12:00");
    }

    /**
     * Row 2 starts absent with a seeded reason, and each absence change is checked in the grid and
     * on the server.
     */
    @Test
    public void listsChildrenAndTakesOrRemovesAbsences() throws IOException {
        open();
        assertEquals("Hana Sato - status_dot_gray", row(0));
        assertEquals("Ren Suzuki 08:30- status_dot_green", row(1));
        assertEquals("Yui Takahashi 体調不良 status_dot_red", row(2));
        // Tapping an absent child opens the remove-absence confirmation instead of the enter and
        // leave popup.
        tapRow(2);
        assertEquals(screen.getString(R.string.remove_absent), dialogText(R.id.content_text));
        confirm(2, "Yui Takahashi - status_dot_gray", "NONE");

        absent(2, "通院");
        assertEquals("通院", dialogText(R.id.content_text));
        confirm(2, "Yui Takahashi 通院 status_dot_red", "ABSENT 通院");

        // The "other" reason opens a text input, and the typed text becomes the absence reason.
        absent(0, screen.getString(R.string.other_write_reson));
        input("Fever at home");
        confirm(0, "Hana Sato Fever at home status_dot_red", "ABSENT Fever at home");

        tapRow(0);
        confirm(0, "Hana Sato - status_dot_gray", "NONE");
        // A suspension reason then asks for a disease; the confirmation shows the text that
        // DeviceInfo.suspensionReasonText builds for it.
        absent(0, "出席停止(感染症等)");
        choose("インフルエンザ");
        assertEquals(DeviceInfo.suspensionReasonText("インフルエンザ", false), dialogText(R.id.content_text));
        confirm(0, "Hana Sato 出席停止(感染症等) status_dot_red", "ABSENT 出席停止(感染症等)");
        // After confirming, a further dialog shows the documents_required_title title.
        assertEquals(screen.getString(R.string.documents_required_title), dialogText(R.id.title_text));
    }

    /**
     * The server is stopped before confirming, so the post fails; the screen must show the
     * registration error toast and then remove its spinner.
     */
    @Test
    public void failedPostHidesTheSpinner() {
        open();
        tapRow(2);
        stopServer();
        click(R.id.confirm_button);
        idleUntil(() -> screen.getString(R.string.error_registration).equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> !spinning(screen));
    }

    /**
     * refuse(true) empties the server's sessions, so both setting an absence and removing one get
     * an error status and must toast error_registration.
     */
    @Test
    public void refusedAbsenceChangesAreReportedAsFailed() {
        open();
        refuse(true);
        absent(0, "通院");
        refused();
        tapRow(2);
        refused();
    }

    private void refused() {
        // Cleared first, so the wait below sees only a toast from this confirm.
        ShadowToast.reset();
        click(R.id.confirm_button);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.error_registration), ShadowToast.getTextOfLatestToast());
    }

    private void open() {
        // Selecting the menu item starts the screen through an intent; next() builds it, and the
        // wait covers the load of the three children.
        main.onOptionsItemSelected(main.toolbar.getMenu().findItem(R.id.action_attendance));
        screen = next(main, AttendanceActivity.class);
        idleUntil(() -> grid().getAdapter().getCount() == 3);
    }

    private void confirm(int i, String shown, String held) throws IOException {
        click(R.id.confirm_button);
        shows(i, shown, held);
    }

    /**
     * Waits for the grid to show the expected row, then compares with what the server holds.
     */
    private void shows(int i, String shown, String held) throws IOException {
        idleUntil(() -> row(i).equals(shown));
        assertEquals(held, held(i));
    }

    private void absent(int i, String reason) {
        press(tapRow(i), R.id.btnAbsent);
        choose(reason);
    }

    /**
     * Edit opens a TimePickerDialog. Confirming writes the zero-padded time into the popup, so 8
     * and 0 give "08:00".
     */
    private void pickTime(Dialog popup, int hour, int minute) {
        press(popup, R.id.btnEdit);
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(String.format("%02d:%02d", hour, minute), text(popup.getWindow().getDecorView(), R.id.textViewTime));
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // later(0) runs the tasks due now, so a dialog opened by the click exists before the next
        // step.
        later(0);
    }

    private Dialog tapRow(int i) {
        // Clicks position i with no view and id 0, then returns the dialog that the tap opened.
        grid().performItemClick(null, i, 0);
        later(0);
        return dialog();
    }

    private GridView grid() {
        return screen.findViewById(R.id.gridView);
    }

    /** Name, absence reason or in-out times, status dot. */
    private String row(int i) {
        // Past the end returns "", so an idleUntil condition keeps polling while the grid is still
        // loading.
        if (i >= grid().getAdapter().getCount()) return "";
        View v = grid().getAdapter().getView(i, null, grid());
        // An absent child shows the reason; otherwise in and out times are joined by "-", e.g.
        // "08:30-" for a child not yet gone.
        String times = v.findViewById(R.id.absent_layout).getVisibility() == View.VISIBLE ? text(v, R.id.tvAbsent)
                : text(v, R.id.tvInTime) + "-" + text(v, R.id.tvOutTime);
        // The dot's drawable records the resource it came from; its entry name, such as
        // status_dot_green, ends the row text.
        int dot = shadowOf(((ImageView) v.findViewById(R.id.status_dot)).getDrawable()).getCreatedFromResId();
        return text(v, R.id.tvName) + " " + times + " " + screen.getResources().getResourceEntryName(dot);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The child's status, absence reason and times as the server holds them today. */
    private static String held(int i) throws IOException {
        // Today's list for room 1, asked with the current time as the attendance date.
        String json = api("attendance/children?roomId=1&attendanceDate=" + System.currentTimeMillis(), null);
        ChildAttendanceTitleModel_V2 c = new Gson().fromJson(json, ChildAttendanceModel_V2.class).getList().get(i);
        String s = c.getAttendanceStatus() + " " + c.getMessageDetail();
        // Appends "HH:mm-HH:mm " for each record; trim drops the last space.
        for (ChildAttendanceTitleModelTimes_V2 t : c.getAttendanceList()) s += hm(t.getStartTime()) + "-" + hm(t.getFinishTime()) + " ";
        return s.trim();
    }

    private static String hm(long time) {
        // A time of zero or less prints as empty, so an open record reads "10:00-".
        return time > 0 ? DeviceInfo.convertLongTime24Hour(time) : "";
    }

    /** Calls the server's API directly (POSTs body as JSON when given). */
    private static String api(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + path).openConnection();
        // Sends the token the app stored at sign-in, so the call acts as the signed-in teacher.
        c.setRequestProperty("userToken", DeviceInfo.getUserToken());
        if (body != null) {
            c.setRequestProperty("Content-Type", "application/json");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes the whole response body one token.
            return s.useDelimiter("\\A").next();
        }
    }
}
