/*
 * The constructor inflates the layout, colours the title and wires one shared click handler to all
 * three buttons. Each setter changes one view and returns the dialog, so calls chain before
 * show(). The handler reads the listener fields at click time, so a listener set after
 * construction, even after showing, still takes effect. These setters only ever make views visible
 * and never hide them again.
 */
package jp.gallarex.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.gallarex.R;

/**
 * The app's alert: a title coloured by type (1 error, 2 success, 3 and 6 warning, 7 a plain
 * question), an optional text and up to three buttons. A button shows once its text or listener
 * is set; a button without a listener just closes the dialog.
 */
public class SweetAlertDialog extends Dialog {

    /**
     * Only these two type values have names; the constructor compares the others as plain numbers,
     * and any value it does not list, such as 0 or 7, gets black.
     */
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;

    /**
     * The listener receives the dialog so it can change or close it; once a listener is set, a
     * click no longer dismisses the dialog, so the listener must call dismiss itself if the dialog
     * should close.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleText;
    private final TextView contentText;
    private final Button confirmButton;
    private final Button cancelButton;
    private final Button neutralButton;
    /**
     * A null listener means that button simply closes the dialog when clicked.
     */
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;
    private OnSweetClickListener neutralListener;

    public SweetAlertDialog(Context context, int type) {
        super(context);
        // Must come before setContentView, since Android throws when a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sweet_alert);
        // Each id must exist in dialog_sweet_alert; a missing one leaves the field null and its
        // setter throws.
        titleText = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        confirmButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        neutralButton = findViewById(R.id.neutral_button);

        // Example: type 6 is neither 1 nor 2, but it matches 6, so the title gets BASE_YELLOW;
        // type 4 matches none of the values and gets black.
        int color = type == ERROR_TYPE ? R.color.BASE_RED
                : type == SUCCESS_TYPE ? R.color.BASE_GREEN
                : type == 3 || type == 6 ? R.color.BASE_YELLOW : R.color.black;
        // ContextCompat.getColor turns the resource id into an ARGB value; passing the id straight
        // to setTextColor would give a wrong colour.
        titleText.setTextColor(ContextCompat.getColor(context, color));

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons are told apart by identity; only these three buttons get this handler,
                // so anything that is not confirm or cancel is the neutral one.
                OnSweetClickListener listener = v == confirmButton ? confirmListener
                        : v == cancelButton ? cancelListener : neutralListener;
                if (listener != null) listener.onClick(SweetAlertDialog.this);
                else dismiss();
            }
        };
        confirmButton.setOnClickListener(click);
        cancelButton.setOnClickListener(click);
        neutralButton.setOnClickListener(click);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText.setText(text);
        // Shows the text view even when text is empty.
        contentText.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        confirmButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setNeutralText(String text) {
        neutralButton.setText(text);
        neutralButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        // Showing the button happens even for a null listener, which keeps the close-on-click
        // behaviour.
        confirmButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setNeutralClickListener(OnSweetClickListener listener) {
        neutralListener = listener;
        neutralButton.setVisibility(View.VISIBLE);
        return this;
    }

    /** Closes the dialog; harmless when its window is already gone with its activity. */
    public void dismissWithAnimation() {
        // Calls plain dismiss and catches only IllegalArgumentException, so any other exception
        // still reaches the caller.
        try {
            dismiss();
        } catch (IllegalArgumentException ignored) {
        }
    }
}
