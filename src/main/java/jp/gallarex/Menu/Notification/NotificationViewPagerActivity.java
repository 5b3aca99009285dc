/*
 * Before the request, onCreate installs the toolbar as the action bar with an up arrow and calls
 * startLoading. It then fetches the notification list asynchronously through Client.API. Each
 * callback returns early if the activity is finishing; otherwise it calls stopLoading and either
 * puts a PageAdapter over the returned list on the ViewPager2 or shows a short failure toast.
 * PageAdapter inflates one notification_page per item, and PageHolder looks up its three TextViews
 * once, so binding only sets text. Until a reply arrives the pager has no adapter and shows no
 * pages.
 */
package jp.gallarex.Menu.Notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.NotificationModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages through the notifications from the server, one page each: title, date and contents.
 */
public class NotificationViewPagerActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_view_pager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.notifications);
        setSupportActionBar(toolbar);
        // Not null here because setSupportActionBar was just called; taps on the arrow reach
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Declared final so the anonymous callback below can use it once the reply arrives.
        final ViewPager2 viewPager = findViewById(R.id.viewPager);
        startLoading();
        Client.API.notifications().enqueue(new Callback<List<NotificationModel>>() {
            @Override
            public void onResponse(Call<List<NotificationModel>> call, Response<List<NotificationModel>> response) {
                // The reply can arrive after the user has left; returning here skips stopLoading,
                // the adapter and the toast for a closing screen.
                if (isFinishing()) return;
                stopLoading();
                // A successful status with no body counts as a failure, while an empty list gives
                // an adapter with zero pages and no message.
                if (response.isSuccessful() && response.body() != null) {
                    viewPager.setAdapter(new PageAdapter(response.body()));
                } else {
                    showLoadFailed();
                }
            }

            @Override
            public void onFailure(Call<List<NotificationModel>> call, Throwable t) {
                if (isFinishing()) return;
                stopLoading();
                showLoadFailed();
            }
        });
    }

    /**
     * Used by both the error-status path and the network-failure path, so both show the same
     * toast.
     */
    private void showLoadFailed() {
        Toast.makeText(this, R.string.failed_data_loading_description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up item finishes the screen; every item still goes on to the superclass, and
        // its result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    static class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        /**
         * Holds the response list itself, and getItemCount reads its size on each call.
         */
        private final List<NotificationModel> notifications;

        PageAdapter(List<NotificationModel> notifications) {
            this.notifications = notifications;
        }

        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the pager's RecyclerView adds the view itself;
            // ViewPager2 also throws unless each page fills it, so notification_page must match
            // its parent in both directions.
            return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_page, parent, false));
        }

        @Override
        public void onBindViewHolder(PageHolder holder, int position) {
            NotificationModel notification = notifications.get(position);
            holder.title.setText(notification.title);
            // The raw time value is passed through DeviceInfo.convertLongtoStringDate before
            // display rather than shown as a number.
            holder.date.setText(DeviceInfo.convertLongtoStringDate(notification.time));
            holder.contents.setText(notification.contents);
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }
    }

    /**
     * The three ids must exist in notification_page; otherwise the fields are null and
     * onBindViewHolder throws on setText.
     */
    static class PageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView contents;

        PageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textViewTitle);
            date = itemView.findViewById(R.id.textViewDate);
            contents = itemView.findViewById(R.id.textViewDesc);
        }
    }
}
