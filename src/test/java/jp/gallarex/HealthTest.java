/*
 * Robolectric tests of the parent's health pages, each reached by tapping the main screen's health
 * row and choosing a page title from a list dialog. Every page is an EditHealthListActivity whose
 * grid rows render as "date value". held() reads child 1's records from the stub server, to
 * confirm that adds, edits and deletes reached it. until() wraps idleUntil with three seconds of
 * delayed work per poll, so that success dialogs close and the page reloads before the check.
 * setUp starts a fresh server and signs in as parent before each test.
 */
package jp.gallarex;

import static jp.gallarex.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import jp.gallarex.API.Client;
import jp.gallarex.Menu.Healthy.EditHealthListActivity;
import jp.gallarex.utils.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the five health pages, reached from the main screen's health row. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    private MainActivity main;
    private EditHealthListActivity page;

    @Before public void setUp() { startServer(); main = signIn("parent", "password"); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void temperatureIsValidatedAddedEditedDeletedRefreshed() throws Exception {
        // Five rows, newest first: today is row 0 and five days ago row 4.
        open(R.string.body_temperature, 5);
        assertEquals(day(0) + " 36.6", row(0));
        assertEquals(day(-5) + " 36.7", row(4));

        tap(page, R.id.btnAddNew);
        // 45 is rejected with a toast, and the server never gets it.
        input("45");
        assertEquals(page.getString(R.string.temp_out_of_range), ShadowToast.getTextOfLatestToast());
        assertFalse(held("temperature").contains(":\"45\""));

        // "change date" re-opens the dialog for the picked day.
        tap(page, R.id.btnAddNew);
        ((MaterialDialog) dialog()).getActionButton(DialogAction.NEUTRAL).performClick();
        // The date picker goes to four days ago, and the input reopens titled with that day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -4);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> dialog() instanceof MaterialDialog && ((MaterialDialog) dialog()).getTitleView().getText().toString().endsWith(day(-4)));
        input("36.9");
        // The new day -4 entry sorts into row 4.
        until(() -> row(4).equals(day(-4) + " 36.9"));

        editRow("36.6", "37.1");
        until(() -> row(0).equals(day(0) + " 37.1"));
        assertFalse(held("temperature").contains(":\"36.6\""));

        // The neutral button of a row's dialog deletes it, leaving five rows with yesterday on
        // top.
        tapRow(0);
        click(R.id.neutral_button);
        until(() -> rows() == 5 && row(0).equals(day(-1) + " 36.8"));
        assertFalse(held("temperature").contains(":\"37.1\""));

        // Pull to refresh shows what the server got meanwhile.
        Client.API.postTemperature(1, DeviceInfo.convertStringToLong(day(-7)), "36.4").execute();
        // The refresh listener sits in a private field of SwipeRefreshLayout; calling it acts as a
        // pull.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(page.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
        // Seven days ago sorts to row 5.
        idleUntil(() -> row(5).equals(day(-7) + " 36.4"));
    }

    @Test
    public void weightAndHeightTakeNumbersOnlyAndAreEditedAndDeleted() throws IOException {
        // Weight starts with three rows and height with two, each checked the same way.
        numbersPage(R.string.weight, "weight", 3, day(-1) + " 12.6");
        numbersPage(R.string.height, "height", 2, day(-30) + " 86.2");
    }

    @Test
    public void sleepAndAllergiesAreListedAddedAndDeleted() throws IOException {
        open(R.string.sleeping_hours, 2);
        assertEquals(day(-1) + " 13:00 ~ 14:30", row(0));
        tap(page, R.id.btnAddNew);
        // Adding on the sleep page only toasts add_from_diary.
        assertEquals(page.getString(R.string.add_from_diary), ShadowToast.getTextOfLatestToast());
        tapRow(0);
        click(R.id.confirm_button);
        until(() -> rows() == 1);
        // The deleted sleep entry's day, in millis and followed by a comma, is gone from the
        // server's data.
        assertFalse(held("sleep").contains(":" + DeviceInfo.convertStringToLong(day(-1)) + ","));

        open(R.string.allergies, 1);
        assertEquals(page.getString(R.string.allergy) + " 卵", row(0));
        // Waits for the seven allergy categories to load before the choice dialog opens.
        idleUntil(() -> DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY, false).size() == 7);
        tap(page, R.id.btnAddNew);
        // Confirming with nothing ticked toasts please_insert.
        chooseMany();
        assertEquals(page.getString(R.string.please_insert), ShadowToast.getTextOfLatestToast());
        tap(page, R.id.btnAddNew);
        // Ticking the "other" item opens a text input; Kiwi and 牛乳 make three rows.
        chooseMany("牛乳", page.getString(R.string.other));
        input("Kiwi");
        until(() -> rows() == 3);
        assertTrue(held("allergy").contains("牛乳") && held("allergy").contains("Kiwi"));
        tapRow(0);
        click(R.id.confirm_button);
        until(() -> rows() == 2);
        assertFalse(held("allergy").contains("卵"));
        // With the server stopped, the failed add must still remove the spinner.
        stopServer();
        tap(page, R.id.btnAddNew);
        chooseMany("牛乳");
        idleUntil(() -> !spinning(page));
    }

    /** Weight or height: numbers only, add, edit prefilled, delete (the mended slip). */
    private void numbersPage(int title, String kind, int count, String newest) throws IOException {
        open(title, count);
        assertEquals(newest, row(0));
        ShadowToast.reset();
        tap(page, R.id.btnAddNew);
        // Text that is not a number is rejected with input_only_number.
        input("abc");
        assertEquals(page.getString(R.string.input_only_number), ShadowToast.getTextOfLatestToast());
        tap(page, R.id.btnAddNew);
        input("20.5");
        // Today's new value shows as row 0.
        until(() -> row(0).equals(day(0) + " 20.5"));
        editRow("20.5", "21");
        until(() -> row(0).equals(day(0) + " 21"));
        // The edit replaced 20.5 on the server.
        assertTrue(held(kind).contains(":\"21\"") && !held(kind).contains("20.5"));
        tapRow(0);
        click(R.id.neutral_button);
        // Deleting brings the row count and the top row back to where they started.
        until(() -> rows() == count);
        assertEquals(newest, row(0));
        assertFalse(held(kind).contains(":\"21\""));
    }

    private void open(int title, int count) {
        // The health row opens a list of page titles; choosing one starts the page, which must
        // load count rows.
        tap(main, R.id.rlHealthy);
        choose(main.getString(title));
        page = next(main, EditHealthListActivity.class);
        idleUntil(() -> rows() == count);
    }

    private void editRow(String prefilled, String value) {
        tapRow(0);
        // The row dialog's confirm button opens an input already holding the row's value.
        click(R.id.confirm_button);
        assertEquals(prefilled, ((MaterialDialog) dialog()).getInputEditText().getText().toString());
        input(value);
    }

    /** Lets the success dialog close and the page reload, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        idleUntil(() -> {
            // Three seconds of delayed work per poll let the success dialog close and the page
            // reload.
            later(3000);
            return condition.getAsBoolean();
        });
    }

    private GridView grid() {
        return page.findViewById(R.id.gridView);
    }

    private int rows() {
        return grid().getAdapter().getCount();
    }

    private void tapRow(int i) {
        grid().performItemClick(null, i, 0);
        // A condition that is already true makes idleUntil run the looper's due tasks just once.
        idleUntil(() -> true);
    }

    private String row(int i) {
        // Past the end returns "", so waiting conditions keep polling.
        if (i >= rows()) return "";
        View v = grid().getAdapter().getView(i, null, grid());
        return ((TextView) v.findViewById(R.id.tvDate)).getText() + " " + ((TextView) v.findViewById(R.id.tv1)).getText();
    }

    private static String day(int days) {
        // Today plus days as yyyy-MM-dd; negative values are past days.
        return DeviceInfo.getCalculatedDate("yyyy-MM-dd", days);
    }

    /** What the server holds for child 1, read from its API. */
    private static String held(String kind) throws IOException {
        // Child 1's records of this kind, asked with from=0 and the app's stored user token.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/health/" + kind + "?childId=1&from=0").openConnection();
        c.setRequestProperty("userToken", DeviceInfo.getUserToken());
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
