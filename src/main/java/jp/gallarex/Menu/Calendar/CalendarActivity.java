/*
 * Shows a month calendar of school holidays, schedule entries and day-care slots, and under it a
 * list of whatever falls on the chosen day. Each month is fetched as a chain: the holiday list
 * first, then the calendar list, with each item added as a coloured event on the calendar view.
 * Shared maps of loaded month starts and item IDs keep overlapping fetches from adding the same
 * event twice, and reloadData clears them all together with the events. After each fetch, showList
 * rebuilds the day list from the calendar view's events, and the add button's target screen
 * depends on the user type and on any day-care item found for that day.
 */
package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.markushi.ui.CircleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.gallarex.API.CalendarModel.CalendarListWithDate;
import jp.gallarex.API.CalendarModel.CalendarModelTitle;
import jp.gallarex.API.CalendarModel.CalendarModelWithDisplayTime;
import jp.gallarex.API.CalendarModel.DayCareModel;
import jp.gallarex.API.CalendarModel.SchoolHoliday;
import jp.gallarex.API.CalendarModel.SchoolHolidayList;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarActivity extends BaseAppCompatActivity {

    @BindView(R.id.root) RelativeLayout root;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.compactCalendarView) CompactCalendarView compactCalendarView;
    @BindView(R.id.relativeLayoutEmpty) RelativeLayout relativeLayoutEmpty;
    @BindView(R.id.textViewEmpty) TextView textViewEmpty;
    @BindView(R.id.tvLine) TextView tvLine;
    @BindView(R.id.list) RecyclerView listView;
    @BindView(R.id.btnAddNew) CircleButton btnAddNew;

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    private DayCareModel currentDayCareModel;
    /**
     * Events on the selected day, read back from the calendar view; the adapter reads this list
     * directly, so it must be replaced before a new adapter is set.
     */
    private List<Event> currentEvents = new ArrayList<>();
    /**
     * Starts as the current time, so the first reload loads the current month.
     */
    private Date selectedDate = new Date();

    /**
     * Keyed by a month's start date string; an entry means that month's calendar list was handled,
     * so later requests for it are skipped.
     */
    HashMap<String, Boolean> loadedDate = new HashMap<>();
    /**
     * The remaining three maps are keyed by schedule, day-care time slot and holiday ID, so an
     * item returned again by a repeat or overlapping fetch is not drawn twice.
     */
    HashMap<String, Boolean> loadedCalendarId = new HashMap<>();
    HashMap<String, Boolean> loadedDayCareId = new HashMap<>();
    HashMap<String, Boolean> loadedHolidayId = new HashMap<>();

    public static Intent createIntent(Context context) {
        return new Intent(context, CalendarActivity.class);
    }

    @Subscribe
    public void onEvent(BusEventReloadData event) {
        // Reloads only when the posted event asks for it.
        if (event.isReload()) {
            reloadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ButterKnife.bind(this);
        setUpToolbar();

        // Without a school name, the screen shows an error and closes itself after three seconds;
        // the early return skips the calendar setup, EventBus registration and loading.
        if (DeviceInfo.getSchoolName().isEmpty()){
            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(getString(R.string.no_school));
            pDialog.setContentText(getString(R.string.no_school_cant_use));
            pDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pDialog.dismissWithAnimation();
                    finish();
                }
            }, 3000);
            return;
        }

        initCalendar();

        // The isRegistered check keeps EventBus from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new CalendarAdapter());

        DeviceInfo.updateMyInfo(null);
        reloadData();
    }

    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_GREEN));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void initCalendar() {
        toolbar.setTitle(getString(R.string.calendar) + " " + DeviceInfo.getCurrentMonth());
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                showList(dateClicked);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Each scroll loads the newly shown month with the loading indicator, then the
                // months before and after it without one, so neighbouring days already have their
                // events.
                toolbar.setTitle(getString(R.string.calendar) + " " + DeviceInfo.convertDateToCustomDate(firstDayOfNewMonth));

                Date fromDate = DeviceInfo.getFirstDateAtMonth(firstDayOfNewMonth);
                Date toDate = DeviceInfo.getFirstDateWithAddMonth(firstDayOfNewMonth, 1);

                String fromDateStr = DeviceInfo.convertDateToStringDate(fromDate);
                String toDateStr = DeviceInfo.convertDateToStringDate(toDate);

                loadSchoolHolidayAndCalendar(fromDateStr, toDateStr, false, false);
                loadSchoolHolidayAndCalendar(DeviceInfo.addMonthToDateStr(fromDateStr, -1), DeviceInfo.addMonthToDateStr(toDateStr, -1), false, true);
                loadSchoolHolidayAndCalendar(DeviceInfo.addMonthToDateStr(fromDateStr, 1),  DeviceInfo.addMonthToDateStr(toDateStr, 1), false, true);
            }
        });
    }

    private void showList(Date date) {
        selectedDate = date;
        // The calendar view's events are the only data source for the list, so a day with nothing
        // loaded shows the empty message.
        currentEvents = compactCalendarView.getEvents(date);
        if (currentEvents.isEmpty()) {
            textViewEmpty.setText(DeviceInfo.convertDateToStringDate(selectedDate) + " " +  getString(R.string.no_schedule));
            relativeLayoutEmpty.setVisibility(View.VISIBLE);
            tvLine.setVisibility(View.GONE);
        } else {
            relativeLayoutEmpty.setVisibility(View.GONE);
            tvLine.setVisibility(View.VISIBLE);
        }
        // Recomputed on every selection, because btnAddNew passes this day's day-care item on.
        setCurrentDayCareModel();
        listView.setAdapter(new CalendarAdapter());
    }

    private void setCurrentDayCareModel() {
        // Takes the first DayCareModel among the day's events, or null when there is none.
        for (Event event : currentEvents) {
            Object obj = event.getData();
            if (obj instanceof DayCareModel) {
                currentDayCareModel = (DayCareModel) obj;
                return;
            }
        }
        currentDayCareModel = null;
    }

    private void reloadData() {
        // Clearing the events and all four maps together lets every month and item load again from
        // scratch.
        compactCalendarView.removeAllEvents();
        loadedDate.clear();
        loadedCalendarId.clear();
        loadedDayCareId.clear();
        loadedHolidayId.clear();

        Date fromDate = DeviceInfo.getFirstDateAtMonth(selectedDate);
        Date toDate = DeviceInfo.getFirstDateWithAddMonth(selectedDate, 1);

        // isReload is true here, so once this month's calendar list is handled, parseData also
        // fetches the months before and after it.
        loadSchoolHolidayAndCalendar(DeviceInfo.convertDateToStringDate(fromDate), DeviceInfo.convertDateToStringDate(toDate), true, true);
    }

    private void loadSchoolHolidayAndCalendar(final String fromDate, final String toDate, final Boolean isReload, final Boolean isAsync) {
        // Only a month that was fully handled is skipped; a month whose calendar request failed
        // stays unmarked and is fetched again on the next try.
        Boolean isDown = loadedDate.get(fromDate);
        if (isDown != null) return;

        // Only the month that is shown gets the loading indicator; the stopLoading calls in
        // parseData use the same isAsync flag to match it.
        if (!isAsync) startLoading();
        // Holidays are requested first, and both callbacks continue into parseData, so the
        // calendar list is fetched even when the holiday request fails.
        Client.API.holidayList(DeviceInfo.convertStringToLong(fromDate), DeviceInfo.convertStringToLong(toDate)).enqueue(new CustomCallback<SchoolHolidayList>() {
            @Override
            public void onResponse(Call<SchoolHolidayList> call, Response<SchoolHolidayList> response) {
                super.onResponse(call, response);
                SchoolHolidayList schoolHolidayList = response.body();
                if (schoolHolidayList != null && schoolHolidayList.list.size() > 0) {
                    for (SchoolHoliday schoolHoliday : schoolHolidayList.list) {
                        if (loadedHolidayId.get(schoolHoliday.schoolHolidayId) != null) continue ;
                        // Holidays are drawn in red, with the holiday itself attached as the
                        // event's data so the list can bind it later.
                        Event event = new Event(getResources().getColor(R.color.BASE_RED), schoolHoliday.dateAt, schoolHoliday);
                        compactCalendarView.addEvent(event, false);

                        loadedHolidayId.put(schoolHoliday.schoolHolidayId, true);
                    }
                }
                parseData(fromDate, toDate, isReload, isAsync);
            }

            @Override
            public void onFailure(Call<SchoolHolidayList> call, Throwable t) {
                super.onFailure(call, t);
                parseData(fromDate, toDate, isReload, isAsync);
            }
        });
    }

    private void parseData(final String fromDate, final String toDate, final Boolean isReload, final Boolean isAsync) {
        Client.API.calendarListV2(DeviceInfo.convertStringToLong(fromDate), DeviceInfo.convertStringToLong(toDate)).enqueue(new Callback<List<CalendarListWithDate>>() {
            @Override
            public void onResponse(Call<List<CalendarListWithDate>> call, Response<List<CalendarListWithDate>> response) {
                if (!isAsync) stopLoading();
                try {
                    List<CalendarListWithDate> calendarListWithDates = response.body();
                    // The try block wraps this step, so a missing body ends the handler there, and
                    // the month is not marked as loaded.
                    if (calendarListWithDates.size() > 0) {
                        for (CalendarListWithDate calendarListWithDate: calendarListWithDates) {
                            for (CalendarModelTitle calendarModelTitle : calendarListWithDate.list) {
                                // Skips a schedule already drawn by an earlier fetch; the ID is
                                // recorded only after its events are added.
                                if (loadedCalendarId.get(calendarModelTitle.getScheduleId()) != null) continue;
                                List<CalendarModelWithDisplayTime> calendarModelWithDisplayTimes = wrapModels(calendarModelTitle);
                                for (CalendarModelWithDisplayTime calendarModelWithDisplayTime : calendarModelWithDisplayTimes) {
                                    // Entries with the user type GUARDIAN are yellow and all
                                    // others red; a schedule spread over several days adds one
                                    // event per day.
                                    Event event = new Event(getResources().getColor(calendarModelWithDisplayTime.model.getUserType().equals("GUARDIAN") ? R.color.BASE_YELLOW: R.color.BASE_RED), calendarModelWithDisplayTime.time, calendarModelWithDisplayTime);
                                    compactCalendarView.addEvent(event, false);
                                    loadedCalendarId.put(calendarModelTitle.getScheduleId(), true);
                                }
                            }
                            if (calendarListWithDate.dayCareResult != null) {
                                // Only the first time slot of each date's day-care result is used,
                                // both for the ID that prevents repeats and for the event time.
                                String dayCareTimeSlotId = calendarListWithDate.dayCareResult.timeSlots.get(0).dayCareTimeSlotId;
                                // Here continue moves to the next date entry, since the schedule
                                // loop for this date has already run.
                                if (loadedDayCareId.get(dayCareTimeSlotId) != null) continue;
                                long day = calendarListWithDate.dayCareResult.timeSlots.get(0).start - DeviceInfo.getCurrentMilliSecond();
                                // TimeUnit.convert truncates toward zero, so a slot that began
                                // less than a full day ago gives 0 and is coloured as upcoming;
                                // only slots at least one day in the past are negative.
                                int daysLeft = (int) TimeUnit.DAYS.convert(day, TimeUnit.MILLISECONDS);
                                if (daysLeft < 0) {
                                    Event event = new Event(getResources().getColor(R.color.BASE_GRAY_STROKE), calendarListWithDate.dayCareResult.timeSlots.get(0).start, calendarListWithDate.dayCareResult);
                                    compactCalendarView.addEvent(event, false);
                                } else {
                                    // Upcoming slots are grey when full and pastel blue otherwise.
                                    Event event = new Event(getResources().getColor(calendarListWithDate.dayCareResult.isFull() ? R.color.BASE_GRAY_STROKE : R.color.BASE_PASTLEBLUE), calendarListWithDate.dayCareResult.timeSlots.get(0).start, calendarListWithDate.dayCareResult);
                                    compactCalendarView.addEvent(event, false);
                                }
                                loadedDayCareId.put(dayCareTimeSlotId, true);
                            }
                        }
                        // Events are added with the false flag and the view is redrawn once after
                        // the loop.
                        compactCalendarView.invalidate();
                    }
                    // Rebuilds the list for the selected day, which may have just received events
                    // from this fetch.
                    showList(selectedDate);
                    loadedDate.put(fromDate, true);
                    if (isReload) {
                        loadSchoolHolidayAndCalendar(DeviceInfo.addMonthToDateStr(fromDate, -1), DeviceInfo.addMonthToDateStr(toDate, -1), false, true);
                        loadSchoolHolidayAndCalendar(DeviceInfo.addMonthToDateStr(fromDate, 1), DeviceInfo.addMonthToDateStr(toDate, 1), false, true);
                    }
                } catch (Exception e) {}
            }

            // A schedule whose finish is after its start gets one entry per day; any other
            // schedule gets a single entry at its start time.
            private List<CalendarModelWithDisplayTime> wrapModels(CalendarModelTitle calendarModelTitle) {
                List<CalendarModelWithDisplayTime> result = new ArrayList<>();
                if (calendarModelTitle.getFinishTime() > calendarModelTitle.getStartTime()) duplicateModels(calendarModelTitle, result);
                else  result.add(new CalendarModelWithDisplayTime(calendarModelTitle.getStartTime(), calendarModelTitle));
                return result;
            }

            // One entry per day from the start up to the (rounded-up) finish day
            private void duplicateModels(CalendarModelTitle calendarModelTitle, List<CalendarModelWithDisplayTime> result) {
                Calendar finishDate = Calendar.getInstance();
                finishDate.setTime(new Date(calendarModelTitle.getFinishTime()));
                // Rounds the finish up to the next midnight unless it already falls on one. For
                // example, a start of 3rd 10:00 and a finish of 5th 15:00 become an end of 6th
                // 00:00, giving entries on the 3rd, 4th and 5th at 10:00. A finish of exactly 5th
                // 00:00:00 stays as it is and gives only the 3rd and 4th.
                if (finishDate.get(Calendar.HOUR_OF_DAY) != 0 || finishDate.get(Calendar.MINUTE) != 0 || finishDate.get(Calendar.SECOND) != 0){
                    finishDate.add(Calendar.DAY_OF_MONTH, 1);
                }
                finishDate.set(Calendar.HOUR_OF_DAY, 0);
                finishDate.set(Calendar.MINUTE, 0);
                finishDate.set(Calendar.SECOND, 0);

                Calendar tempDate = Calendar.getInstance();
                tempDate.setTime(new Date(calendarModelTitle.getStartTime()));
                // Each entry keeps the start's time of day and moves forward by one calendar day.
                while (tempDate.before(finishDate)){
                    result.add(new CalendarModelWithDisplayTime(tempDate.getTimeInMillis(), calendarModelTitle));
                    tempDate.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

            @Override
            public void onFailure(Call<List<CalendarListWithDate>> call, Throwable t) {
                if (!isAsync) stopLoading();
            }
        });
    }

    @OnClick(R.id.btnAddNew)
    public void btnAddNew() {
        // Guardians always go to the type picker, and the day-care item they pass may be null.
        if (DeviceInfo.getUserType().equals("GUARDIAN")) startActivity(SelectCalendarTypeActivity.createIntent(this, DeviceInfo.convertDateLong(selectedDate), currentDayCareModel));
        else {
            if (DeviceInfo.isDayCareAvailable()) {
                // Other users with day care available get the picker as well, with an empty
                // DayCareModel when the day has none; without day care, they go straight to adding
                // a schedule.
                DayCareModel dayCareModel = currentDayCareModel == null ? new DayCareModel() : currentDayCareModel;
                startActivity(SelectCalendarTypeActivity.createIntent(this, DeviceInfo.convertDateLong(selectedDate), dayCareModel));
            } else {
                startActivity(AddNewCalendarActivity.createIntent(this, selectedDate.getTime(), false));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MyViewHolder> {

        @Override
        public CalendarAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CalendarListView view = (CalendarListView) getLayoutInflater().inflate(R.layout.calendar_view_holder, parent, false);
            view.bindViews();
            return new CalendarAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CalendarAdapter.MyViewHolder holder, int position) {
            // Events without data are left unbound, so their holder keeps whatever it showed
            // before.
            Object model = currentEvents.get(position).getData();
            if (model != null) holder.bind(model);
        }

        @Override
        public int getItemCount() {
            return currentEvents.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private CalendarListView itemView;
            private Object currentModel;

            MyViewHolder(CalendarListView itemView) {
                super(itemView);
                this.itemView = itemView;
                this.itemView.setOnClickListener(this);
            }

            void bind(Object model) {
                currentModel = model;
                // The holder binds by data type: a schedule entry, a day-care result or a holiday.
                // Any other type is ignored.
                if (model instanceof CalendarModelWithDisplayTime) {
                    CalendarModelWithDisplayTime calendarModelTitle = (CalendarModelWithDisplayTime) model;
                    itemView.bind(calendarModelTitle.model, false);
                }
                if (model instanceof DayCareModel) {
                    DayCareModel dayCareResult = (DayCareModel) model;
                    itemView.bind(dayCareResult);
                }
                if (model instanceof SchoolHoliday) {
                    SchoolHoliday schoolHoliday = (SchoolHoliday) model;
                    itemView.bind(schoolHoliday);
                }
            }

            @Override
            public void onClick(View v) {
                // Schedule entries open their detail and day-care results open a day-care screen;
                // a holiday has no click action.
                if (currentModel instanceof CalendarModelWithDisplayTime) {
                    CalendarModelWithDisplayTime model = (CalendarModelWithDisplayTime) currentModel;
                    startActivity(CalendarDetailActivity.createIntent(CalendarActivity.this, model.model));
                }
                if (currentModel instanceof DayCareModel) {
                    DayCareModel dayCareResult = (DayCareModel) currentModel;
                    // Guardians get the day-care screen; other users get the time-slot screen,
                    // opened at the first slot's start.
                    if (DeviceInfo.isGuardian()) startActivity(DayCareActivity.createIntent(CalendarActivity.this, dayCareResult));
                     else startActivity(DayCareTimeSlotActivity.createIntent(CalendarActivity.this,dayCareResult.timeSlots.get(0).start , dayCareResult));
                }
            }
        }
    }
}
