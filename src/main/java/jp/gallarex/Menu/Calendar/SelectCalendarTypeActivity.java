/*
 * A chooser for a given day, launched with the day's time and an optional DayCareModel in JSON.
 * Each of its three buttons starts a form or day-care screen for that day and then closes the
 * chooser. The day-care button is hidden unless the model has at least one slot. When shown,
 * guardians get the full/free view and other users get the capacity view.
 */
package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import jp.gallarex.API.CalendarModel.DayCareModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;

/**
 * Asks what to add on the chosen day: a schedule, an absence, or day care (only when the day has
 * day-care time slots).
 */
public class SelectCalendarTypeActivity extends BaseAppCompatActivity {

    /**
     * The chosen day from the "date" extra; 0 if the extra is missing.
     */
    private long date;
    /**
     * May be null after decoding; onCreate checks this before using the day-care button.
     */
    private DayCareModel model;

    /** model may be null (no day care that day). */
    public static Intent createIntent(Context context, long date, DayCareModel model) {
        Intent intent = new Intent(context, SelectCalendarTypeActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("model", GsonUtil.toJson(model));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_calendar_type);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.cal_select_type);

        date = getIntent().getLongExtra("date", 0);
        model = GsonUtil.fromJson(getIntent().getStringExtra("model"), DayCareModel.class);

        findViewById(R.id.buttonSchedule).setOnClickListener(v -> open(AddNewCalendarActivity.createIntent(this, date, false)));
        findViewById(R.id.buttonAbsence).setOnClickListener(v -> open(AddAbsentCalendarDataActivity.createIntent(this, date)));
        View buttonDayCare = findViewById(R.id.buttonDayCare);
        // Hiding here also guards the get(0) below, which needs at least one slot.
        if (model == null || model.timeSlots == null || model.timeSlots.isEmpty()) {
            buttonDayCare.setVisibility(View.GONE);
        } else {
            // For staff, the first slot's start is passed as the day DayCareTimeSlotActivity
            // displays.
            buttonDayCare.setOnClickListener(v -> open(DeviceInfo.isGuardian()
                    ? DayCareActivity.createIntent(this, model)
                    : DayCareTimeSlotActivity.createIntent(this, model.timeSlots.get(0).start, model)));
        }
    }

    private void open(Intent intent) {
        startActivity(intent);
        // Finishing makes the opened screen replace this chooser, so Back skips past it.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
