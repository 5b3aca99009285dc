/*
 * Runs a form screen that creates, edits or deletes a calendar schedule and sends it through the
 * Retrofit calls on Client.API. The launching intent carries a selected day and an edit flag; in
 * edit mode the existing entry arrives as a sticky EventBus event that fills the fields. Picker
 * callbacks write startDate and endDate, which are shared by the pickers, validation and request
 * building, and picking a start always moves the end to one hour later. On submit, checkPostData
 * validates, postCalendar picks an endpoint from user type, edit mode and sharing state, and
 * PostCallback shows the result and, on HTTP 200, posts a reload event and closes the screen.
 */
package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.CalendarModel.CalendarModelTitle;
import jp.gallarex.API.Client;
import jp.gallarex.API.CustomCallback;
import jp.gallarex.API.Model.Room;
import jp.gallarex.API.Model.Rooms;
import jp.gallarex.API.Model.School;
import jp.gallarex.API.Model.SpecificSchoolInfo;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventAddNewCalendarActivity;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.SimpleDatePicker;
import jp.gallarex.utils.SimpleTimePicker;
import jp.gallarex.utils.TimePickerFragment;
import jp.gallarex.utils.ViewRelease;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for the start/end pickers opened by buttonTime and buttonDate; the reminder
 * pickers use their own anonymous listeners, so they never reach onTimeSet or onDateSet.
 */
public class AddNewCalendarActivity extends BaseAppCompatActivity implements SimpleTimePicker.OnTimeSetListener, SimpleDatePicker.OnDateSetListener {

    @BindView(R.id.root)                        RelativeLayout root;
    @BindView(R.id.toolbar)                     Toolbar toolbar;
    @BindView(R.id.btnPost)                     Button btnPost;
    @BindView(R.id.editTextTitle)               MaterialEditText editTextTitle;
    @BindView(R.id.editTextDetail)              MaterialEditText editTextDetail;
    @BindView(R.id.tvReminder)                  TextView tvReminder;
    @BindView(R.id.cbReminder)                  CheckBox cbReminder;
    @BindView(R.id.cbNotification)              CheckBox cbNotification;
    @BindView(R.id.cbQuestion)                  CheckBox cbQuestion;

    @BindView(R.id.editTextDate)                MaterialEditText editStartDate;
    @BindView(R.id.editTextTime)                MaterialEditText editStartTime;
    @BindView(R.id.editEndDate)                 MaterialEditText editEndDate;
    @BindView(R.id.editEndTime)                 MaterialEditText editEndTime;

    @BindView(R.id.buttonDate)                  Button buttonStartDate;
    @BindView(R.id.buttonTime)                  Button buttonStartTime;
    @BindView(R.id.endDate)                     Button endDateButton;
    @BindView(R.id.endTime)                     Button endTimeButton;

    @BindView(R.id.switch1)                     Switch switch1;
    @BindView(R.id.endTimeGroup)                ViewGroup endTimeGroup;
    @BindView(R.id.rlDate)                      RelativeLayout rlDate;
    @BindView(R.id.rlParentSwitch)              RelativeLayout rlParentSwitch;

    @BindView(R.id.rlShareType) RelativeLayout rlShareType;
    @BindView(R.id.rlForSchool) RelativeLayout rlForSchool;
    @BindView(R.id.textViewShareType) TextView textViewShareType;
    @BindView(R.id.rlQuestionSelectType) RelativeLayout rlQuestionSelectType;
    @BindView(R.id.editTextQuestion) MaterialEditText editTextQuestion;
    @BindView(R.id.rlQ1) RelativeLayout rlQ1;
    @BindView(R.id.rlQ2) RelativeLayout rlQ2;
    @BindView(R.id.rlQ3) RelativeLayout rlQ3;
    @BindView(R.id.rlQ4) RelativeLayout rlQ4;
    @BindView(R.id.rlQ5) RelativeLayout rlQ5;
    @BindView(R.id.rlBody) RelativeLayout rlBody;

    /**
     * Mirrors switch1, 1 when on and 0 when off; it starts at 1 because initForm turns the switch
     * on, and it is sent as "publish" only for new posts by a GUARDIAN user.
     */
    private int publicShare = 1;
    
    /**
     * Read from the intent; it selects postEditCalendar over the create endpoints, shows the
     * delete menu and hides switch1.
     */
    private boolean editMode;
    /**
     * Set from the intent's selectDate, from the pickers, from the sticky edit event or from saved
     * state; endDate stays null until a start is picked or an edit event arrives.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    public static final String START_DATE = "START_DATE";
    public static final String END_DATE = "END_DATE";

    /**
     * The view that opened the last start/end picker; onTimeSet and onDateSet compare it by
     * identity with the end buttons to decide which field gets the result.
     */
    private View currentButton;
    /**
     * Set only by onEvent; edit and delete read its schedule id and cbQuestion reads whether it
     * already has a question.
     */
    private CalendarModelTitle currentCalendarModelTitle;

    // 先生用
    private boolean deleteQuestion;
    /**
     * Set only by choosing the teacher-only item in the share dialog; it adds "mode"="TEACHER" and
     * wins when questionMode is chosen.
     */
    private boolean shareToTeacherOnly = false;
    /**
     * True only after a non-empty room selection; it routes new non-guardian posts to
     * postRoomCalendar with roomIdsPost.
     */
    private boolean postToRoom = false;
    private ArrayList<String> roomIdsPost = new ArrayList<>();
    /**
     * Reminder time in epoch millis, null meaning no reminder; getCommonParams sends it only when
     * cbReminder is checked and the user is not a guardian.
     */
    private Long reminderDate = null;
    /**
     * Replaced as a whole by each rlQ handler, so the last choice wins; it holds one or two maps
     * built by getQuestionQuery.
     */
    private ArrayList<HashMap<String,Object>> questionMap;
    /**
     * selectDate is epoch millis and becomes startDate in onCreate.
     */
    public static Intent createIntent(Context context, long selectDate, boolean editMode) {
        Intent intent = new Intent(context, AddNewCalendarActivity.class);
        intent.putExtra("selectDate", selectDate);
        intent.putExtra("editMode", editMode);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_calendar);
        ButterKnife.bind(this);
        setUpToolbar();
        
        // Registration is what lets the sticky edit event posted by the caller reach onEvent; the
        // check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // initForm reads startDate, so the extras have to be read before it runs.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            startDate = new Date(b.getLong("selectDate"));
            editMode = b.getBoolean("editMode");
        }
        initForm();

        // Guardians get the publish switch; other users get the share-scope and school rows
        // instead.
        if(DeviceInfo.getUserType().equals("GUARDIAN")) {
            rlParentSwitch.setVisibility(View.VISIBLE);
            rlShareType.setVisibility(View.GONE);
            rlForSchool.setVisibility(View.GONE);
        } else {
            rlParentSwitch.setVisibility(View.GONE);
            rlShareType.setVisibility(View.VISIBLE);
            rlForSchool.setVisibility(View.VISIBLE);
        }
        // The publish value is only sent for new guardian posts, so the switch is hidden when
        // editing.
        if(editMode) {
            switch1.setVisibility(View.GONE);
        }
    }

    /**
     * Sticky delivery means an event posted before this screen registered still arrives;
     * main-thread delivery lets the handler touch the views.
     */
    @Subscribe(sticky = true, threadMode = org.greenrobot.eventbus.ThreadMode.MAIN_ORDERED)
    public void onEvent(BusEventAddNewCalendarActivity busEventAddNewCalendarActivity) {
        // Removing the sticky event consumes it once so a later instance of this screen does not
        // receive the same entry.
        EventBus.getDefault().removeStickyEvent(busEventAddNewCalendarActivity);
        currentCalendarModelTitle = busEventAddNewCalendarActivity.getModel();
        setStartDateAndTime(new Date(currentCalendarModelTitle.getStartTime()));
        setEndDateAndTime(new Date(currentCalendarModelTitle.getFinishTime()));
        editTextTitle.setText(currentCalendarModelTitle.getTitle());
        editTextDetail.setText(currentCalendarModelTitle.getContents());
        btnPost.setText(getString(R.string.update));
        toolbar.setTitle(R.string.update_schedule);

        // A remind date above 0 means the entry has a reminder; the checkbox and label are
        // restored directly without opening the pickers.
        if(currentCalendarModelTitle.getRemindDate() > 0) {
            tvReminder.setText(getString(R.string.reminder) + "：" + DeviceInfo.convertLongtoDateAndTime(currentCalendarModelTitle.getRemindDate()));
            reminderDate = currentCalendarModelTitle.getRemindDate();
            cbReminder.setChecked(true);
        }
        if(currentCalendarModelTitle.hasQuestion()) cbQuestion.setChecked(true);

        // Shows the body for edits; the share-scope row is hidden because edits always go to
        // postEditCalendar whatever the scope.
        showRestOfForm();
        rlShareType.setVisibility(View.GONE);
    }
    
    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_GREEN));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
    }
    
    private void initForm() {
        // Only the date text is filled here; editStartTime stays empty until a time is picked,
        // which checkPostData and onResume use as the "start chosen" signal.
        editStartDate.setText(DeviceInfo.convertLongtoStringDate(startDate.getTime()));
        switch1.setChecked(true);
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked) {
                    publicShare = 1;
                }else {
                    publicShare = 0;
                }
            }
        });
    }

    //////////////////////////////////
    /// Choose Date                ///
    //////////////////////////////////

    private void showDateDialog() {
        // The reminder is picked in two steps, a date picker then a time picker; cancelling either
        // step unticks the checkbox through resetReminderDate.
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

    /**
     * On a positive result the picked day and the time of day are joined by
     * DeviceInfo.getJoinedDate into reminderDate millis, and the label shows it.
     */
    private void showTimeDialog(final Calendar calendar) {
        final TimePickerFragment datetimeFragment = new TimePickerFragment();
        datetimeFragment.show(getSupportFragmentManager(), "timePicker");
        datetimeFragment.listener = new TimePickerFragment.OnDialogTimeResultListener() {
            @Override public void onPositiveTimePickerResult(long timeInDay) {
                reminderDate = DeviceInfo.getJoinedDate(calendar, timeInDay);
                tvReminder.setText(getString(R.string.reminder) + "：" + DeviceInfo.convertDateToDateAndTime(DeviceInfo.convertLongToDate(reminderDate)));
            }
            @Override public void onNegativeTimePickerResult() {
                resetReminderDate();
            }
        };
    }

    /**
     * The click arrives after the checkbox has toggled, so isChecked is the new state: ticking
     * opens the pickers, unticking clears the reminder.
     */
    @OnClick(R.id.cbReminder) public void cbReminder() {
        if (cbReminder.isChecked()) {
            showDateDialog();
        } else{
            resetReminderDate();
        }
    }
    /**
     * Also unticks the box, so cancelling a picker undoes the tick the user just made.
     */
    private void resetReminderDate(){
        cbReminder.setChecked(false);
        tvReminder.setText(getString(R.string.reminder));
        reminderDate = null;
    }

    @OnClick(R.id.cbQuestion) public void cbQuestion() {
        // An existing question cannot be unticked when editing: the box is re-checked and a
        // confirmation asks to delete it; confirming sets deleteQuestion and submits the whole
        // form at once through checkPostData.
        if(editMode && currentCalendarModelTitle.hasQuestion()) {
            cbQuestion.setChecked(true);

            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, 6);
            sweetAlertDialog.setTitleText(getString(R.string.delete_question));
            sweetAlertDialog.setContentText(getString(R.string.delete_question_confirm));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override public void onClick(SweetAlertDialog sDialog) {
                    deleteQuestion = true;
                    checkPostData();
                    sDialog.dismiss();
                }
            });
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                }
            });
            sweetAlertDialog.show();

        } else {
            // Otherwise the tick toggles the question-type panel; opening it clicks rlQ1 so
            // questionMap gets a default before any submit.
            if (rlQuestionSelectType.getVisibility() == View.VISIBLE) {
                rlQuestionSelectType.setVisibility(View.GONE);
            } else {
                rlQuestionSelectType.setVisibility(View.VISIBLE);
                rlQ1.performClick();
            }
        }
    }

    /**
     * A null argument builds a TEXT (free answer) question and an array builds a RADIO question
     * with those choices; questionContents is always empty. For example rlQ3 yields a list of two
     * maps: RADIO with two choices, then TEXT.
     */
    private HashMap<String, Object> getQuestionQuery(String []choiceStr){
        HashMap<String, Object> temp = new HashMap<>();
        if(choiceStr == null) {
            temp.put("questionType", "TEXT");
        } else {
            temp.put("questionType", "RADIO");
            temp.put("questionChoice", choiceStr);
        }
        temp.put("questionContents", "");
        return temp;
    }

    /**
     * Each handler starts a new list, sets fixed radio choices and/or a free-text entry, and shows
     * the matching label in editTextQuestion.
     */
    @OnClick(R.id.rlQ1) public void rlQ1() {
        questionMap = new ArrayList<>();
        String [] qRadio = new String[]{"出席", "欠席"};
        questionMap.add(getQuestionQuery(qRadio));
        editTextQuestion.setText(getString(R.string.present_absent));
    }

    @OnClick(R.id.rlQ2) public void rlQ2() {
        questionMap = new ArrayList<>();
        String [] qRadio = new String[]{"はい", "いいえ"};
        questionMap.add(getQuestionQuery(qRadio));
        editTextQuestion.setText(getString(R.string.yes_no));
    }

    @OnClick(R.id.rlQ3) public void rlQ3() {
        questionMap = new ArrayList<>();
        String [] qRadio = new String[]{"出席", "欠席"};
        questionMap.add(getQuestionQuery(qRadio));
        questionMap.add(getQuestionQuery(null));
        editTextQuestion.setText(getString(R.string.present_absent_free));
    }

    @OnClick(R.id.rlQ4) public void rlQ4() {
        questionMap = new ArrayList<>();
        String [] qRadio = new String[]{"はい", "いいえ"};
        questionMap.add(getQuestionQuery(qRadio));
        questionMap.add(getQuestionQuery(null));
        editTextQuestion.setText(getString(R.string.yes_no_free));
    }

    @OnClick(R.id.rlQ5) public void rlQ5() {
        questionMap = new ArrayList<>();
        questionMap.add(getQuestionQuery(null));
        editTextQuestion.setText(getString(R.string.only_free_answer));
    }

    @OnClick(R.id.textViewShareType)
    public void textViewShareType() {
        // Cleared first so that only the teacher-only item leaves it true; picking public or
        // teacher-only also clears postToRoom but leaves roomIdsPost as it was.
        shareToTeacherOnly = false;
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.public_all));
        list.add(getString(R.string.teacher_only));
        list.add(getString(R.string.selected_class));
        new MaterialDialog.Builder(this)
            .title(R.string.scope_disclosure)
            .alwaysCallSingleChoiceCallback()
            .items(list)
            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                // The callback fires on every tap, not only on OK, so state changes right away;
                // index 0 is public, 1 teacher only and 2 opens the room picker, where postToRoom
                // is decided.
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    if(which == 2) {
                        dialog.dismiss();
                        startSelectRoomDialog();
                    } else if(which == 1) {
                        shareToTeacherOnly = true;
                        postToRoom = false;
                        textViewShareType.setText(getString(R.string.teacher_only) + " ▼");
                    } else {
                        postToRoom = false;
                        textViewShareType.setText(getString(R.string.public_all) + " ▼");
                    }
                    return true;
                }
            })
            .positiveText(android.R.string.ok)
            .show();

    }

    /**
     * Records which button opened the picker and seeds it with startDate or endDate; the result
     * comes back through onTimeSet.
     */
    public void buttonTime(View view) {
        currentButton = view;
        new SimpleTimePicker(this, this, view == buttonStartTime ? startDate : endDate).show();
    }
    
    /**
     * Same as buttonTime for the date part, reporting to onDateSet.
     */
    public void buttonDate(View view) {
        currentButton = view;
        new SimpleDatePicker(this, this, view == buttonStartDate ? startDate : endDate).show();
    }

    @OnClick(R.id.btnPost)
    public void btnPost() {
        checkPostData();
    }

    /**
     * Shared by create, edit and delete requests; only edit and delete pass a permission message,
     * which is shown as the dialog text on a non-200 HTTP response but not on a network failure.
     */
    private class PostCallback implements Callback<ResponseBody> {
        
        final int successMsgId;
        final int failMsgId;
        final Integer permissionErrorMsgId;

        PostCallback(int successMsgId, int failMsgId) {
            this(successMsgId, failMsgId, null);
        }

        PostCallback(int successMsgId, int failMsgId, Integer permissionErrorMsgId) {
            this.successMsgId = successMsgId;
            this.failMsgId = failMsgId;
            this.permissionErrorMsgId = permissionErrorMsgId;
        }



        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            stopLoading();
            // Only an exact 200 counts as success; after the success dialog has shown for 2.5 s, a
            // reload event tells listeners to refresh, RESULT_OK is set and the screen closes.
            if (response.code() == 200) {
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddNewCalendarActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(getString(successMsgId));
                sweetAlertDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sweetAlertDialog.dismissWithAnimation();
                        EventBus.getDefault().post(new BusEventReloadData(true));
                        setResult(RESULT_OK);
                        finish();
                    }
                }, 2500);
            } else {
                showErrorDialog(true);
            }
        }
        
        private void showErrorDialog(boolean withPermissionMsg) {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddNewCalendarActivity.this, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText(getString(failMsgId));
            if (withPermissionMsg && permissionErrorMsgId != null) {
                sweetAlertDialog.setContentText(getString(permissionErrorMsgId));
            }
            sweetAlertDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sweetAlertDialog.dismissWithAnimation();
                }
            }, 2500);
        }
        
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Network or conversion failures reach here; loading stops and the fail title shows
            // without the permission text.
            stopLoading();
            showErrorDialog(false);
        }
        
        
    }

    /**
     * Room sharing needs a school id; without one only a toast is shown and the share state stays
     * unchanged.
     */
    private void startSelectRoomDialog() {
        if(DeviceInfo.getSchoolId() == null) {
            Toast.makeText(this, R.string.function_necessary_login, Toast.LENGTH_SHORT).show();
        } else {
            startLoading();

            Client.API.roomSearch(DeviceInfo.getSchoolId()).enqueue(new CustomCallback<Rooms>() {
                @Override public void onResponse(Call<Rooms> call, Response<Rooms> response) {
                    final Rooms rooms = response.body();
                    // A null body is sent to onFailure with a null throwable, so that method stops
                    // the loading indicator and shows the toast.
                    if (rooms == null) {
                        onFailure(call, null);
                        return;
                    }

                    stopLoading();

                    final School school = new School(DeviceInfo.getSchoolId(), DeviceInfo.getSchoolName());
                    List<String> list = new ArrayList<>();
                    // The dialog items keep the order of rooms.list, so the selected indexes map
                    // straight back to rooms.
                    for (Room room : rooms.list) {
                        list.add(room.name);
                    }

                    new MaterialDialog.Builder(AddNewCalendarActivity.this)
                        .title(R.string.selectable_multiple_class)
                        .items(list)
                        .itemsCallbackMultiChoice(null,
                        new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] selectPosition, CharSequence[] text) {
                                // An empty selection clears roomIdsPost and falls back to
                                // school-wide, as the label then shows.
                                if (selectPosition.length == 0) {
                                    Toast.makeText(AddNewCalendarActivity.this, R.string.prompt_select_class, Toast.LENGTH_LONG).show();
                                    roomIdsPost = null;
                                    postToRoom = false;
                                    textViewShareType.setText(getString(R.string.public_all) + " ▼");
                                } else {
                                    try {
                                        ArrayList<String> roomIds = new ArrayList<>();
                                        StringBuilder sb = new StringBuilder();
                                        // Builds the label and id list together; for two picked
                                        // rooms the label reads "first | second" and roomIds holds
                                        // both ids in the same order.
                                        for (int i = 0; i < selectPosition.length; i++) {
                                            final SpecificSchoolInfo specificSchoolInfo = new SpecificSchoolInfo(school, rooms.list.get(selectPosition[i]));
                                            sb.append(specificSchoolInfo.roomName);
                                            roomIds.add(specificSchoolInfo.roomId.toString());
                                            if (i < selectPosition.length - 1) sb.append(" | ");
                                        }
                                        textViewShareType.setText(sb);
                                        // Assigned only after the loop finishes, so if building
                                        // throws, the earlier roomIdsPost and postToRoom stay as
                                        // they were.
                                        roomIdsPost = roomIds;
                                        postToRoom = true;
                                    } catch (Exception e) {
                                    }
                                }
                                return true;
                            }
                        })
                        .positiveText(android.R.string.ok)
                        .show();
                    }

                @Override public void onFailure(Call<Rooms> call, Throwable t) {
                    super.onFailure(call, t);
                    stopLoading();
                    Toast.makeText(AddNewCalendarActivity.this, R.string.failed_data_loading_description,
                    Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Checks run in order and only the first failing one shows a message; no request is sent while
     * any check fails. The validator is used to put the message on the field, and it shows the
     * error when the field's text is not all digits.
     */
    private void checkPostData() {
        if(editStartTime.getText().toString().isEmpty()) {
            editStartTime.validateWith(new RegexpValidator(getString(R.string.select_time), "\\d+"));
        } else if (startDate.getTime() > endDate.getTime()) {
            editEndDate.validateWith(new RegexpValidator(getString(R.string.finish_datetime_error_txt), "\\d+"));
        } else if(editTextTitle.getText().toString().isEmpty()) {
            editTextTitle.validateWith(new RegexpValidator(getString(R.string.confirm_title_input), "\\d+"));
        } else {

            // Without a picked reminder time the checkbox and label go back to the plain "no
            // reminder" state before sending.
            if (reminderDate == null) {
                cbReminder.setChecked(false);
                tvReminder.setText(R.string.reminder);
                reminderDate = null;
            }
            // Anything thrown while building or enqueuing the request stops loading and shows a
            // generic input-error dialog for 2.5 s.
            try {
                postCalendar();
            } catch (Exception e) {
                stopLoading();
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddNewCalendarActivity.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.error));
                sweetAlertDialog.setContentText(getString(R.string.error_in_Input_information));
                sweetAlertDialog.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }, 2500);
            }
        }
    }

    /**
     * Routes the request: edit goes to postEditCalendar with the schedule id; a new guardian post
     * goes to postCalendar with publish; other new posts go to postRoomCalendar when rooms were
     * picked, else postSchoolCalendar.
     */
    private void postCalendar() {
        startLoading();
        Map<String, Object> params = getCommonParams();
        params.put("userToken",DeviceInfo.getUserToken());

        if(!DeviceInfo.isGuardian()) {
            // A question is attached only by non-guardians with the question panel open;
            // teacher-only beats rooms, which beats school-wide, so teacher-only with no rooms
            // gives "TEACHER".
            if (rlQuestionSelectType.getVisibility() == View.VISIBLE) {
                final String questionMode;
                if (shareToTeacherOnly) {
                    questionMode = "TEACHER";
                } else if (postToRoom) {
                    questionMode = "CLASS";
                } else {
                    questionMode = "SCHOOL_PUBLIC";
                }
                params.put("questionMode", questionMode);
                params.put("question", questionMap);
            }
        }

        if (editMode) {
            // deleteQuestion is sent only with edits, as the string "1".
            if(deleteQuestion) params.put("deleteQuestion", "1");
            params.put("scheduleId", currentCalendarModelTitle.getScheduleId());
            Client.API.postEditCalendar(params).enqueue(new PostCallback(R.string.complete_edit,R.string.failed_edit, R.string.no_permission_update));
        }
        else {
            if(DeviceInfo.getUserType().equals("GUARDIAN")) {
                params.put("publish", publicShare);
                Client.API.postCalendar(params).enqueue(new PostCallback(R.string.save_complete,R.string.upload_error));
            }
            else {
                // Push notification and teacher-only mode are added only for new non-guardian
                // posts; when teacher-only is chosen postToRoom has been cleared, so that post
                // goes to postSchoolCalendar.
                if(cbNotification.isChecked()) {
                    params.put("pushNotify", "1");
                }
                if (shareToTeacherOnly) {
                    params.put("mode", "TEACHER");
                }
                if (postToRoom) {
                    params.put("roomIds", roomIdsPost);
                    Client.API.postRoomCalendar(params).enqueue(new PostCallback(R.string.save_complete, R.string.upload_error));
                } else {
                    Client.API.postSchoolCalendar(params).enqueue(new PostCallback(R.string.save_complete, R.string.upload_error));
                }
            }
        }
    }

    /**
     * Builds the fields shared by every create and edit request: start and finish as epoch millis,
     * title and contents as text, and the reminder only for non-guardians with the box ticked.
     */
    private Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", startDate.getTime());
        params.put("finishTime", endDate.getTime());
        params.put("title", editTextTitle.getText().toString());
        params.put("contents", editTextDetail.getText().toString());
        if(cbReminder.isChecked() && !DeviceInfo.isGuardian()) {
            params.put("remindDate", reminderDate);
        }
        return params;
    }

    /**
     * Deletes by the schedule id from the edit event, with delete-specific messages and a
     * permission message for non-200 responses.
     */
    private void postDeleteCalendar() {
        startLoading();
        PostCallback postCallback = new PostCallback(R.string.delete_complete,R.string.delete_error, R.string.no_permission_delete);
        Client.API.postDeleteCalendar(currentCalendarModelTitle.getScheduleId()).enqueue(postCallback);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete action exists only in edit mode; new entries get an empty menu.
        if(editMode) getMenuInflater().inflate(R.menu.delete, menu);
        else {
            getMenuInflater().inflate(R.menu.empty, menu);
        }
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; delete first asks for confirmation and only the confirm button
        // sends the request.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.action_delete) {
            new SweetAlertDialog(this, 6)
                .setTitleText(getString(R.string.delete_schedule))
                .setContentText(getString(R.string.confirm_delete_schedule))
                .setConfirmText(getString(R.string.delete))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        postDeleteCalendar();
                    }
                }).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(Calendar calendar) {
        // The end button updates only the end; any other button sets the start, moves the end to
        // start plus one hour and shows the rest of the form, so a new start overwrites a chosen
        // end.
        if(currentButton == endTimeButton) setEndDateAndTime(calendar.getTime());
        else {
            setStartDateAndTime(calendar.getTime());
            checkAndResetEndDateTime();
            showRestOfForm();
        }
    }

    /**
     * Adds 3600 × 1000 = 3,600,000 ms, so a start of 10:00 gives an end of 11:00.
     */
    private void checkAndResetEndDateTime() {
        setEndDateAndTime(new Date(startDate.getTime() + 3600 * 1000));
    }

    @Override
    public void onDateSet(Calendar calendar) {
        // Same routing as onTimeSet, for the date part.
        if(currentButton == endDateButton) setEndDateAndTime(calendar.getTime());
        else {
            setStartDateAndTime(calendar.getTime());
            checkAndResetEndDateTime();
            showRestOfForm();
        }
    }

    /**
     * Keeps the Date and both text fields in step; the time text is what checkPostData and
     * onResume test to know a start was chosen.
     */
    private void setStartDateAndTime(Date date) {
        startDate = date;
        editStartDate.setText(DeviceInfo.convertLongtoStringDate(date.getTime()));
        editStartTime.setText(DeviceInfo.convertLongTime24Hour(date.getTime()));
    }

    private void setEndDateAndTime(Date date) {
        endDate = date;
        editEndDate.setText(DeviceInfo.convertLongtoStringDate(date.getTime()));
        editEndTime.setText(DeviceInfo.convertLongTime24Hour(date.getTime()));
    }

    /**
     * The school row is shown only to non-guardians creating a new entry.
     */
    private void showRestOfForm() {
        rlBody.setVisibility(View.VISIBLE);
        endTimeGroup.setVisibility(View.VISIBLE);
        if(!DeviceInfo.isGuardian() && !editMode) rlForSchool.setVisibility(View.VISIBLE);
    }

    @Override protected void onResume() {
        super.onResume();
        // A filled start time, for example after the activity is recreated, reveals the rest of
        // the form again.
        if (editStartTime.getText().length() > 0) {
            showRestOfForm();
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Only non-null dates are saved; onRestoreInstanceState treats a missing key, read as 0,
        // as no value.
        if (startDate != null) {
            outState.putLong(START_DATE, startDate.getTime());
        }
        if (endDate != null) {
            outState.putLong(END_DATE, endDate.getTime());
        }
        super.onSaveInstanceState(outState);

    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        long startTime = savedInstanceState.getLong(START_DATE);
        if(startTime > 0){
            startDate = new Date(startTime);
        }

        long endTime = savedInstanceState.getLong(END_DATE);
        if(endTime > 0){
            endDate = new Date(endTime);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Unbinds the drawables of the whole view tree under root, then requests garbage
        // collection.
        ViewRelease.unbindDrawables(root);
        System.gc();
    }
}
