/*
 * One schedule, received as a JSON string extra and decoded back into a CalendarListView in detail
 * mode. Edit hands the same object to the matching form through a sticky EventBus event, opens
 * that form and closes this screen.
 */
package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import jp.gallarex.API.CalendarModel.CalendarModelTitle;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.BusEvent.BusEventAddNewCalendarActivity;
import jp.gallarex.utils.GsonUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * One schedule: its dates and times, title and contents. Edit opens the schedule's form in edit
 * mode.
 */
public class CalendarDetailActivity extends BaseAppCompatActivity {

    /**
     * Decoded in onCreate and read again by edit().
     */
    private CalendarModelTitle model;

    public static Intent createIntent(Context context, CalendarModelTitle model) {
        Intent intent = new Intent(context, CalendarDetailActivity.class);
        // Serialised to JSON so the whole object fits in a single string extra.
        intent.putExtra("model", GsonUtil.toJson(model));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.cal_schedule);

        model = GsonUtil.fromJson(getIntent().getStringExtra("model"), CalendarModelTitle.class);
        CalendarListView detail = findViewById(R.id.detail);
        // Must precede bind(), which writes into the views that bindViews() looks up.
        detail.bindViews();
        detail.bind(model, true);
        findViewById(R.id.buttonEdit).setOnClickListener(v -> edit());
    }

    /**
     * The forms register in onCreate, after this post, so the schedule goes as a sticky event;
     * each form removes it when received.
     */
    private void edit() {
        EventBus.getDefault().postSticky(new BusEventAddNewCalendarActivity(model));
        long start = model.getStartTime();
        // The constant-first equals means a null schedule type goes to the ordinary schedule form,
        // as does every type other than "ABSENT".
        startActivity("ABSENT".equals(model.getScheduleType())
                ? AddAbsentCalendarDataActivity.createIntent(this, start, true)
                : AddNewCalendarActivity.createIntent(this, start, true));
        // Closes the detail screen, so Back from the form returns to whatever lay beneath it.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
