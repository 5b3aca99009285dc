/*
 * Shows the room's children with today's attendance in a grid and lets a teacher record entry,
 * leave or absence for a tapped child, or remove an absence. parseData fetches the list into
 * childAttendanceModel_V2 and the adapter. A tap stores the chosen child in
 * childAttendanceTitleModel_V2, which the popup buttons and the absence dialogs read when they
 * post. Entry and leave times come from selectDate, which is the current time unless the Edit
 * picker set it. Each successful post calls reloadData, which empties the adapter and fetches
 * again, so the grid reflects the server after a change.
 */
package jp.gallarex.TeacherActivity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.gallarex.API.AttendanceModel.AttendanceArrayModel;
import jp.gallarex.API.AttendanceModel.AttendanceListModel;
import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceModel_V2;
import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceTitleModelTimes_V2;
import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceTitleModel_V2;
import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseFragment;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.TeacherActivity.Adapter.AttendanceTimelineAdapter;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.CommonDialogs;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.TimePickerFragment;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendanceTimelineFragment extends BaseFragment {

    @BindView(R.id.mSwipeRefreshLayout1)
    SwipeRefreshLayout mSwipeRefreshLayout1;
    @BindView(R.id.gridView)
    GridView gridView;

    /**
     * Set in onAttach, before onCreateView needs it to build the adapter and dialogs; also used by
     * later dialogs and toasts.
     */
    private Context context;
    private AttendanceTimelineAdapter adapter;
    /**
     * Last fetched response body, replaced by whatever body arrives, including null; a grid
     * position indexes its list.
     */
    private ChildAttendanceModel_V2 childAttendanceModel_V2;
    /**
     * The child last tapped; it stays set after the popup closes and is read by the enter, leave,
     * absence and delete-absence posts.
     */
    private ChildAttendanceTitleModel_V2 childAttendanceTitleModel_V2;
    /**
     * Built once in initAttendancePopView and reused for every tap, so its labels must be reset
     * per child.
     */
    private MaterialDialog dialogAttendance;

    /**
     * Views inside the popup, looked up once so showAttendanceView can relabel them for each
     * child.
     */
    private TextView textViewTime;
    private TextView textViewName;
    private Button btnEnter;
    private Button btnExit;
    private Button btnAbsent;
    /**
     * Epoch milliseconds used as the new start or finish time; null until initAttendancePopView
     * sets it to now.
     */
    private Long selectDate = null;
    /**
     * Becomes true on the first positive picker result; no code here sets it back to false.
     */
    private boolean timeEdited = false;

    public static AttendanceTimelineFragment newInstance() {
        return new AttendanceTimelineFragment();
    }

    /**
     * Reloads on every call, whether visible is true or false. Any exception thrown synchronously
     * by the reload is swallowed; errors inside the network callbacks are not covered by this
     * catch.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        try {
            reloadData();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_attendance_timeline_fragment, container, false);
        // Binding must come before setSwipRefresh and initGridView, which use the bound views.
        ButterKnife.bind(this, rootView);

        setSwipRefresh();
        initGridView();

        // Also seeds selectDate with the current time before any tap can read it.
        initAttendancePopView();

        return rootView;
    }

    /**
     * Each action button dismisses the popup before acting, so the confirm and reason dialogs that
     * follow do not open on top of it.
     */
    private void initAttendancePopView() {
        selectDate = DeviceInfo.getCurrentMilliSecond();
        dialogAttendance = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_attendacen_popup, false)
                .build();

        // Looked up from the dialog's custom layout and kept as fields.
        textViewTime = (TextView) dialogAttendance.findViewById(R.id.textViewTime);
        textViewName = (TextView) dialogAttendance.findViewById(R.id.textViewName);
        btnEnter = (Button) dialogAttendance.findViewById(R.id.btnEnter);
        btnExit = (Button) dialogAttendance.findViewById(R.id.btnExit);
        btnAbsent = (Button) dialogAttendance.findViewById(R.id.btnAbsent);
        Button btnEdit = (Button) dialogAttendance.findViewById(R.id.btnEdit);
        Button btnCancel = (Button) dialogAttendance.findViewById(R.id.btnCancel);

        // Only this button picks a time for selectDate. The picked time is then used by the next
        // enter or leave post.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog(Calendar.getInstance());
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAttendance.dismiss();
                // Acts on the child stored by the last grid tap, not on a value captured when the
                // listener was set.
                postAttend(childAttendanceTitleModel_V2.getChildId());
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAttendance.dismiss();
                postLeave(childAttendanceTitleModel_V2.getChildId());
            }
        });

        btnAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAttendance.dismiss();

                // Absence is not posted here; it goes through reason selection and a confirm
                // dialog first.
                selectAbsentReason();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAttendance.dismiss();
            }
        });

    }


    private void setSwipRefresh() {
        mSwipeRefreshLayout1.setColorScheme(R.color.BASE_PASTLEBLUE, R.color.BASE_PURPPLE,
                R.color.BASE_RED, R.color.BASE_BLUE);
        // The refresh spinner is stopped in both parseData callbacks.
        mSwipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
    }

    private void initGridView() {
        // Created empty; it is filled only in parseData's response callback.
        adapter = new AttendanceTimelineAdapter(context);
        gridView.setOnScrollListener(new GridViewOnScrollListener());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is used to index childAttendanceModel_V2's list, which is the same
                // list the adapter was filled from.
                showAttendanceView(position);
            }
        });
    }

    /**
     * A child whose status is ABSENT gets the remove-absence prompt instead of the popup.
     * Otherwise the labels are reset first because the popup is shared; without that, a previous
     * child's times would remain. For example, a child with one entry holding only a start time
     * gets that time appended in parentheses to Enter, a plain Leave label, and a hidden Absent
     * button.
     */
    private void showAttendanceView(int position) {

        childAttendanceTitleModel_V2 = childAttendanceModel_V2.getList().get(position);

        if (childAttendanceTitleModel_V2.getAttendanceStatus().equals("ABSENT")) {
            showDeleteAbsent();
        } else {
            btnAbsent.setVisibility(View.VISIBLE);
            btnEnter.setText(getString(R.string.attending_room));
            btnExit.setText(getString(R.string.leave_room));
            // Any recorded entry hides Absent. If several entries carry times, the last one with a
            // start and the last one with a finish set the labels.
            if (childAttendanceTitleModel_V2.getAttendanceList().size() > 0) {
                btnAbsent.setVisibility(View.GONE);
                for (ChildAttendanceTitleModelTimes_V2 attend : childAttendanceTitleModel_V2.getAttendanceList()) {
                    if (attend.getStartTime() > 0) {
                        btnEnter.setText(getString(R.string.attending_room) + " (" + DeviceInfo.convertLongTime24Hour(attend.getStartTime()) + ")");
                    }

                    if (attend.getFinishTime() > 0) {
                        btnExit.setText(getString(R.string.leave_room) + " (" + DeviceInfo.convertLongTime24Hour(attend.getFinishTime()) + ")");
                    }
                }

            }

            // Until a time is picked through Edit, the current time is used. A picked time stays
            // in use for every child until it is edited again.
            if (!timeEdited) selectDate = DeviceInfo.getCurrentMilliSecond();
            textViewTime.setText(DeviceInfo.convertLongTime24Hour(selectDate));

            textViewName.setText(childAttendanceTitleModel_V2.getChildName());

            dialogAttendance.show();
        }
    }

    /**
     * Confirm removes the stored child's absence through postDeleteAbsent. Cancel only closes the
     * dialog.
     */
    private void showDeleteAbsent() {
        new SweetAlertDialog(context, 7)
                .setTitleText(childAttendanceTitleModel_V2.getChildName())
                .setContentText(getResources().getString(R.string.remove_absent))
                .setCancelText(getResources().getString(R.string.cancel))
                .setConfirmText(getResources().getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();

                        postDeleteAbsent();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * The listener is attached after show(). It still gets results, because they arrive only on a
     * later user action. A positive result updates selectDate, the flag and the popup text; a
     * negative one leaves all three unchanged.
     */
    private void showTimeDialog(Calendar calendar) {

        TimePickerFragment time = new TimePickerFragment();
        time.show(getFragmentManager(), "timePicker");

        time.listener = new TimePickerFragment.OnDialogTimeResultListener() {
            @Override
            public void onPositiveTimePickerResult(long selectDateTime) {
                selectDate = selectDateTime;
                timeEdited = true;
                textViewTime.setText(DeviceInfo.convertLongTime24Hour(selectDate));
            }

            @Override
            public void onNegativeTimePickerResult() {

            }
        };
    }

    /**
     * Lists the school's customised absence reasons. With alwaysCallSingleChoiceCallback the
     * callback runs on each tap, and returning true accepts the choice.
     */
    private void selectAbsentReason() {
        // 欠席の理由のアラートを生成する
        ArrayList<String> items = new ArrayList<String>(DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ABSENT_REASON, true));

        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
        mBuilder.title(R.string.reason_absence);
        mBuilder.items(items);
        mBuilder.alwaysCallSingleChoiceCallback();
        mBuilder.cancelable(true);
        mBuilder.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                dialog.dismiss();

                // Three paths: the free-text option opens an input dialog; the fixed suspension
                // label first asks for a suspension reason and type; any other item goes straight
                // to confirmation with an empty suspension reason and the ABSENT_REASON type.
                if (text.equals(getString(R.string.other_write_reson))) {
                    showTextInput(); //その他を選択
                } else if (text.equals("出席停止(感染症等)")) {
                    CommonDialogs.newSuspensionReasonDialog(view.getContext(), (suspensionReason, absentType) -> {
                        showAbsentConfirmDialog(text.toString(), suspensionReason.toString(), absentType);
                    });
                } else {
                    showAbsentConfirmDialog(text.toString(), "", DeviceInfo.SchoolCustomizeType.ABSENT_REASON); //事前リストから欠席理由を
                }
                return true;
            }
        });
        // The positive button carries the cancel label and only closes the list.
        mBuilder.positiveText(android.R.string.cancel);

        mBuilder.show();
    }

    /**
     * Empty input shows a toast and posts nothing. Non-empty text goes to confirmation as the
     * reason, with the ABSENT_REASON type.
     */
    private void showTextInput() {
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context);
        mBuilder.title(R.string.absent);
        mBuilder.content(R.string.prompt_reason_absence);
        mBuilder.inputType(InputType.TYPE_CLASS_TEXT);
        mBuilder.input("", null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (CheckStringUtils.isNotEmpty(input.toString())) {
                            showAbsentConfirmDialog(input.toString(), "", DeviceInfo.SchoolCustomizeType.ABSENT_REASON);
                        } else {
                            Toast.makeText(context, getString(R.string.please_insert), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        MaterialDialog dialog = mBuilder.build();
        dialog.show();
    }

    private void showAbsentConfirmDialog(String reason, String suspensionReason, DeviceInfo.SchoolCustomizeType absentType) {
        // Stops here, with nothing shown or posted, when the dummy check is true.
        if (DeviceInfo.checkIsDummy(context)) return;
        // For the suspension label, the dialog shows text built from suspensionReason instead of
        // the label. The reason passed to postAbsent is unchanged.
        String confirmText = reason.equals("出席停止(感染症等)") ? DeviceInfo.suspensionReasonText(suspensionReason, false) : reason;
        new SweetAlertDialog(context, 7)
                .setTitleText(getResources().getString(R.string.confirm))
                .setContentText(confirmText)
                .setCancelText(getResources().getString(R.string.cancel))
                .setConfirmText(getResources().getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();

                        postAbsent(childAttendanceTitleModel_V2.getChildId(), reason, suspensionReason, absentType);
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * Clearing first matters: parseData adds items only when the adapter is empty, so without this
     * the fetched list would never replace the old rows.
     */
    private void reloadData() {
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }

        parseData();
    }

    private void parseData() {
        startLoading();

        Map<String, Object> options = new HashMap<>();
        // The date is always the current time, so the list is today's, whatever selectDate holds.
        options.put("attendanceDate", String.valueOf(DeviceInfo.getCurrentMilliSecond()));
        options.put("roomId", DeviceInfo.getRoomId().toString());
        Client.API.getAttendanceChildList_v2(options).enqueue(new Callback<ChildAttendanceModel_V2>() {
            @Override
            public void onResponse(Call<ChildAttendanceModel_V2> call, Response<ChildAttendanceModel_V2> response) {
                stopLoading();
                mSwipeRefreshLayout1.setRefreshing(false);

                childAttendanceModel_V2 = response.body();
                // Items go in only when the adapter is still empty. If two fetches overlap after
                // one clear, the first response fills the grid and the second is skipped, which
                // avoids duplicate rows.
                if (adapter.getCount() == 0 && response.body() != null && response.body().getList().size() > 0) {
                    adapter.addItems(response.body().getList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ChildAttendanceModel_V2> call, Throwable t) {
                stopLoading();
                mSwipeRefreshLayout1.setRefreshing(false);
            }
        });
    }

    /**
     * Sends one entry whose start is selectDate. If the child already has a finish time, that time
     * is kept, so recording entry does not drop an existing leave. For example, an existing finish
     * F gives (selectDate, F), and no finish gives (selectDate, null). If several entries have a
     * finish, the last one wins.
     */
    protected void postAttend(String childId) {
        startLoading();

        ArrayList<AttendanceListModel> attendanceLists = new ArrayList<>();
        AttendanceListModel modelList = new AttendanceListModel(selectDate, null);

        for (ChildAttendanceTitleModelTimes_V2 attend : childAttendanceTitleModel_V2.getAttendanceList()) {
            if (attend.getFinishTime() > 0) {
                modelList = new AttendanceListModel(selectDate, attend.getFinishTime());
            }
        }

        attendanceLists.add(modelList);

        // The request carries the user token, the child's survey id, the current time and the
        // one-entry list.
        AttendanceArrayModel model = new AttendanceArrayModel(DeviceInfo.getUserToken(),
                childAttendanceTitleModel_V2.getChildSurveyId(),
                DeviceInfo.getCurrentMilliSecond(),
                attendanceLists);

        Client.API.postEditAttendanceArray(model).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();

                // On success the grid is reloaded, and exceptions thrown by that reload are
                // ignored.
                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), R.string.update_completed, Toast.LENGTH_SHORT).show();
                    try {
                        reloadData();
                    } catch (Exception e) {
                    }
                } else {
                    stopLoading();
                    Toast.makeText(getActivity(), R.string.failed_enter_room, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopLoading();
                Toast.makeText(getActivity(), R.string.failed_enter_room, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Mirror of postAttend: the finish is selectDate, and the last existing start time is kept.
     * For example, a start S gives (S, selectDate), and no start gives (null, selectDate).
     */
    protected void postLeave(String childId) {
        startLoading();

        ArrayList<AttendanceListModel> attendanceLists = new ArrayList<>();
        AttendanceListModel modelList = new AttendanceListModel(null, selectDate);

        for (ChildAttendanceTitleModelTimes_V2 attend : childAttendanceTitleModel_V2.getAttendanceList()) {
            if (attend.getStartTime() > 0) {
                modelList = new AttendanceListModel(attend.getStartTime(), selectDate);
            }
        }

        attendanceLists.add(modelList);

        AttendanceArrayModel model = new AttendanceArrayModel(DeviceInfo.getUserToken(),
                childAttendanceTitleModel_V2.getChildSurveyId(),
                DeviceInfo.getCurrentMilliSecond(),
                attendanceLists);

        Client.API.postEditAttendanceArray(model).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();

                if (response.isSuccessful()) {
                    Toast.makeText(getActivity(), R.string.update_completed, Toast.LENGTH_SHORT).show();
                    try {
                        reloadData();
                    } catch (Exception e) {
                    }
                } else {
                    stopLoading();
                    Toast.makeText(getActivity(), R.string.failed_exit_room, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopLoading();
                Toast.makeText(getActivity(), R.string.failed_exit_room, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Posts with the current time, not selectDate, so a picked time does not affect absence.
     */
    private void postAbsent(String childId, String reason, String suspensionReason, DeviceInfo.SchoolCustomizeType absentType) {
        startLoading();

        Client.API.postAbsent(childId, DeviceInfo.getCurrentMilliSecond(), reason, suspensionReason).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (!response.isSuccessful()) {
                    Toast.makeText(getActivity(), R.string.error_registration, Toast.LENGTH_SHORT).show();
                    return;
                }
                // CommonDialogs decides, from absentType, whether a document warning applies. A
                // null result means no warning is shown.
                SweetAlertDialog suspensionDocumentDialog = CommonDialogs.newSuspensionReasonDocumentWarningDialog(context, absentType);

                if (suspensionDocumentDialog != null) {
                    suspensionDocumentDialog.show();
                }
                Toast.makeText(getActivity(), R.string.post_success, Toast.LENGTH_SHORT).show();
                try {
                    reloadData();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the grid is reloaded and the error is reported.
                reloadData();
                Toast.makeText(getActivity(), R.string.error_registration, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Works on the stored child and the current time. A success toast and a reload follow only
     * when the response succeeds.
     */
    private void postDeleteAbsent() {
        startLoading();

        Client.API.postDeleteAbsent(childAttendanceTitleModel_V2.getChildId(), DeviceInfo.getCurrentMilliSecond()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (!response.isSuccessful()) {
                    Toast.makeText(getActivity(), R.string.error_registration, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getActivity(), R.string.post_success, Toast.LENGTH_SHORT).show();
                try {
                    reloadData();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                reloadData();
                Toast.makeText(getActivity(), R.string.error_registration, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Registered on the grid, but both callbacks are empty, so scrolling triggers no work here.
     */
    private class GridViewOnScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

}
