package jp.gallarex;

import static jp.gallarex.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before public void setUp() { startServer(); }
    @After public void tearDown() { stopServer(); }

    @Test
    public void signInOpensMainScreen() {
        MainActivity main = signIn("parent", "password");
        idleUntil(() -> !text(main, R.id.tvNotification).isEmpty());
        assertTrue(text(main, R.id.tvNotification), text(main, R.id.tvNotification).matches(".*\\d.*"));
    }
}
