package jp.gallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubApiServer;

/** Drives the app as a user would, against a fresh stub API server for each test. */
public final class AppDriver {

    public static StubApiServer server;

    /** Also clears what a previous test left in static state: the click debouncer and the event bus. */
    public static void startServer() {
        server = StubApiServer.start(0);
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void stopServer() {
        server.stop();
    }

    private static final Map<String, Object> refused = new HashMap<>();

    /** While refusing, the server answers every signed-in request with an error status (401). */
    public static void refuse(boolean refusing) {
        Map<String, Object> sessions = ReflectionHelpers.getField(server, "sessions");
        synchronized (server) {
            if (refusing) {
                refused.putAll(sessions);
                sessions.clear();
            } else {
                sessions.putAll(refused);
            }
        }
    }

    /** Whether the screen's loading spinner is over its content. */
    public static boolean spinning(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar;
    }

    /** Runs the main looper until the condition holds (a request's callback has run), for 10 s at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's delayed work (dialogs that close themselves, then reload or finish) run. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the launcher and points it at the stub server through the server address dialog. */
    public static LoginActivity start() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        tap(login, R.id.buttonDomain);
        input(server.url());
        return login;
    }

    /** Signs in with name and password and opens the main screen that the login starts. */
    public static MainActivity signIn(String name, String password) {
        LoginActivity login = start();
        type(login, R.id.textFieldName, name);
        type(login, R.id.textFieldPassword, password);
        tap(login, R.id.btnLogin);
        return next(login, MainActivity.class);
    }

    /** Starts the activity that from has asked for, once it has, and checks its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view; idles first, since butterknife's debouncing drops a tap until the looper has run. */
    public static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Types into the latest MaterialDialog's input and confirms it. */
    public static void input(String text) {
        MaterialDialog dialog = (MaterialDialog) dialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the latest MaterialDialog's list, by its text. */
    public static void choose(String item) {
        MaterialDialog dialog = (MaterialDialog) dialog();
        dialog.onItemSelected(dialog, dialog.getRecyclerView(), index(dialog, item), item, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks these items of the latest multi-choice MaterialDialog and confirms it. */
    public static void chooseMany(String... items) {
        MaterialDialog dialog = (MaterialDialog) dialog();
        Integer[] indices = new Integer[items.length];
        for (int i = 0; i < items.length; i++) indices[i] = index(dialog, items[i]);
        dialog.setSelectedIndices(indices);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int index(MaterialDialog dialog, String item) {
        int index = dialog.getItems().indexOf(item);
        if (index < 0) throw new AssertionError(item + " not in " + dialog.getItems());
        return index;
    }

    /** Clicks a button (by id) of the latest dialog. */
    public static void click(int id) {
        View button = dialog().findViewById(id);
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
