/*
 * Robolectric tests of AddNewBlogNotifyActivity for a staff account, with a local server started
 * before each test and stopped after. The main test builds a post: it picks a type, types text,
 * returns two images as a picker result and sets a reminder through a date then a time dialog. It
 * then reads the stored post straight out of the server's in-memory data by reflection, because
 * the server offers no way to list posts. The other tests cover refusals and the draft. An empty
 * text gets a field error. A trial session gets the trial dialog and stores nothing. Text whose
 * post failed can be recovered in a new screen until it is finally posted.
 */
package jp.gallarex;

import static jp.gallarex.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;

import jp.gallarex.Menu.Notification.AddNewBlogNotifyActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

/** Job 11: the staff's new post (type, text, images, reminder), its refusals and the unsent-text recovery. */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {

    @Before public void setUp() { startServer(); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void staffPostsTypeTextImagesAndReminder() throws Exception {
        // The new-post screen is reached through the staff toolbar item, the same way as in open
        // below.
        AddNewBlogNotifyActivity post = open(signIn("teacher", "password"));
        tap(post, R.id.textViewPostTypeButton);
        choose("Event");
        assertEquals("Event", text(post, R.id.postTypeText));
        ImageView icon = post.findViewById(R.id.postTypeImage);
        // Choosing "Event" also switches the type icon to the platform's calendar drawable.
        assertEquals(android.R.drawable.ic_menu_my_calendar, shadowOf(icon.getDrawable()).getCreatedFromResId());
        type(post, R.id.editText, "Sports day on Friday");

        tap(post, R.id.imageView);
        Intent pick = shadowOf(post).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The two images come back as one ClipData, with one URI from newRawUri and one added
        // item. Each URI is registered with the content resolver first, so the screen can open it.
        // The count then reads "2" and the cover view is shown.
        ClipData clip = ClipData.newRawUri("", image(post, "content://photos/1"));
        clip.addItem(new ClipData.Item(image(post, "content://photos/2")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("2", text(post, R.id.image_count));
        assertEquals(View.VISIBLE, post.findViewById(R.id.image_cover).getVisibility());

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        tap(post, R.id.cbReminder);
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePickerDialog counts months from 0, so LocalDate's 1-to-12 month is lowered by one.
        date.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog follows the date dialog's OK. later(0) lets the posted step run before
        // dialog() is read, which would otherwise still return the date dialog.
        later(0);
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reminder line is the label, then the ISO date, then the 24-hour time; for tomorrow
        // at 9:30 that is "Reminder：" followed by tomorrow's YYYY-MM-DD and " 09:30".
        assertEquals("Reminder：" + tomorrow + " 09:30", text(post, R.id.tvReminder));

        tap(post, R.id.btnNext);
        waitForTitle(post, R.string.post_success);
        JsonObject blog = blogs().get(0).getAsJsonObject();
        // The server stores the type as "EVENT", although the chooser showed "Event".
        assertEquals("EVENT", blog.get("type").getAsString());
        assertEquals("Sports day on Friday", blog.get("contents").getAsString());
        assertEquals(2, blog.get("imageCount").getAsInt());
        // The reminder is sent as epoch milliseconds of 09:30 tomorrow in the system's time zone,
        // the same zone the server uses for its day handling.
        assertEquals(tomorrow.atTime(9, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                blog.get("remindDate").getAsLong());
        // After a successful post the screen closes itself after a delay. Moving the clock 2.5
        // seconds on lets that happen before isFinishing is checked.
        later(2500);
        assertTrue(post.isFinishing());
    }

    @Test
    public void emptyTextAndTrialPostNothing() throws Exception {
        AddNewBlogNotifyActivity post = open(signIn("teacher", "password"));
        tap(post, R.id.btnNext);
        // An empty text is refused on the field itself, before any request is sent.
        assertNotNull(((MaterialEditText) post.findViewById(R.id.editText)).getError());

        LoginActivity login = start();
        tap(login, R.id.trialBtn);
        next(login, MainActivity.class);
        // After a trial sign-in, the new-post screen is built directly, since a trial account's
        // toolbar is not used to reach it here.
        AddNewBlogNotifyActivity trial = Robolectric.setupActivity(AddNewBlogNotifyActivity.class);
        type(trial, R.id.editText, "Hello");
        tap(trial, R.id.btnNext);
        assertEquals(trial.getString(R.string.trial_title), dialogText(R.id.title_text));
        // null means the server's data has no "blogs" table at all, so no post was stored, not
        // even an empty one.
        assertNull(blogs());
    }

    @Test
    public void unsentTextComesBackUntilItIsPosted() throws Exception {
        MainActivity main = signIn("teacher", "password");
        AddNewBlogNotifyActivity post = open(main);
        type(post, R.id.editText, "Picnic next week");
        // With the server down, the post fails and shows the error dialog; the typed text must
        // survive this as a draft.
        stopServer();
        tap(post, R.id.btnNext);
        waitForTitle(post, R.string.error);

        startServer();
        // The draft outlives both the failed screen and a fresh sign-in: the recover button in a
        // new screen puts the text back.
        AddNewBlogNotifyActivity again = open(signIn("teacher", "password"));
        tap(again, R.id.buttonRecover);
        assertEquals("Picnic next week", text(again, R.id.editText));
        tap(again, R.id.btnNext);
        waitForTitle(again, R.string.post_success);
        assertEquals("Picnic next week", blogs().get(0).getAsJsonObject().get("contents").getAsString());

        // Once the draft has been posted it is gone. Recover on a later screen leaves the field
        // empty and shows the no-draft toast.
        AddNewBlogNotifyActivity last = open(main);
        tap(last, R.id.buttonRecover);
        assertEquals("", text(last, R.id.editText));
        assertEquals(last.getString(R.string.blog_no_draft), ShadowToast.getTextOfLatestToast());
    }

    private static AddNewBlogNotifyActivity open(MainActivity main) {
        main.onOptionsItemSelected(main.toolbar.getMenu().findItem(R.id.action_new_post));
        return next(main, AddNewBlogNotifyActivity.class);
    }

    private static void waitForTitle(Activity activity, int title) {
        // Done only when the latest dialog is a SweetAlertDialog whose title matches the given
        // string resource; any other dialog keeps it waiting.
        idleUntil(() -> dialog() instanceof SweetAlertDialog && dialogText(R.id.title_text).equals(activity.getString(title)));
    }

    private static Uri image(Activity activity, String uri) {
        // The content given for each URI is just the bytes of the URI string itself.
        shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(uri.getBytes()));
        return Uri.parse(uri);
    }

    /** The posts the server keeps (it has no endpoint that lists them). */
    private static JsonArray blogs() {
        try {
            // db is a private field of the server, so it is made accessible first. A reflection
            // failure becomes an AssertionError and fails the test. The result is null until a
            // post has been stored.
            Field db = StubApiServer.class.getDeclaredField("db");
            db.setAccessible(true);
            return ((JsonObject) db.get(server)).getAsJsonArray("blogs");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
