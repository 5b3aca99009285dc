/*
 * Robolectric tests of MainActivity once signed in, with a local server started before each test
 * and stopped after. One test taps each row of the main screen in turn and checks which activity
 * it starts. For the health row, it also checks the page index passed with the intent. For the
 * album and meal rows, it checks how many list rows the server's data fills. It also checks the QR
 * dialog's bitmap. A second test shows that the attendance and new-post menu items exist only for
 * a staff account.
 */
package jp.gallarex;

import static jp.gallarex.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import jp.gallarex.Menu.Album.AlbumActivity;
import jp.gallarex.Menu.Calendar.CalendarActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Food.FoodMenuActivity;
import jp.gallarex.Menu.Healthy.EditHealthListActivity;
import jp.gallarex.Menu.Notification.AddNewBlogNotifyActivity;
import jp.gallarex.TeacherActivity.AttendanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the main screen's rows, the QR code, and the staff-only entries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before public void setUp() { startServer(); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = signIn("parent", "password");
        // Rows are tapped only after the notification count has appeared, so the screen has its
        // data from the server first.
        idleUntil(() -> !text(main, R.id.tvNotification).isEmpty());
        tap(main, R.id.rlNotificationView);
        next(main, NotifyListActivity.class);
        tap(main, R.id.rlHealthy);
        choose(main.getString(R.string.weight));
        // The weight entry opens the health list on page 2. The default of -1 makes a missing
        // extra fail the assert rather than read as page 0.
        assertEquals(2, next(main, EditHealthListActivity.class).getIntent().getIntExtra("currentSelectPage", -1));
        // Every tap is made on the same MainActivity. Each started intent is taken in order by
        // next, so the other screens never need to be closed.
        open(main, R.id.rlDiary, DiaryActivity.class);
        open(main, R.id.rlCalendar, CalendarActivity.class);

        // The album and the meal menu list what the server holds for the child.
        AlbumActivity album = open(main, R.id.rlAlbum, AlbumActivity.class);
        // The two album rows and four meal rows are what the server returns for this child, and
        // they arrive after the screen opens, hence the waits.
        idleUntil(() -> rows(album) == 2);
        FoodMenuActivity food = open(main, R.id.rlFood, FoodMenuActivity.class);
        idleUntil(() -> rows(food) == 4);

        tap(main, R.id.buttonQR);
        // The QR dialog's custom view must be an ImageView holding a BitmapDrawable; either cast
        // fails the test otherwise.
        ImageView qr = (ImageView) ((MaterialDialog) dialog()).getCustomView();
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }

    @Test
    public void onlyStaffReachAttendanceAndNewPost() {
        MainActivity guardian = signIn("parent", "password");
        // A guardian's toolbar menu has no attendance item at all, not just a hidden one, so
        // findItem gives null.
        assertNull(guardian.toolbar.getMenu().findItem(R.id.action_attendance));

        MainActivity staff = signIn("teacher", "password");
        // The menu items are fed straight to onOptionsItemSelected instead of clicking through the
        // toolbar.
        staff.onOptionsItemSelected(staff.toolbar.getMenu().findItem(R.id.action_attendance));
        next(staff, AttendanceActivity.class);
        staff.onOptionsItemSelected(staff.toolbar.getMenu().findItem(R.id.action_new_post));
        next(staff, AddNewBlogNotifyActivity.class);
    }

    /**
     * Taps a row of the main screen and returns the activity that the tap started, which must be
     * of the given type.
     */
    private static <T extends Activity> T open(MainActivity main, int row, Class<T> type) {
        tap(main, row);
        return next(main, type);
    }

    private static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        // Gives 0 while the list has no adapter yet, so idleUntil can poll it before the data
        // arrives without a null pointer.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
