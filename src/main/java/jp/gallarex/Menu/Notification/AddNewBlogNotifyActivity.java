/*
 * Collects a post from staff and sends it through Client.API.postBlog. The chosen type, picked
 * images and reminder time live in typeIndex, images and reminderDate, which the dialogs and the
 * picker update and btnNext reads when it builds the request. Images are read and Base64-encoded
 * only at send time. The draft lives under one preference key: onPause and a failed send write it,
 * a successful send removes it, and buttonRecover reads it back into the text field.
 */
package jp.gallarex.Menu.Notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.SimpleDatePicker;
import jp.gallarex.utils.TimePickerFragment;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Staff post form: type, text, images and an optional reminder. The text of a post that was not
 * sent (failed, or the screen left) is kept as a draft that buttonRecover restores.
 */
public class AddNewBlogNotifyActivity extends BaseAppCompatActivity {

    @BindView(R.id.root)                    RelativeLayout root;
    @BindView(R.id.toolbar)                 Toolbar toolbar;
    @BindView(R.id.appbar)                  AppBarLayout appbar;
    @BindView(R.id.textViewPostTypeButton)  TextView textViewPostTypeButton;
    @BindView(R.id.postTypeImage)           ImageView postTypeImage;
    @BindView(R.id.postTypeText)            TextView postTypeText;
    @BindView(R.id.editText)                MaterialEditText editText;
    @BindView(R.id.imageView)               ImageView imageView;
    @BindView(R.id.btnNext)                 Button btnNext;
    @BindView(R.id.cbReminder)              CheckBox cbReminder;
    @BindView(R.id.tvReminder)              TextView tvReminder;
    @BindView(R.id.rlReminder)              RelativeLayout rlReminder;
    @BindView(R.id.buttonRecover)           Button buttonRecover;
    @BindView(R.id.rlArea)                  RelativeLayout rlArea;
    @BindView(R.id.image_cover)             FrameLayout imageCover;
    @BindView(R.id.image_count)             TextView imageCountText;

    /** Server names of the post types, in the order of R.array.blog_post_types. */
    private static final String[] TYPES = {"NOTIFICATION", "EVENT", "DIARY"};
    /**
     * Icons indexed by typeIndex like TYPES; both arrays must keep the length and order of
     * R.array.blog_post_types, or a chosen position picks the wrong type or runs past the end.
     */
    private static final int[] TYPE_ICONS = {android.R.drawable.ic_dialog_info,
            android.R.drawable.ic_menu_my_calendar, android.R.drawable.ic_menu_edit};
    /**
     * Request code that lets onActivityResult tell the image picker's answer apart from others.
     */
    private static final int PICK_IMAGES = 1;
    /**
     * Preference key of the single draft; each save overwrites the last one.
     */
    private static final String DRAFT = "blogDraft";

    /**
     * Index into TYPES and TYPE_ICONS; 0 selects the first type until the dialog changes it.
     */
    private int typeIndex = 0;
    private final List<Uri> images = new ArrayList<>();
    /**
     * Reminder time from DeviceInfo.getJoinedDate; null means no reminder and keeps remindDate out
     * of the request.
     */
    private Long reminderDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_blog_notify);
        ButterKnife.bind(this);

        toolbar.setTitle(R.string.new_post);
        changeStatusBarColor(getResources().getColor(R.color.darkGray));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Draws the first type and the empty image count before any choice is made.
        showType();
        showImages();
    }

    @OnClick(R.id.textViewPostTypeButton) public void textViewPostTypeButton() {
        new MaterialDialog.Builder(this)
                .title(R.string.blog_post_type)
                .items(R.array.blog_post_types)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // position follows the order of R.array.blog_post_types, which is why it
                        // can index TYPES.
                        typeIndex = position;
                        showType();
                    }
                })
                .show();
    }

    private void showType() {
        postTypeImage.setImageResource(TYPE_ICONS[typeIndex]);
        postTypeText.setText(getResources().getStringArray(R.array.blog_post_types)[typeIndex]);
    }

    @OnClick(R.id.imageView) public void imageView() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE lets the picker return several images at once.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, PICK_IMAGES);
    }

    /**
     * A new pick replaces the earlier one; a cancelled pick keeps it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) return;
        images.clear();
        // Several picks arrive as ClipData; a single pick may come only through getData, so both
        // are read.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                images.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            images.add(data.getData());
        }
        showImages();
    }

    private void showImages() {
        imageCountText.setText(String.valueOf(images.size()));
        // The cover over the image button shows only while at least one image is chosen.
        imageCover.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.cbReminder) public void cbReminder() {
        // The click has already toggled the box: checked starts choosing a time, unchecked drops
        // the reminder.
        if (cbReminder.isChecked()) {
            showDateDialog();
        } else {
            resetReminderDate();
        }
    }

    private void showDateDialog() {
        // As in AddNewCalendarActivity: a date, then a time; cancelling either clears the reminder.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        final SimpleDatePicker simpleDatePicker = new SimpleDatePicker(this, new SimpleDatePicker.OnDateSetListener() {
            @Override public void onDateSet(Calendar cal) {
                showTimeDialog(cal);
            }
        }, Calendar.getInstance(), calendar.getTimeInMillis(), null);

        simpleDatePicker.cancelListener = new SimpleDatePicker.OnCancelListener() {
            @Override public void onCancel() {
                resetReminderDate();
            }
        };

        simpleDatePicker.show();
    }

    private void showTimeDialog(final Calendar calendar) {
        final TimePickerFragment datetimeFragment = new TimePickerFragment();
        datetimeFragment.show(getSupportFragmentManager(), "timePicker");
        // Set right after show; both run in this one main-thread pass, so the listener is in place
        // before the user can answer.
        datetimeFragment.listener = new TimePickerFragment.OnDialogTimeResultListener() {
            @Override public void onPositiveTimePickerResult(long timeInDay) {
                // The day from the date dialog joined with the time of day from this one.
                reminderDate = DeviceInfo.getJoinedDate(calendar, timeInDay);
                tvReminder.setText(getString(R.string.reminder) + "：" + DeviceInfo.convertDateToDateAndTime(DeviceInfo.convertLongToDate(reminderDate)));
            }
            @Override public void onNegativeTimePickerResult() {
                resetReminderDate();
            }
        };
    }

    private void resetReminderDate() {
        // Unchecking here keeps the box in step with reminderDate when a dialog is cancelled.
        cbReminder.setChecked(false);
        tvReminder.setText(getString(R.string.reminder));
        reminderDate = null;
    }

    @OnClick(R.id.buttonRecover) public void buttonRecover() {
        // An empty string is the default for a missing draft, so a saved blank draft counts as
        // none.
        String draft = getSharedPreferences("gallarex", MODE_PRIVATE).getString(DRAFT, "");
        if (draft.isEmpty()) {
            Toast.makeText(this, R.string.blog_no_draft, Toast.LENGTH_SHORT).show();
        } else {
            editText.setText(draft);
            // Puts the cursor after the restored text.
            editText.setSelection(draft.length());
        }
    }

    private void saveDraft(String text) {
        getSharedPreferences("gallarex", MODE_PRIVATE).edit().putString(DRAFT, text).apply();
    }

    @OnClick(R.id.btnNext) public void btnNext() {
        // Returns without sending when DeviceInfo.checkIsDummy reports true.
        if (DeviceInfo.checkIsDummy(this)) return;

        final String text = editText.getText().toString();
        // Text of only spaces is rejected, but accepted text is sent untrimmed.
        if (text.trim().isEmpty()) {
            editText.setError(getString(R.string.please_insert));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("type", TYPES[typeIndex]);
        params.put("contents", text);
        // remindDate is left out entirely when no reminder is set.
        if (reminderDate != null) params.put("remindDate", reminderDate);
        // All images are encoded before any request; a failure on any one shows the error, keeps
        // the text as draft, and nothing is sent.
        List<String> encoded = new ArrayList<>();
        try {
            for (Uri uri : images) encoded.add(readBase64(uri));
        } catch (Exception e) {
            showPostFailed(text);
            return;
        }
        // With no images chosen, images goes as an empty list.
        params.put("images", encoded);

        startLoading();
        Client.API.postBlog(params).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A callback arriving after the screen began closing touches no views or dialogs.
                if (isFinishing()) return;
                stopLoading();
                // Any non-2xx answer counts as failure and keeps the text as draft.
                if (response.isSuccessful()) {
                    showPostSucceeded();
                } else {
                    showPostFailed(text);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing()) return;
                stopLoading();
                showPostFailed(text);
            }
        });
    }

    private String readBase64(Uri uri) throws Exception {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read stops returning bytes; NO_WRAP keeps the Base64 on
            // one line with no breaks.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    /**
     * The text is sent, so it is no longer a draft; the screen closes after the dialog.
     */
    private void showPostSucceeded() {
        // Clearing the field too means onPause, which runs when finish closes the screen, finds
        // nothing to save and does not write the sent text back as a draft.
        getSharedPreferences("gallarex", MODE_PRIVATE).edit().remove(DRAFT).apply();
        editText.setText("");
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(getString(R.string.post_success));
        sweetAlertDialog.show();
        // The dialog stays 2.5 seconds, then it is dismissed and the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sweetAlertDialog.dismissWithAnimation();
                finish();
            }
        }, 2500);
    }

    private void showPostFailed(String text) {
        // Saved before the dialog so buttonRecover can restore the text after a failed send.
        saveDraft(text);
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.error))
                .setContentText(getString(R.string.upload_error))
                .show();
    }

    /**
     * Text still in the field when the screen is left has not been sent: keep it as the draft.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Empty text is not saved, so leaving with a blank field keeps any earlier draft.
        if (editText.getText().length() > 0) saveDraft(editText.getText().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen; the item
        // still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
