/*
 * Lets a user create or update an absence entry on the calendar by choosing a start day, a finish
 * day and a reason, then posting them to the server through Client.API. In create mode a
 * preselected day fills both dates. In edit mode the entry arrives as a sticky EventBus event;
 * onEvent fills the fields and keeps the model whose scheduleId the update needs. The date picker
 * writes into dateStart or dateFinish depending on clickMode, and the reason dialogs may store a
 * suspension reason and type that are posted alongside the text. btnPost checks and confirms the
 * input, postData turns the dates into whole days and enqueues the request, and getPostCallback
 * shows the outcome and returns to CalendarActivity with a reload event.
 */
package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import jp.gallarex.API.CalendarModel.CalendarModelTitle;
import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.BusEvent.BusEventAddNewCalendarActivity;
import jp.gallarex.utils.BusEvent.BusEventReloadData;
import jp.gallarex.utils.CommonDialogs;
import jp.gallarex.utils.DatePickerFragment;
import jp.gallarex.utils.DeviceInfo;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the DatePickerFragment listener so picked dates come back through
 * onPositiveDatePickerResult.
 */
public class AddAbsentCalendarDataActivity extends BaseAppCompatActivity implements DatePickerFragment.OnDialogResultListener {

    @BindView(R.id.root)   RelativeLayout root;
    @BindView(R.id.toolbar)   Toolbar toolbar;
    @BindView(R.id.rl0) RelativeLayout rl0;
    @BindView(R.id.rl1) RelativeLayout rl1;
    @BindView(R.id.rl2) RelativeLayout rl2;

    @BindView(R.id.btn1) Button btn1;
    @BindView(R.id.btn2) Button btn2;
    @BindView(R.id.btnPost) Button btnPost;

    @BindView(R.id.textStart) MaterialEditText textStart;
    @BindView(R.id.textFinish) MaterialEditText textFinish;
    @BindView(R.id.textReason) MaterialEditText textReason;

    /**
     * Tells which date the open picker is for: 1 sets the start and 2 the finish. It is set just
     * before each picker is shown, and any other value, such as the initial 0, makes a picked date
     * do nothing.
     */
    private int clickMode;
    /**
     * Both dates are epoch milliseconds. dateFinish is held as an inclusive last second and
     * becomes an exclusive next-midnight bound only in postData.
     */
    private long dateStart;
    private long dateFinish;
    /**
     * Day chosen by the caller. A value of 0, which is also the result when no extras are passed,
     * means no day was chosen, and the date rows start hidden.
     */
    private long selectDate;
    private boolean editMode;

    /**
     * Entry being edited, set only by onEvent. postData reads its scheduleId in edit mode, so an
     * update needs that event to have arrived first.
     */
    private CalendarModelTitle currentCalendarModelTitle;

    /**
     * Chosen in the suspension dialog and sent with every post; both are reset only after a
     * successful one.
     */
    private CharSequence suspensionReason = "";
    private DeviceInfo.SchoolCustomizeType suspensionType = DeviceInfo.SchoolCustomizeType.NONE;
    /**
     * Result dialog shown after a successful post, kept so onStop and onDestroy can dismiss it;
     * null when none is showing.
     */
    private SweetAlertDialog finalDialog = null;

    /**
     * Create-mode intent, the same as the three-argument overload with editMode false.
     */
    public static Intent createIntent(Context context, long selectDate){
        Intent intent = new Intent(context, AddAbsentCalendarDataActivity.class);
        intent.putExtra("selectDate",selectDate);
        intent.putExtra("editMode",false);
        return intent;
    }

    /**
     * With editMode true the intent carries no entry; the activity expects it as a sticky
     * BusEventAddNewCalendarActivity instead.
     */
    public static Intent createIntent(Context context, long selectDate, boolean editMode){
        Intent intent = new Intent(context, AddAbsentCalendarDataActivity.class);
        intent.putExtra("selectDate",selectDate);
        intent.putExtra("editMode",editMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent_calendar);
        ButterKnife.bind(this);
        // EventBus throws if a subscriber registers twice, hence the guard. Registering also
        // delivers any pending sticky edit event, and MAIN_ORDERED queues it to run after onCreate
        // returns, so its values and title override those set below.
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);

        // Without extras, selectDate stays 0 and editMode stays false, which gives the create form
        // with hidden date rows.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            selectDate = extras.getLong("selectDate");
            editMode = extras.getBoolean("editMode");
        }

        setUpToolbar();


        // In edit mode both rows are shown here and onEvent fills them.
        if(editMode){
            rl1.setVisibility(View.VISIBLE);
            rl2.setVisibility(View.VISIBLE);
        }else {
            // A preselected day fills both fields as one full day. For example, a time of 14:30 on
            // a day gives a start of 00:00:00 that day and a finish of 23:59:59 the same day. That
            // finish is next midnight minus 1000 ms.
            if(selectDate>0){
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(selectDate);
                calendar.set(Calendar.HOUR_OF_DAY,0);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                calendar.set(Calendar.MILLISECOND,0);
                dateStart = calendar.getTimeInMillis();

                calendar.add(Calendar.DATE,1);
                dateFinish = calendar.getTimeInMillis()-1000;

                textStart.setText(DeviceInfo.convertLongtoStringDate(dateStart));
                textFinish.setText(DeviceInfo.convertLongtoStringDate(dateFinish));

            }else {
                // With no preselected day the rows stay hidden; picking a date makes its own row
                // visible.
                rl1.setVisibility(View.GONE);
                rl2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the entry to edit. Removing the sticky event stops it from being delivered again to
     * a later registration. A finish that lies a whole, positive number of days after the start is
     * an exclusive midnight, matching what postData sends, so 1000 ms is taken off to show the
     * last second of the last day. For example, a start at 00:00 on the 10th and a finish at 00:00
     * on the 12th differ by 2 × 86,400,000 ms, and the finish shows as 23:59:59 on the 11th.
     */
    @Subscribe(sticky = true, threadMode = org.greenrobot.eventbus.ThreadMode.MAIN_ORDERED)
    public void onEvent(BusEventAddNewCalendarActivity event){
        EventBus.getDefault().removeStickyEvent(event);
        currentCalendarModelTitle = event.getModel();
        dateStart = currentCalendarModelTitle.getStartTime();
        dateFinish = currentCalendarModelTitle.getFinishTime();
        if(dateFinish > dateStart && ((dateFinish - dateStart) % (24 * 60 * 60 * 1000) == 0)) {
            dateFinish = dateFinish - 1000;
        }

        textStart.setText(DeviceInfo.convertLongtoStringDate(dateStart));
        textFinish.setText(DeviceInfo.convertLongtoStringDate(dateFinish));
        textReason.setText(currentCalendarModelTitle.getContents());
        btnPost.setText(getString(R.string.update));
        toolbar.setTitle(R.string.update_absent_schedule);


    }

    /**
     * Sets the status bar colour and installs the toolbar as the action bar with an up arrow. The
     * title is blank in create mode, and onEvent may replace it later.
     */
    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_YELLOW));
        //statusBarのcolor


        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above, so it is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if(editMode){
            toolbar.setTitle(R.string.update_absent_schedule);
        }else {
            toolbar.setTitle("");
        }
    }

    /**
     * Start-date button: records clickMode 1 so that the shared picker result goes to dateStart.
     */
    @OnClick(R.id.btn1)
    public void btn1(){
        clickMode = 1;
        DatePickerFragment d = new DatePickerFragment();
        d.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Finish-date button: records clickMode 2 so that the picker result goes to dateFinish and, in
     * create mode, opens the reason list.
     */
    @OnClick(R.id.btn2)
    public void btn2(){
        clickMode = 2;
        DatePickerFragment d = new DatePickerFragment();
        d.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Lists the absence categories from DeviceInfo as a single choice.
     * alwaysCallSingleChoiceCallback makes a tap call onSelection at once, without waiting for a
     * confirm button.
     */
    @OnClick(R.id.button_reason)
    public void button_reason(){
        ArrayList<CharSequence> categories = new ArrayList<>(DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ABSENT_REASON, true));
        new MaterialDialog.Builder(this)
                .title(R.string.reason_absence)
                .items(categories)
                .cancelable(true)
                .alwaysCallSingleChoiceCallback()
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        materialDialog.dismiss();

                        // The free-text choice clears and focuses the field for typing and returns
                        // before the branches below.
                        if(charSequence.equals(getString(R.string.other_write_reson))){
                            textReason.setEnabled(true);
                            textReason.setText("");
                            textReason.requestFocus();
                            return true;
                        }

                        //選択肢：出席停止(感染症等)
                        if(charSequence.equals("\u51fa\u5e2d\u505c\u6b62(\u611f\u67d3\u75c7\u7b49)")){
                            CommonDialogs.newSuspensionReasonDialog(
                                    view.getContext(),
                                    (reason, type) -> {
                                        AddAbsentCalendarDataActivity.this.suspensionReason = reason;
                                        AddAbsentCalendarDataActivity.this.suspensionType = type;
                                        textReason.setText(DeviceInfo.suspensionReasonText(AddAbsentCalendarDataActivity.this.suspensionReason.toString(), true));
                                        textReason.setEnabled(false); //手入力を無効化
                                    }
                            );
                        }else {
                            // Any other category is copied into the field, which stays editable.
                            textReason.setText(charSequence);
                            textReason.setEnabled(true);
                        }
                        return true;
                    }
                })
                .positiveText(android.R.string.cancel)
                .show();


    }

    /**
     * Stops at once if DeviceInfo.checkIsDummy returns true. Otherwise it checks the start date
     * and the reason length, then asks for confirmation.
     */
    @OnClick(R.id.btnPost)
    public void btnPost(){

        if(DeviceInfo.checkIsDummy(this))return;

        // Refuses a start that is neither today nor later than now. A start on an earlier day
        // fails both tests, while a start of 00:00 today passes through isToday even though that
        // time is past. The error dialog closes itself after 5000 ms.
        if(!DeviceInfo.isToday(dateStart) && !new Date().before(DeviceInfo.convertLongToDate(dateStart))){
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
            dialog.setTitleText(getString(R.string.error));
            dialog.setContentText(getString(R.string.expired_absent));
            dialog.show();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismissWithAnimation();
                }
            },5000);
        }else {

            // More than 150 characters stops with a toast before the confirmation; exactly 150
            // passes.
            if(textReason.length()>150){
                Toast.makeText(this,R.string.char_over,Toast.LENGTH_LONG).show();
                return;
            }

            // The confirmation shows the dates and reason as they are displayed. postData sends
            // whole-day times and, for a suspension, possibly different contents.
            final String message =
                    getString(R.string.vacation_term) + "：" + textStart.getText().toString() + " ~ " + textFinish.getText().toString()
                            + "\n"
                            + getString(R.string.reason) + "：" + textReason.getText().toString();

            // Only the confirm button leads to postData; cancel just closes the dialog.
            new SweetAlertDialog(this, 7)
                    .setTitleText(getString(R.string.confirm))
                    .setContentText(message)
                    .setConfirmText(getString(R.string.ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            postData();

                        }
                    })
                    .setCancelText(getString(R.string.cancel))
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    })
                    .show();
        }

    }

    /**
     * Builds the request map and sends it. The loading indicator started here is stopped in both
     * callback paths.
     */
    private void postData(){
        startLoading();

        // Takes the start back to midnight of its day by clearing the hour, minute and second.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateStart);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        long startTime = calendar.getTimeInMillis();

        // Turns the finish into the following midnight, an exclusive bound. A finish of 23:59:59
        // on the 12th is sent as 00:00:00 on the 13th, so a one-day absence on the 10th goes out
        // as 00:00 on the 10th to 00:00 on the 11th.
        calendar.setTimeInMillis(dateFinish);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.add(Calendar.DATE,1);
        long finishTime = calendar.getTimeInMillis();

        Map<String,Object> map=new HashMap<>();
        map.put("startTime",startTime);
        map.put("finishTime",finishTime);
        final String contents = textReason.getText().toString();

        // 新規登録で出席停止を含む場合は固定の文言を送る
        if(contents.contains("\u51fa\u5e2d\u505c\u6b62") && !editMode) {
            String filtered = "\u51fa\u5e2d\u505c\u6b62(\u611f\u67d3\u75c7\u7b49)";
            map.put("contents", filtered);
        } else {
            map.put("contents", contents);
        }
        // Sent on every post, and empty when no suspension was chosen.
        map.put("suspensionReason", suspensionReason.toString());
        map.put("scheduleType", "ABSENT");
        // Create posts carry a title and a publish flag. Edits instead identify the entry with the
        // user token and the scheduleId from the model set in onEvent.
        if(!editMode) {
            map.put("title", getString(R.string.absent));
            map.put("publish", "1");
        } else {
            map.put("userToken", DeviceInfo.getUserToken());
            map.put("scheduleId", currentCalendarModelTitle.getScheduleId());
        }

        // Both endpoints share one callback, so results are handled the same way for create and
        // edit.
        if(editMode){
            Client.API.postEditCalendar(map).enqueue(getPostCallback());
        }else {
            Client.API.postCalendar(map).enqueue(getPostCallback());
        }

    }

    /**
     * Shared by create and edit. suspensionReason and suspensionType are reset only after a
     * success, so a post that failed is retried with the chosen suspension.
     */
    private Callback<ResponseBody> getPostCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                // finalDialog is cleared first so that it only ever refers to a dialog made by
                // this response.
                stopLoading();
                finalDialog = null;
                if(response.isSuccessful()){
                    // When the chosen suspension type needs documents, the warning dialog waits
                    // for the user; its confirm posts the reload event, opens CalendarActivity and
                    // finishes. Otherwise a success dialog does the same on its own after 2500 ms.
                    if (CommonDialogs.requiresDocumentsDialog(suspensionType)) {
                        finalDialog = CommonDialogs.newSuspensionReasonDocumentWarningDialog(
                                AddAbsentCalendarDataActivity.this, suspensionType, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        EventBus.getDefault().post(new BusEventReloadData(true));
                                        startActivity(new Intent(AddAbsentCalendarDataActivity.this, CalendarActivity.class));
                                        finish();
                                    }
                                }
                        );
                        finalDialog.show();
                    } else {
                        finalDialog = new SweetAlertDialog(AddAbsentCalendarDataActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        finalDialog.setTitleText(getString(R.string.save_complete));
                        finalDialog.show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // onStop or onDestroy may already have dismissed and cleared
                                // finalDialog, hence the null check. The reload, the navigation
                                // and finish still run.
                                if(finalDialog!=null)finalDialog.dismissWithAnimation();
                                EventBus.getDefault().post(new BusEventReloadData(true));
                                startActivity(new Intent(AddAbsentCalendarDataActivity.this, CalendarActivity.class));
                                finish();
                            }
                        }, 2500);
                    }
                    suspensionReason = "";
                    suspensionType = DeviceInfo.SchoolCustomizeType.NONE;
                }else {
                    final SweetAlertDialog dialog = new SweetAlertDialog(AddAbsentCalendarDataActivity.this, 3);
                    dialog.setTitleText(getString(R.string.upload_error));
                    dialog.show();

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismissWithAnimation();
                        }
                    }, 2500);
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                stopLoading();
                final SweetAlertDialog dialog = new SweetAlertDialog(AddAbsentCalendarDataActivity.this, 3);
                dialog.setTitleText(getString(R.string.upload_error));
                dialog.show();

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissWithAnimation();
                    }
                },2500);
            }
        };
    }

    /**
     * A picked date arrives as a string. It is shown as given and converted by DeviceInfo to epoch
     * milliseconds for the field chosen by clickMode.
     */
    @Override
    public void onPositiveDatePickerResult(String date) {
        switch (clickMode){
            case 1:
                dateStart = DeviceInfo.convertStringToLong(date);
                textStart.setText(date);
                rl1.setVisibility(View.VISIBLE);
                break;
            case 2:
                dateFinish = DeviceInfo.convertStringToLong(date);
                textFinish.setText(date);
                rl2.setVisibility(View.VISIBLE);
                // In create mode, picking the finish leads straight into the reason list, and a
                // chosen reason calls btnPost, so the checks and the confirmation follow at once.
                if(!editMode){
                    ArrayList<CharSequence> categories = new ArrayList<>(DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ABSENT_REASON, true));

                    new MaterialDialog.Builder(this)
                            .title(R.string.reason_absence)
                            .items(categories)
                            .cancelable(true)
                            .alwaysCallSingleChoiceCallback()
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                    materialDialog.dismiss();

                                    // The free-text choice only clears and focuses the field; the
                                    // user then presses the post button.
                                    if(charSequence.equals(getString(R.string.other_write_reson))){
                                        textReason.setText("");
                                        textReason.requestFocus();
                                        return true;
                                    }

                                    // The suspension path posts only after the second dialog
                                    // returns a reason. Unlike in button_reason, the field stays
                                    // editable here.
                                    if(charSequence.equals("\u51fa\u5e2d\u505c\u6b62(\u611f\u67d3\u75c7\u7b49)")){
                                        CommonDialogs.newSuspensionReasonDialog(
                                                view.getContext(),
                                                (reason, type) -> {
                                                    AddAbsentCalendarDataActivity.this.suspensionReason = reason;
                                                    AddAbsentCalendarDataActivity.this.suspensionType = type;
                                                    textReason.setText(DeviceInfo.suspensionReasonText(AddAbsentCalendarDataActivity.this.suspensionReason.toString(), true));
                                                    btnPost();
                                                }
                                        );
                                    }else {
                                        textReason.setText(charSequence);
                                        btnPost();
                                    }
                                    return true;
                                }
                            })
                            .positiveText(android.R.string.cancel)
                            .show();
                }
                break;
        }
    }

    /**
     * Cancelling the picker leaves clickMode, the dates and the fields unchanged.
     */
    @Override
    public void onNegativeDatePickerResult() {

    }

    /**
     * The up arrow finishes the activity, and the item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismissing here keeps the result dialog from outliving the visible activity. Clearing the
     * field makes the pending 2500 ms task skip its own dismiss.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(finalDialog != null) { finalDialog.dismiss(); finalDialog = null; }
    }

    /**
     * Repeats the cleanup; if onStop has already cleared finalDialog, this does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(finalDialog != null) { finalDialog.dismiss(); finalDialog = null; }
    }

}
