/*
 * Shows a list of notification entries passed in as JSON and routes a tap either to the diary
 * screen or to the notification pager. A caller uses startActivity, which serializes the model
 * into the intent. onCreate finishes at once if that extra is empty; otherwise it parses the model
 * and builds the list. Entries of type "DIARY" store the child id and name in DeviceInfo before
 * the diary screen opens, and that screen is then built from the stored name. The delete menu item
 * asks for confirmation, calls the clear-notifications API, and closes the screen shortly after a
 * successful response.
 */
package jp.gallarex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.CheckNofityModel.CheckNofityTitleModel;
import jp.gallarex.API.Client;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Notification.NotificationViewPagerActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.adapter.HeaderFooterAdapter;
import jp.gallarex.utils.Check.CheckStringUtils;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;
import jp.gallarex.utils.ItemClickSupport;
import jp.gallarex.utils.SimpleDividerItemDecoration;
import jp.gallarex.utils.ViewRelease;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotifyListActivity extends BaseAppCompatActivity {

    /**
     * Views below are filled by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.root)
    RelativeLayout root;
    /**
     * Intent extra key under which the model travels as a JSON string.
     */
    public static final String CHECK_NOTIFICATION_MODEL = "CHECK_NOTIFICATION_MODEL";
    /**
     * Parsed model. The adapter and the click handler both read its list, so they index the same
     * entries.
     */
    private CheckNofityModel checkNofityModel;

    /**
     * pruneList is called on the caller's model before serialization, so the JSON carries the list
     * in whatever form pruneList leaves it.
     */
    public static void startActivity(Activity activity, CheckNofityModel checkNofityModel) {
        Intent intent = new Intent(activity, NotifyListActivity.class);
        checkNofityModel.pruneList();
        intent.putExtra(CHECK_NOTIFICATION_MODEL, GsonUtil.toJson(checkNofityModel));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind and the toolbar setup, because both rely
        // on the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        ButterKnife.bind(this);
        initUpToolbar();
        // With no model extra there is nothing to show, so the screen closes right away.
        if (CheckStringUtils.isEmpty(getIntent().getStringExtra(CHECK_NOTIFICATION_MODEL))) {
            this.finish();
        } else {
            setRecycleViewAdapter();
        }
    }

    /**
     * setSupportActionBar must run before getSupportActionBar; otherwise the action bar is not
     * this toolbar and the up-arrow calls act on the wrong bar. The title is blanked so the
     * toolbar shows no text.
     */
    private void initUpToolbar() {
        toolbar.setTitle("");
        changeStatusBarColor(getResources().getColor(R.color.darkGray));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * The model is parsed again from the intent here, not passed in, so the list always matches
     * the extra that started this screen.
     */
    private void setRecycleViewAdapter() {
        checkNofityModel = GsonUtil.fromJson(getIntent().getStringExtra(CHECK_NOTIFICATION_MODEL), CheckNofityModel.class);
        MyAdapter mAdapter = new MyAdapter(checkNofityModel.getList());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The tapped position indexes checkNofityModel's list directly, the same list the
                // adapter was given.
                CheckNofityTitleModel checkNofityTitleModel = checkNofityModel.getList().get(position);
                if (checkNofityTitleModel.getType().equals("DIARY")) {
                    // The child id and name are saved before the diary screen starts, because
                    // startDiaryActivity reads the name back from DeviceInfo.
                    DeviceInfo.setChildId(checkNofityTitleModel.getChildId());
                    DeviceInfo.setChildName(checkNofityTitleModel.getUserName());
                    startDiaryActivity();
                } else {
                    startNotificationViewPagerActivity();
                }
            }
        });
    }


    /**
     * Adapter over the notification entries. It keeps the list reference it was given and does not
     * copy it.
     */
    class MyAdapter extends HeaderFooterAdapter<NotificationViewHolder> {

        List<CheckNofityTitleModel> checkNofityTitleModels;

        public MyAdapter(List<CheckNofityTitleModel> checkNofityModelList) {
            checkNofityTitleModels = checkNofityModelList;
        }

        @Override
        protected NotificationViewHolder onCreateItemViewHolder(ViewGroup parent,
                                                                int position) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new NotificationViewHolder(inflater.inflate(R.layout.notification_list_cell, parent, false));
        }

        @Override
        protected void onBindItemViewHolder(NotificationViewHolder holder, int position) {
            CheckNofityTitleModel checkNofityItem = checkNofityTitleModels.get(position);
            String userType = "";
            if (checkNofityItem.getUserType().equals("GUARDIAN")) {
                userType = " (" + getString(R.string.guardian) + ")";
            } else if (checkNofityItem.getUserType().equals("TEACHER")) {
                userType = " (" + getString(R.string.teacher) + ")";
            } else if (checkNofityItem.getUserType().equals("DIRECTOR")) {
                userType = " (" + getString(R.string.director) + ")";
            } else if (checkNofityItem.getUserType().equals("SERVICE")) {
                userType = " (" + getString(R.string.official) + ")";
            }

            // An empty user name is shown as the assistant, with the bundled bot image and no
            // network load.
            if (checkNofityItem.getUserName().isEmpty()) {
                holder.textViewName.setText(getString(R.string.assistant));
                holder.imageViewAvatar.setImageResource(R.drawable.bot);
            } else {
                holder.textViewName.setText(checkNofityItem.getUserName() + userType);
                // The avatar URL is the image server domain followed by the entry's thumbnail
                // path. The image is resized to a square of thumbnailSize on each side and
                // center-cropped, with a placeholder shown while loading.
                CustomPicasso.getImageLoader(NotifyListActivity.this)
                        .load(DeviceInfo.getServerDomainImage() + checkNofityItem.getAvatarUrlThumb())
                        .placeholder(R.drawable.loading_pic)
                        .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                        .centerCrop()
                        .into(holder.imageViewAvatar);
            }
            holder.textViewDate.setText(DeviceInfo.convertLongtoStringDate(checkNofityItem.getTime()));

            /* New diary arrived. */
            if (checkNofityItem.getType().equals("DIARY")) {
                holder.textViewDesc.setText(getText(R.string.new_diary));
            } else {
                holder.textViewDesc.setText(getText(R.string.new_notification));
            }
        }

        @Override
        protected int getAdapterItemCount() {
            return checkNofityTitleModels.size();
        }
    }

    /**
     * Looks up the row's views once per holder, so binding a row does not search the view tree
     * again.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final TextView textViewName;
        private final TextView textViewDate;
        private final TextView textViewDesc;
        private final CircleImageView imageViewAvatar;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewDesc = itemView.findViewById(R.id.textViewDesc);
            imageViewAvatar = itemView.findViewById(R.id.imageViewAvatar);
        }
    }

    private void startDiaryActivity() {
        // Uses the child name stored in DeviceInfo by the click handler just before this call.
        startActivity(DiaryActivity.createIntent(this, DeviceInfo.getChildName()));
    }

    private void startNotificationViewPagerActivity() {
        startActivity(new Intent(this, NotificationViewPagerActivity.class));
    }

    /************** clear all notification ****************/
    private void showDeleteView() {
        // Confirming closes the dialog and then starts the clear request. Cancelling leaves the
        // list as it is.
        new SweetAlertDialog(NotifyListActivity.this, 6)
                .setTitleText(getString(R.string.delete))
                .setContentText(getString(R.string.delete_all_notify))
                .setConfirmText(getString(R.string.ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        postClearAll();
                    }
                })
                .show();
    }

    private void postClearAll() {
        // The loading indicator is stopped in both callbacks, except when the activity is already
        // finishing.
        startLoading();
        Client.API.postClearNotify("dummy").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A response that arrives after the screen started closing is ignored, so no
                // dialog is shown on a finishing activity.
                if (isFinishing()) return;
                stopLoading();
                // A non-success response only stops the loading indicator; no dialog appears and
                // the screen stays open.
                if (response.isSuccessful()) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                            NotifyListActivity.this, SweetAlertDialog.SUCCESS_TYPE
                    );

                    sweetAlertDialog.setTitleText(getString(R.string.finish));
                    sweetAlertDialog.setContentText(getString(R.string.mark_all_as_read));
                    sweetAlertDialog.show();
                    // After 2500 ms (2.5 s) the dialog is dismissed and the screen closes, since
                    // every item has been cleared, unless the user has already left it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) return;
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    }, 2500);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isFinishing()) return;
                stopLoading();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NotifyListActivity.this,
                        SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.failed));
                sweetAlertDialog.setContentText(getString(R.string.failed_delete));
                sweetAlertDialog.show();
                // On failure the error dialog closes itself after 2500 ms, but the screen stays
                // open so the user can try again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }, 2500);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the delete menu, whose action_delete item opens the confirmation dialog.
        getMenuInflater().inflate(R.menu.delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recolors the action_update title white over its full length. If the item is absent,
        // findItem returns null, the exception is caught, and the menu is left unchanged.
        try {
            MenuItem updateMenu = menu.findItem(R.id.action_update);
            Spannable s = new SpannableString(updateMenu.getTitle());
            s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
            updateMenu.setTitle(s);
        } catch (Exception e) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and delete opens the confirmation. Both cases still fall through
        // to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_delete) {
            showDeleteView();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawables under root are released after the superclass has run its own teardown.
        ViewRelease.unbindDrawables(root);
        System.gc();
    }
}
