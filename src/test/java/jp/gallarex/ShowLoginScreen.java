/*
 * Lays out LoginActivity and prints its visible text, depth first from the window's root view.
 * When -Dserver is set, the value is typed into the screen's address dialog and confirmed before
 * the printing starts.
 */
package jp.gallarex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not part of the suite: the README's command that opens LoginActivity against the server given as
 * -Dserver=... (set through the screen's server address dialog) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLoginScreen {

    @Test
    public void show() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        String server = System.getProperty("server");
        // Without the property, nothing is typed and the screen is printed just as it opens.
        if (server != null) {
            login.findViewById(R.id.buttonDomain).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText(server);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            System.out.println("Server address: " + server);
        }
        print(login.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view ends the walk for its whole subtree, because the return comes before
        // the children are visited.
        if (view.getVisibility() != View.VISIBLE) return;
        // A view with text prints the text, plus its hint in brackets if there is one. A view with
        // only a hint prints just the bracketed hint. A view with neither prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println(text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
