/*
 * Shows a day-care day: it decodes the DayCareModel from its JSON extra, writes the day's date,
 * and then adds one coloured text row per time slot. Each row's trailing text comes from state(),
 * which DayCareTimeSlotActivity overrides to show booked places out of capacity in place of full
 * or free.
 */
package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.gallarex.API.CalendarModel.DayCareModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;

/**
 * A day-care day for guardians: the day and each time slot, shown as full or free.
 */
public class DayCareActivity extends BaseAppCompatActivity {

    /**
     * Sets no "start" extra, so onCreate takes the date from the first slot.
     */
    public static Intent createIntent(Context context, DayCareModel model) {
        Intent intent = new Intent(context, DayCareActivity.class);
        intent.putExtra("model", GsonUtil.toJson(model));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_care);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.cal_day_care);

        DayCareModel model = GsonUtil.fromJson(getIntent().getStringExtra("model"), DayCareModel.class);
        // Needs at least one time slot, because get(0) is evaluated for the default even when
        // "start" is present.
        long start = getIntent().getLongExtra("start", model.timeSlots.get(0).start);
        ((TextView) findViewById(R.id.textViewDate)).setText(DeviceInfo.convertLongtoStringDate(start));

        LinearLayout slots = findViewById(R.id.slots);
        for (DayCareModel.TimeSlot slot : model.timeSlots) {
            TextView row = new TextView(this);
            // setPadding takes raw pixels, so the 24 is not scaled by screen density.
            row.setPadding(24, 24, 24, 24);
            row.setBackgroundColor(getResources().getColor(slot.isFull() ? R.color.BASE_GRAY_STROKE : R.color.BASE_PASTLEBLUE));
            // Each row reads start ~ finish, two spaces, then state(slot). Grey marks full slots
            // and pastel blue marks free ones.
            row.setText(DeviceInfo.convertLongTime24Hour(slot.start) + " ~ " + DeviceInfo.convertLongTime24Hour(slot.finish) + "  " + state(slot));
            slots.addView(row);
        }
    }

    /**
     * Package-private hook so the subclass in this package can replace the trailing text.
     */
    String state(DayCareModel.TimeSlot slot) {
        return getString(slot.isFull() ? R.string.cal_full : R.string.cal_free);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
