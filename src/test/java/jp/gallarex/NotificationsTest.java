/*
 * Robolectric tests of NotifyListActivity, the unread list, with a local server started before
 * each test and stopped after. One test signs in with a facility code and checks each row's name,
 * date, text and avatar. It then follows a diary row and a notice row: the diary row switches the
 * current child and opens that child's diary, and the notice row opens the pager. Another test
 * clears the list through the delete menu, checking the server's own answer afterwards, and
 * repeats with the server down. The last two build the activity from hand-made intents: one shows
 * that a missing or empty model closes the screen, the other how pruneList drops entries and how
 * each user type is named.
 */
package jp.gallarex;

import static jp.gallarex.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Map;
import java.util.Scanner;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3 and the diary and pager of job 12: the unread list, its entries, and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before public void setUp() { startServer(); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void listOpensTheDiaryOfItsChildAndThePager() {
        // Ren's guardian signs in; the diary entry is about Hana, so it must switch the child.
        LoginActivity login = start();
        tap(login, R.id.buttonCode);
        // Signing in by facility code gives the list an entry about a different child, so opening
        // it must change the current child.
        input("GX-1234");
        MainActivity main = next(login, MainActivity.class);
        idleUntil(() -> "3".equals(text(main, R.id.tvNotification)));
        tap(main, R.id.rlNotificationView);
        NotifyListActivity list = next(main, NotifyListActivity.class);
        // Dates are shown as ISO days, and the rows come newest first: two from yesterday, then
        // one from two days ago.
        String yesterday = LocalDate.now().minusDays(1).toString();
        assertRow(list, 0, "Hana Sato (Guardian)", yesterday, R.string.new_diary);
        assertRow(list, 1, "teacher (Teacher)", yesterday, R.string.new_notification);
        assertRow(list, 2, "Assistant", LocalDate.now().minusDays(2).toString(), R.string.new_notification);
        ImageView bot = row(list, 2).findViewById(R.id.imageViewAvatar);
        // The third row comes from the service user "Assistant" and shows the bundled bot image
        // instead of a downloaded avatar.
        assertEquals(R.drawable.bot, shadowOf(bot.getDrawable()).getCreatedFromResId());

        // Opening the diary entry sets the current child id to "1" before the diary loads, which
        // is why the title and the two entries belong to that child.
        row(list, 0).performClick();
        DiaryActivity diary = next(list, DiaryActivity.class);
        assertEquals("1", DeviceInfo.getChildId());
        assertEquals("Diary: Hana Sato", diary.getSupportActionBar().getTitle());
        ListView entries = diary.findViewById(R.id.list);
        idleUntil(() -> entries.getAdapter() != null);
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("Hana played in the sand and ate all her lunch.",
                ((Map<?, ?>) entries.getAdapter().getItem(0)).get("contents"));

        row(list, 1).performClick();
        // The notice row opens the pager with two pages. The title view exists only once a page
        // has been bound, hence the second wait.
        ViewPager2 pager = next(list, NotificationViewPagerActivity.class).findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getItemCount());
        idleUntil(() -> pager.findViewById(R.id.textViewTitle) != null);
        assertEquals("Summer festival", ((TextView) pager.findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void deleteClearsAllOnTheServerOrSaysItFailed() throws Exception {
        NotifyListActivity list = openList();
        delete(list);
        // After confirming, the success dialog must appear; the server is then asked for the
        // unread list directly, with this session's token, and answers with an empty list.
        idleUntil(() -> dialogText(R.id.title_text).equals(list.getString(R.string.finish)));
        assertEquals(list.getString(R.string.mark_all_as_read), dialogText(R.id.content_text));
        assertEquals("{\"list\":[]}", get("/api/notify/check"));
        // After success the screen closes itself after a delay, so the clock is moved past it.
        later(2500);
        assertTrue(list.isFinishing());

        NotifyListActivity again = openList();
        stopServer();
        // With the server down, the same steps show the failure dialog, and the screen stays open
        // after the same delay.
        delete(again);
        idleUntil(() -> dialogText(R.id.title_text).equals(again.getString(R.string.failed)));
        assertEquals(again.getString(R.string.failed_delete), dialogText(R.id.content_text));
        later(2500);
        assertFalse(again.isFinishing());
    }

    @Test
    public void noOrEmptyExtraClosesTheScreen() {
        // Both a missing extra and an empty string close the screen right after setup.
        assertTrue(Robolectric.buildActivity(NotifyListActivity.class).setup().get().isFinishing());
        Intent empty = new Intent().putExtra(NotifyListActivity.CHECK_NOTIFICATION_MODEL, "");
        assertTrue(Robolectric.buildActivity(NotifyListActivity.class, empty).setup().get().isFinishing());
    }

    @Test
    public void pruneDropsIncompleteEntriesAndRolesGetTheirSuffix() {
        // Nine entries go in. The first six have a type, an avatar and a name, though the sixth's
        // name is empty. The next two lack userName or userType. The last has neither type nor
        // avatar. Six are kept, and they show, in order: the role suffix for GUARDIAN, TEACHER,
        // DIRECTOR and SERVICE (as "Official"), none for OTHER, and "Assistant" for the nameless
        // SERVICE entry.
        String e = "{\"type\":\"NOTIFICATION\",\"avatarUrlThumb\":\"/a.png\",";
        CheckNofityModel model = GsonUtil.fromJson("{\"list\":["
                + e + "\"userName\":\"G\",\"userType\":\"GUARDIAN\"}," + e + "\"userName\":\"T\",\"userType\":\"TEACHER\"},"
                + e + "\"userName\":\"D\",\"userType\":\"DIRECTOR\"}," + e + "\"userName\":\"S\",\"userType\":\"SERVICE\"},"
                + e + "\"userName\":\"O\",\"userType\":\"OTHER\"}," + e + "\"userName\":\"\",\"userType\":\"SERVICE\"},"
                + e + "\"userType\":\"TEACHER\"}," + e + "\"userName\":\"X\"},"
                + "{\"userName\":\"Y\",\"userType\":\"TEACHER\"}]}", CheckNofityModel.class);
        model.pruneList();
        assertEquals(6, model.getList().size());
        // The pruned model goes into the intent as JSON, the same way the screen receives it
        // elsewhere.
        Intent intent = new Intent().putExtra(NotifyListActivity.CHECK_NOTIFICATION_MODEL, GsonUtil.toJson(model));
        NotifyListActivity list = Robolectric.buildActivity(NotifyListActivity.class, intent).setup().get();
        String[] names = {"G (Guardian)", "T (Teacher)", "D (Director)", "S (Official)", "O", "Assistant"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.textViewName)).getText().toString());
        }
    }

    private static NotifyListActivity openList() {
        MainActivity main = signIn("parent", "password");
        // The list is opened only once the unread count has loaded, so the screen gets a model
        // with rows.
        idleUntil(() -> !text(main, R.id.tvNotification).isEmpty());
        tap(main, R.id.rlNotificationView);
        return next(main, NotifyListActivity.class);
    }

    private static void delete(NotifyListActivity list) {
        // The delete item is fed to onOptionsItemSelected directly, and the confirm text is
        // checked before the confirm button is pressed.
        list.onOptionsItemSelected(list.toolbar.getMenu().findItem(R.id.action_delete));
        assertEquals(list.getString(R.string.delete_all_notify), dialogText(R.id.content_text));
        click(R.id.confirm_button);
    }

    private static View row(NotifyListActivity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // RecyclerView creates holders only for rows it lays out, so the row is scrolled into view
        // and the method waits until its holder exists.
        recycler.scrollToPosition(position);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(NotifyListActivity list, int position, String name, String date, int desc) {
        View row = row(list, position);
        assertEquals(name, ((TextView) row.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.textViewDate)).getText().toString());
        assertEquals(list.getString(desc), ((TextView) row.findViewById(R.id.textViewDesc)).getText().toString());
    }

    private static String get(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setRequestProperty("userToken", DeviceInfo.getUserToken());
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes the whole body one token; an empty body would make next()
            // throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
