/*
 * Shows and edits one child's health records of a single kind, chosen by the integer page passed
 * in the intent: 0 sleep, 1 body temperature, 2 weight, 3 height, 4 allergies. onCreate binds the
 * views, computes a query window (dateAgo to today) and calls the matching parse method. That
 * method fetches records through Client.API, appends them to the grid adapter and keeps the
 * response in a model field. Tapping a cell stores its index in selectPosition and offers delete,
 * or for pages 1 to 3 also edit. The add button opens an input dialog that shares postDate with
 * the post methods, and writes finish in a success dialog that reloads the list after three
 * seconds, or in a failure dialog.
 */
package jp.gallarex.Menu.Healthy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.CircleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.API.HealthModel.AllergyModel;
import jp.gallarex.API.HealthModel.AllergyTitleModel;
import jp.gallarex.API.HealthModel.HeightModel;
import jp.gallarex.API.HealthModel.HeightModelTitle;
import jp.gallarex.API.HealthModel.SleepModel;
import jp.gallarex.API.HealthModel.SleepTitleModel;
import jp.gallarex.API.HealthModel.WeightModel;
import jp.gallarex.API.HealthModel.WeightModelTitle;
import jp.gallarex.API.TemperatureModel.TemperatureModel;
import jp.gallarex.API.TemperatureModel.TemperatureModelTitle;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Healthy.Adapter.EditHealthListAdapter;
import jp.gallarex.R;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.SimpleDatePicker;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * startLoading, stopLoading and changeStatusBarColor come from BaseAppCompatActivity. Retrofit
 * delivers enqueue callbacks on the Android main thread, so the callbacks below touch views and
 * the adapter directly.
 */
public class EditHealthListActivity extends BaseAppCompatActivity {

    /**
     * These view fields are injected by ButterKnife.bind in onCreate, so they are null until that
     * call has run.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.btnAddNew)
    CircleButton btnAddNew;
    @BindView(R.id.gridView)
    GridView gridView;

    /**
     * Created only in setGridViewAdapter, which onCreate calls only when the intent has extras;
     * reloadData checks it for null before clearing.
     */
    private EditHealthListAdapter adapter;

    /**
     * Record kind shown: 0 sleep, 1 temperature, 2 weight, 3 height, 4 allergy. The switches in
     * onCreate, btnAddNew, reloadData and the click handler all branch on it, and any other value
     * matches no case.
     */
    private int currentSelectPage;

    /**
     * Hold the last non-empty response for each kind, so that edit and delete can look up the
     * tapped record by selectPosition. reloadData sets the current kind's field to null, and a
     * load that returns an empty list leaves it null.
     */
    private TemperatureModel temperatureModel;
    private WeightModel weightModel;
    private HeightModel heightModel;
    private AllergyModel allergyModel;

    /**
     * Allergy names chosen in the current add flow. showAllergyInsertView replaces it with a new
     * list each time, and postAllergyNow sends one request per entry.
     */
    private List<String> selectAllergy;
    /**
     * Date of the record being added or edited, in the string form produced by DeviceInfo. It is
     * set to the current date on create and on each add, to the tapped record's date when editing,
     * and to the picked date after "change date".
     */
    private String postDate;
    /**
     * Bounds of the load window as "yyyy-MM-dd" strings: today uses offset 0 and dateAgo offset
     * -360. Both are computed once in onCreate and turned into long values by
     * DeviceInfo.convertStringToLong before each request, including on reload.
     */
    private String dateAgo;
    private String today;

    /**
     * Index of the last tapped grid cell. Edit and delete for temperature, weight, height and
     * allergy read the model list at this index, so they depend on the grid rows being in the same
     * order as that list.
     */
    private int selectPosition = 0;


    /**
     * Builds the intent that opens this screen for one record kind. The extra key must match the
     * one read in onCreate, and the page value follows the mapping on currentSelectPage.
     */
    public static Intent createIntent(Context context, int currentSelectPage) {
        Intent intent = new Intent(context, EditHealthListActivity.class);
        intent.putExtra("currentSelectPage", currentSelectPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_healthy);
        // Must run after setContentView and before any bound view field is used, including in
        // setUpToolbar and setSwipRefresh.
        ButterKnife.bind(this);

        setUpToolbar();
        setSwipRefresh();

        // The add dialogs show postDate in their title, so it needs a value before the first
        // dialog opens.
        postDate = DeviceInfo.getCurrentDate();

        today = DeviceInfo.getCalculatedDate("yyyy-MM-dd", 0);
        dateAgo =  DeviceInfo.getCalculatedDate("yyyy-MM-dd", -360);


        // Without extras, no adapter is attached and no data loads, and currentSelectPage stays at
        // its default 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentSelectPage = extras.getInt("currentSelectPage");

            // The adapter is created before the parse call, so the response callback has a target
            // for addItems.
            setGridViewAdapter(currentSelectPage);

            switch (currentSelectPage) {
                case 0:
                    toolbar.setTitle(getString(R.string.sleeping_hours));
                    parseSleep();
                    break;
                case 1:
                    toolbar.setTitle(getString(R.string.body_temperature));
                    parseTemperature();
                    break;
                case 2:
                    toolbar.setTitle(getString(R.string.weight));
                    parseWeight();
                    break;
                case 3:
                    toolbar.setTitle(getString(R.string.height));
                    parseHeight();
                    break;
                case 4:
                    toolbar.setTitle(getString(R.string.allergies));
                    parseAllergy();
                    // Calls DeviceInfo.parseCustomizeCategories for the allergy type, the same
                    // type showAllergyInsertView later reads its choice list from.
                    DeviceInfo.parseCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY);
                    break;
            }

        }


    }

    private void setUpToolbar() {
        changeStatusBarColor(getResources().getColor(R.color.BASE_PASTLEBLUE));
        setSupportActionBar(toolbar);
        // getSupportActionBar is set by the line above. The home arrow it enables is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setSwipRefresh() {
        // Pull-to-refresh calls reloadData. Each parse callback turns the refresh indicator off on
        // both response and failure.
        mSwipeRefreshLayout.setColorScheme(R.color.BASE_PASTLEBLUE, R.color.BASE_PURPPLE,
                R.color.BASE_RED, R.color.BASE_BLUE);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

    }

    private void setGridViewAdapter(int currentSelectPage) {
        adapter = new EditHealthListAdapter(this, currentSelectPage);

        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new GridViewOnScrollListener());
        // The listener captures the page passed in. The inner dialogs run a delete or edit only
        // when their button is pressed, not on the tap itself.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                // Stored before the dialog opens, because the edit and delete methods reached from
                // its buttons read it later.
                selectPosition = position;

                // Sleep and allergy records offer only delete here; btnAddNew's toast sends sleep
                // entries to the diary, and no allergy edit path exists.
                if (currentSelectPage == 0 || currentSelectPage == 4) {
                    new SweetAlertDialog(EditHealthListActivity.this, 7)
                            .setTitleText(toolbar.getTitle().toString())
                            .setContentText(getString(R.string.please_select))
                            .setConfirmText(getString(R.string.delete))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    switch (currentSelectPage) {
                                        case 0:
                                            // Sleep delete passes the tapped position and reads
                                            // the record from the adapter, since no sleep model is
                                            // kept.
                                            postDeleteSleep(position);
                                            break;
                                        case 4:
                                            postDeleteAllergy();
                                            break;
                                    }

                                }
                            })
                            .show();
                } else {
                    // Temperature, weight and height offer edit as the confirm button and delete
                    // as the neutral button.
                    new SweetAlertDialog(EditHealthListActivity.this, 7)
                            .setTitleText(toolbar.getTitle().toString())
                            .setContentText(getString(R.string.please_select))
                            .setConfirmText(getString(R.string.edit))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    switch (currentSelectPage) {
                                        case 1:
                                            // Edit mode prefills the dialog with the record at
                                            // selectPosition and adopts that record's date as
                                            // postDate.
                                            showTemperatureInsertView(true);
                                            break;
                                        case 2:
                                            showWeightInsertView(true);
                                            break;
                                        case 3:
                                            showHeightInsertView(true);
                                            break;
                                    }
                                }
                            })
                            .setNeutralText(getString(R.string.delete))
                            .setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();

                                    switch (currentSelectPage) {
                                        case 0:
                                            postDeleteSleep(position);
                                            break;
                                        case 1:
                                            postDeleteTemperature();
                                            break;
                                        case 2:
                                            postDeleteWeight();
                                            break;
                                        case 3:
                                            postDeleteHeight();
                                            break;
                                    }
                                }
                            })
                            .show();
                }
            }
        });

    }

    @OnClick(R.id.btnAddNew)
    public void btnAddNew() {

        // Returns without any action when DeviceInfo.checkIsDummy reports true for this context.
        if (DeviceInfo.checkIsDummy(this))return;

        // Reset here so a date from an earlier edit or date pick does not carry into a new record.
        postDate = DeviceInfo.getCurrentDate();

        switch (currentSelectPage) {
            case 0:
                // Sleep has no add dialog on this screen; only the toast is shown.
                Toast.makeText(EditHealthListActivity.this, getString(R.string.add_from_diary), Toast.LENGTH_LONG).show();
                break;
            case 1:
                showTemperatureInsertView(false);
                break;
            case 2:
                showWeightInsertView(false);
                break;
            case 3:
                showHeightInsertView(false);
                break;
            case 4:
                showAllergyInsertView(false);
                break;
        }
    }

    /**
     * Opens the temperature input. With isEdit, it prefills the value of the record at
     * selectPosition and takes that record's date. OK posts through postTemperature using
     * postDate, and "change date" opens a picker that reopens this dialog with the new date.
     */
    private void showTemperatureInsertView(boolean isEdit) {

        String initValue = null;

        if (isEdit) {
            // Reads the model kept by parseTemperature. The grid only has cells to tap after a
            // non-empty load has set it.
            TemperatureModelTitle tempSelected = temperatureModel.getList().get(selectPosition);
            postDate = DeviceInfo.convertLongtoStringDate(tempSelected.getDate());
            initValue = tempSelected.getTemperature();
        }

        // The title carries postDate on a second line, so the day the value will be stored under
        // is visible.
        new MaterialDialog.Builder(this)
                .title(getString(R.string.tempreature_c) + "\n" + postDate)
                .content(getString(R.string.input_only_number))
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("36.5", isEdit ? initValue : null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String data = input.toString();
                        // tempValidation's result is compared with the input: a result equal to
                        // the input counts as valid and is posted, and any other string is shown
                        // as the error. For example, typing "36.5" posts only if the call returns
                        // "36.5" unchanged.
                        String errorMsg = CheckStringUtils.tempValidation(EditHealthListActivity.this, data);
                        if (data.equals(errorMsg)) {
                            postTemperature(data);
                        } else {
                            Toast.makeText(EditHealthListActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .positiveText(android.R.string.ok)
                .neutralText(R.string.change_date)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                        new SimpleDatePicker(EditHealthListActivity.this, new SimpleDatePicker.OnDateSetListener() {
                            @Override
                            public void onDateSet(Calendar calendar) {
                                postDate = DeviceInfo.convertDateToStringDate(calendar.getTime());
                                // Reopens with false, so the title shows the new date but the
                                // field starts empty, even when the dialog was first opened to
                                // edit.
                                showTemperatureInsertView(false);
                            }
                        }).show();

                    }
                })
                .show();
    }

    /**
     * Works like the temperature dialog, but validation is local. Empty text, or text that
     * CheckStringUtils.isFloatNum rejects, shows a toast; otherwise the text is posted as typed
     * via postWeight.
     */
    private void showWeightInsertView(boolean isEdit) {

        String initValue = null;
        if (isEdit) {
            WeightModelTitle weightTitle = weightModel.getList().get(selectPosition);
            postDate = DeviceInfo.convertLongtoStringDate(weightTitle.getDate());
            // Concatenating with "" turns the stored weight into the prefill text.
            initValue = weightTitle.getWeight() + "";
        }

        new MaterialDialog.Builder(this)
                .title(getString(R.string.weight_kg) + "\n" + postDate)
                .content(getString(R.string.input_only_number))
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("12.0", isEdit ? initValue : null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Empty text is tested before isFloatNum is called; either failing case
                        // gives the same toast and sends no request.
                        if (input.toString().isEmpty() || !CheckStringUtils.isFloatNum(input.toString())) {
                            Toast.makeText(EditHealthListActivity.this, getString(R.string.input_only_number), Toast.LENGTH_SHORT).show();
                        } else {
                            postWeight(input.toString());
                        }
                    }
                })
                .positiveText(android.R.string.ok)
                .neutralText(getString(R.string.change_date))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                        new SimpleDatePicker(EditHealthListActivity.this, new SimpleDatePicker.OnDateSetListener() {
                            @Override
                            public void onDateSet(Calendar calendar) {
                                postDate = DeviceInfo.convertDateToStringDate(calendar.getTime());
                                showWeightInsertView(false);
                            }
                        }).show();
                    }
                })
                .show();
    }

    /**
     * Same structure as the weight dialog, with values posted through postHeight.
     */
    private void showHeightInsertView(boolean isEdit) {

        String initValue = null;

        if (isEdit) {
            HeightModelTitle heightTitle = heightModel.getList().get(selectPosition);
            postDate = DeviceInfo.convertLongtoStringDate(heightTitle.getDate());
            initValue = heightTitle.getHeight() + "";
        }

        new MaterialDialog.Builder(this)
                .title(getString(R.string.height_cm) + "\n" + postDate)
                .content(getString(R.string.input_only_number))
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .input("96.2", isEdit ? initValue : null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (input.toString().isEmpty() || !CheckStringUtils.isFloatNum(input.toString())) {
                            Toast.makeText(EditHealthListActivity.this, R.string.input_only_number, Toast.LENGTH_SHORT).show();
                        } else {
                            postHeight(input.toString());
                        }
                    }
                })
                .positiveText(android.R.string.ok)
                .neutralText(R.string.change_date)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

                        new SimpleDatePicker(EditHealthListActivity.this, new SimpleDatePicker.OnDateSetListener() {
                            @Override
                            public void onDateSet(Calendar calendar) {
                                postDate = DeviceInfo.convertDateToStringDate(calendar.getTime());
                                showHeightInsertView(false);
                            }
                        }).show();
                    }
                })
                .show();
    }

    /**
     * Lists the allergy categories from DeviceInfo.getCustomizeCategories as a multi-choice;
     * isEdit is not read. Picking the "other" entry opens a free-text dialog instead of being
     * posted, while all other picks are collected into selectAllergy.
     */
    private void showAllergyInsertView(boolean isEdit) {

        ArrayList<CharSequence> items = new ArrayList<>(DeviceInfo.getCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY, true));
        // A fresh list per dialog, so picks from a previous add flow are not posted again.
        selectAllergy = new ArrayList<>();

        new MaterialDialog.Builder(this)
                .title(R.string.allergy)
                .items(items)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // An empty selection only shows a toast; nothing is posted.
                        if (which.length <= 0) {
                            Toast.makeText(EditHealthListActivity.this, getText(R.string.please_insert), Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            boolean otherSelected = false;

                            String otherText = getString(R.string.other);
                            // Checked against both the current string and the one from
                            // DeviceInfo.getOppositeString, so the "other" entry is recognized in
                            // either form the category list holds.
                            String oppositeOtherText = DeviceInfo.getOppositeString(EditHealthListActivity.this, R.string.other);

                            for (int i = 0; i < which.length; i++) {
                                // text holds the labels of the chosen items in step with which, so
                                // the same i indexes both.
                                String selectedString = text[i].toString();
                                if (selectedString.equals(otherText) || selectedString.equals(oppositeOtherText)) {
                                    otherSelected = true;
                                } else {
                                    selectAllergy.add(text[i].toString());
                                }
                            }

                            // For example, picking "milk" and "other" puts "milk" in selectAllergy
                            // and opens the text dialog. That dialog appends its entry and then
                            // posts the whole list together.
                            if (otherSelected) {
                                showAllergyTextInputView();
                            } else {
                                postAllergyNow();
                            }
                            return true; // allow selection
                        }
                    }
                })
                .positiveText(R.string.select)
                .negativeText(android.R.string.cancel)
                .show();
    }

    /**
     * Free-text entry for the "other" choice. Non-empty text is appended to selectAllergy and the
     * whole list is posted; empty text shows a toast and posts nothing, including the earlier
     * picks.
     */
    private void showAllergyTextInputView() {

        new MaterialDialog.Builder(this)
                .title(R.string.allergy)
                .content(R.string.input_allergy)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.example_food), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        if (!input.toString().isEmpty()) {
                            selectAllergy.add(input.toString());
                            postAllergyNow();
                        } else {
                            Toast.makeText(EditHealthListActivity.this, getString(R.string.input_value), Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .show();
    }

    /**
     * Clears the grid first, because every parse appends to the adapter; without the clear, a
     * refresh would double the rows. The model field is also set to null, so a load that returns
     * nothing leaves no earlier records for the edit and delete lookups.
     */
    private void reloadData() {

        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }


        switch (currentSelectPage) {
            case 0:
                // No sleep model is kept, so only the adapter needs clearing.
                parseSleep();
                break;
            case 1:
                temperatureModel = null;
                parseTemperature();
                break;
            case 2:
                weightModel = null;
                parseWeight();
                break;
            case 3:
                heightModel = null;
                parseHeight();
                break;
            case 4:
                allergyModel = null;
                parseAllergy();
                DeviceInfo.parseCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY);
                break;

        }


    }


    // sleep
    private void parseSleep() {
        startLoading();
        // Integer.parseInt throws NumberFormatException if DeviceInfo.getChildId is not numeric.
        // The window bounds come from the strings fixed in onCreate.
        Client.API.sleepData(Integer.parseInt(DeviceInfo.getChildId()), DeviceInfo.convertStringToLong(dateAgo), DeviceInfo.convertStringToLong(today), "DESC")
                .enqueue(new Callback<SleepModel>() {
                    @Override
                    public void onResponse(Call<SleepModel> call, Response<SleepModel> response) {
                        // The loading and refresh indicators are stopped before the body is read,
                        // so they stop even when reading it fails.
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        // A null body or list throws inside the try and is swallowed, leaving the
                        // grid as it was; an empty list adds nothing.
                        try {
                            if (response.body().getList().size() > 0) {

                                SleepModel data = response.body();

                                // addItems appends, which is why reloadData clears the adapter
                                // first.
                                adapter.addItems(data.getList());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onFailure(Call<SleepModel> call, Throwable throwable) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    private void postDeleteSleep(int position) {
        startLoading();

        // Reads the record from the adapter rather than from a model field; the cast holds while
        // the adapter was built for page 0.
        SleepTitleModel selected = (SleepTitleModel) adapter.getItem(position);

        // Sleep records are deleted by child id and record date.
        Client.API.postDeleteSleep(Integer.parseInt(DeviceInfo.getChildId()), selected.getDate()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    showUpdateCompleted();
                } else {
                    showUpdateFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                stopLoading();
                showUpdateFailed();
            }
        });

    }


    // temperature
    private void parseTemperature() {
        startLoading();
        Client.API.getTemperatureData(Integer.parseInt(DeviceInfo.getChildId()), DeviceInfo.convertStringToLong(dateAgo), DeviceInfo.convertStringToLong(today), "DESC", "MAX")
                .enqueue(new Callback<TemperatureModel>() {
                    @Override
                    public void onResponse(Call<TemperatureModel> call, Response<TemperatureModel> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        try {
                            if (response.body().getList().size() > 0) {

                                // Kept for the edit and delete lookups by selectPosition.
                                temperatureModel = response.body();

                                adapter.addItems(temperatureModel.getList());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onFailure(Call<TemperatureModel> call, Throwable throwable) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                });

    }

    /**
     * Posts one temperature for postDate. The success path reloads the list after three seconds,
     * so the new value appears in the grid.
     */
    private void postTemperature(String temperature) {
        startLoading();

        long date;
        // A record for today is stamped with the current time in milliseconds, while any other day
        // is converted from postDate by convertStringToLong.
        if (DeviceInfo.isCurrentDate(postDate)) {
            //to now
            date = DeviceInfo.getCurrentMilliSecond();
        } else {
            date = DeviceInfo.convertStringToLong(postDate);
        }
        Client.API.postTemperature(Integer.parseInt(DeviceInfo.getChildId()), date, temperature).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                // isSuccessful is false for a non-2xx status, and a network error reaches
                // onFailure instead; both paths show the failure dialog.
                if (response.isSuccessful()) {
                    showUpdateCompleted();
                } else {
                    showUpdateFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                stopLoading();
                showUpdateFailed();
            }
        });

    }

    private void postDeleteTemperature() {
        startLoading();

        // The record is identified by its date from the loaded list; the request sends child id
        // and that date.
        TemperatureModelTitle selected = temperatureModel.getList().get(selectPosition);

        Client.API.postDeleteTemperature(Integer.parseInt(DeviceInfo.getChildId()), selected.getDate()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    showUpdateCompleted();
                } else {
                    showUpdateFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                stopLoading();
                showUpdateFailed();
            }
        });

    }


    // weight
    private void parseWeight() {
        startLoading();
        Client.API.weightData(Integer.parseInt(DeviceInfo.getChildId()), DeviceInfo.convertStringToLong(dateAgo), DeviceInfo.convertStringToLong(today), "DESC")
                .enqueue(new Callback<WeightModel>() {
                    @Override
                    public void onResponse(Call<WeightModel> call, Response<WeightModel> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        try {
                            if (response.body().getList().size() > 0) {
                                weightModel = response.body();
                                adapter.addItems(weightModel.getList());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onFailure(Call<WeightModel> call, Throwable throwable) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                });

    }

    private void postWeight(String weight) {
        startLoading();

        // Unlike postTemperature, postDate is always converted here and the current time is never
        // used; the weight text goes as typed.
        Client.API.postWeight(Integer.parseInt(DeviceInfo.getChildId()), DeviceInfo.convertStringToLong(postDate), weight)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        stopLoading();
                        if (response.isSuccessful()) {
                            showUpdateCompleted();
                        } else {
                            showUpdateFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        stopLoading();
                        showUpdateFailed();
                    }
                });

    }

    private void postDeleteWeight() {
        startLoading();

        WeightModelTitle selected = weightModel.getList().get(selectPosition);

        Client.API.postDeleteWeight(Integer.parseInt(DeviceInfo.getChildId()), selected.getDate())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        stopLoading();
                        if (response.isSuccessful()) {
                            showUpdateCompleted();
                        } else {
                            showUpdateFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        stopLoading();
                        showUpdateFailed();
                    }
                });

    }


    // Height
    private void parseHeight() {
        startLoading();
        // Same window and "DESC" argument as the sleep and weight loads.
        Client.API.heightData(Integer.parseInt(DeviceInfo.getChildId()), DeviceInfo.convertStringToLong(dateAgo), DeviceInfo.convertStringToLong(today), "DESC")
                .enqueue(new Callback<HeightModel>() {
                    @Override
                    public void onResponse(Call<HeightModel> call, Response<HeightModel> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        try {
                            if (response.body().getList().size() > 0) {
                                heightModel = response.body();
                                adapter.addItems(heightModel.getList());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onFailure(Call<HeightModel> call, Throwable throwable) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                });

    }

    private void postHeight(String height) {
        startLoading();
        // Like postWeight, this always converts postDate for the timestamp.
        Client.API.postHeight(Integer.parseInt(DeviceInfo.getChildId()), DeviceInfo.convertStringToLong(postDate), height)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        stopLoading();
                        if (response.isSuccessful()) {
                            showUpdateCompleted();
                        } else {
                            showUpdateFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        stopLoading();
                        showUpdateFailed();
                    }
                });
    }

    private void postDeleteHeight() {
        startLoading();

        HeightModelTitle selected = heightModel.getList().get(selectPosition);

        Client.API.postDeleteHeight(Integer.parseInt(DeviceInfo.getChildId()), selected.getDate()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();
                if (response.isSuccessful()) {
                    showUpdateCompleted();
                } else {
                    showUpdateFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                stopLoading();
                showUpdateFailed();
            }
        });

    }


    // Allergy
    private void parseAllergy() {
        startLoading();
        // Allergies are loaded without the date window; only the child id is sent.
        Client.API.allergyList(Integer.parseInt(DeviceInfo.getChildId()))
                .enqueue(new Callback<AllergyModel>() {
                    @Override
                    public void onResponse(Call<AllergyModel> call, Response<AllergyModel> response) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                        try {
                            if (response.body().getList().size() > 0) {
                                allergyModel = response.body();
                                adapter.addItems(allergyModel.getList());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onFailure(Call<AllergyModel> call, Throwable throwable) {
                        stopLoading();
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                });

    }

    /**
     * Starts the loading indicator once and sends one request per name. Each request carries its
     * own index and the last index, so only the last response closes the indicator.
     */
    private void postAllergyNow() {
        startLoading();

        for (int i = 0; i < selectAllergy.size(); i++) {
            postAllergy(selectAllergy.get(i), i, selectAllergy.size() - 1);
        }


    }

    /**
     * index and total are positions in selectAllergy, and total is size minus one, i.e. the last
     * index. For three picks, total is 2 and only index 2 reports. A failure on any request stops
     * the loading indicator and shows the failure dialog.
     */
    private void postAllergy(String allergy, int index, int total) {
        // Requests are enqueued back to back without waiting, so their responses may arrive in any
        // order; the result shown on success follows only the response for index total.
        Client.API.postAllergy(Integer.parseInt(DeviceInfo.getChildId()), allergy).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Responses for earlier indices are dropped here, including ones with an
                // unsuccessful status.
                if (index == total) {
                    stopLoading();
                    if (response.isSuccessful()) {
                        showUpdateCompleted();
                    } else {
                        showUpdateFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                stopLoading();
                showUpdateFailed();
            }
        });
    }


    private void postDeleteAllergy() {
        startLoading();

        // Allergies are deleted by their allergy id, not by date.
        AllergyTitleModel selected = allergyModel.getList().get(selectPosition);

        Client.API.deleteAllergy(Integer.parseInt(DeviceInfo.getChildId()), selected.getAllergyId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopLoading();

                if (response.isSuccessful()) {
                    showUpdateCompleted();
                } else {
                    showUpdateFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                stopLoading();
                showUpdateFailed();
            }
        });
    }

    /**
     * Shows a success dialog, then after 3000 ms dismisses it and calls reloadData, so the grid
     * shows the server's records after each write. new Handler() binds to the calling thread's
     * looper, which is the main thread for these callbacks.
     */
    private void showUpdateCompleted() {
        final SweetAlertDialog dialog = new SweetAlertDialog(EditHealthListActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(R.string.update_completed));
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissWithAnimation();
                reloadData();

            }
        }, 3000);
    }

    /**
     * The failure dialog closes after 3000 ms without a reload, so the grid keeps its current
     * rows.
     */
    private void showUpdateFailed() {
        final SweetAlertDialog dialog = new SweetAlertDialog(EditHealthListActivity.this, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText(getString(R.string.update_failed));
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismissWithAnimation();

            }
        }, 3000);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow closes the screen; the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Attached to the grid in setGridViewAdapter; both callbacks have empty bodies, so scrolling
     * triggers no code here.
     */
    private class GridViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

}
