/*
 * Robolectric tests that drive LoginActivity against a local server, which is started before each
 * test and stopped after it. Each test reaches MainActivity, or fails to, by one of three routes:
 * name and password, facility code, or trial. The tests then check what the main screen shows. The
 * refusal cases check field errors, the error dialog, that no activity was started and that the
 * stored user token stays empty. One test checks that the server address entered in one
 * LoginActivity is still there in a new one, and that the sign-up and reset pages are built from
 * it.
 */
package jp.gallarex;

import static jp.gallarex.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.Menu.Healthy.EditHealthListActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: sign in, server address, facility code, trial, sign-up and password pages, version. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Every test in the class needs the server, so it is started here and stopped in tearDown; the
     * sign-in helpers and server.url() are used only between the two.
     */
    @Before public void setUp() { startServer(); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void signInOpensTheMainScreenWithTheChildsData() {
        MainActivity main = signIn("parent", "password");
        // Both texts are filled only once the server's answers reach the main screen, so the
        // asserts wait until neither is empty; asserting straight after signIn could read empty
        // strings.
        idleUntil(() -> !text(main, R.id.textViewTempreture).isEmpty() && !text(main, R.id.tvNotification).isEmpty());
        assertEquals("Hana Sato", main.getSupportActionBar().getTitle());
        assertEquals("36.6℃", text(main, R.id.textViewTempreture));
        assertEquals("3", text(main, R.id.tvNotification));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity login = start();
        // The name is checked before the password: with both fields empty only the name field is
        // asserted to have an error, and the password error is asserted only after a name is
        // typed.
        tap(login, R.id.btnLogin);
        assertNotNull(((MaterialEditText) login.findViewById(R.id.textFieldName)).getError());

        type(login, R.id.textFieldName, "parent");
        tap(login, R.id.btnLogin);
        assertNotNull(((MaterialEditText) login.findViewById(R.id.textFieldPassword)).getError());

        // A wrong password does reach the server, so the refusal shows as an error dialog rather
        // than a field error, and no MainActivity is started.
        type(login, R.id.textFieldPassword, "wrong");
        tap(login, R.id.btnLogin);
        idleUntil(() -> dialog() instanceof SweetAlertDialog);
        assertEquals(login.getString(R.string.error), dialogText(R.id.title_text));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The token is read back as the empty string, not null, after a refused sign-in.
        assertEquals("", DeviceInfo.getUserToken());
    }

    @Test
    public void serverAddressIsKeptAndItsPagesOpen() {
        // No address has been entered yet, so the sign-up button starts no activity. The address
        // is then typed in through input, and a second LoginActivity shows the same value in its
        // address dialog, which proves the address is kept beyond one activity.
        LoginActivity first = Robolectric.setupActivity(LoginActivity.class);
        tap(first, R.id.BtnNewUser);
        assertNull(shadowOf(first).getNextStartedActivity());
        input(server.url());
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        tap(again, R.id.buttonDomain);
        assertEquals(server.url(), ((MaterialDialog) dialog()).getInputEditText().getText().toString());

        tap(again, R.id.BtnNewUser);
        // Both pages open as links on the stored address: the server URL plus "/signup" and plus
        // "/password/reset", the second with ACTION_VIEW.
        assertEquals(server.url() + "/signup", shadowOf(again).getNextStartedActivity().getDataString());
        tap(again, R.id.passwordButton);
        Intent reset = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reset.getAction());
        assertEquals(server.url() + "/password/reset", reset.getDataString());
        assertEquals("Version 1.0.0", text(again, R.id.textViewVersion));
    }

    @Test
    public void facilityCodeSignsIn() {
        LoginActivity login = start();
        tap(login, R.id.buttonCode);
        // A facility code alone signs in, with no name or password, and the child stored in
        // DeviceInfo comes from the account the code belongs to.
        input("GX-1234");
        MainActivity main = next(login, MainActivity.class);
        assertEquals("Ren Suzuki", DeviceInfo.getChildName());
        // Ren has no temperature records: the chart gives way to the no-data text.
        idleUntil(() -> main.findViewById(R.id.noDataTextView).isShown());
    }

    @Test
    public void trialSessionPostsNothing() {
        LoginActivity login = start();
        tap(login, R.id.trialBtn);
        MainActivity main = next(login, MainActivity.class);
        tap(main, R.id.rlHealthy);
        // Choosing the body temperature entry in the health chooser opens the health list. In a
        // trial session, adding a record there shows the trial dialog instead of sending anything.
        choose(main.getString(R.string.body_temperature));
        EditHealthListActivity health = next(main, EditHealthListActivity.class);
        tap(health, R.id.btnAddNew);
        assertEquals(health.getString(R.string.trial_title), dialogText(R.id.title_text));
    }
}
