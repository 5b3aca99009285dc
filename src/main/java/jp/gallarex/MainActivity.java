/*
 * The signed-in user's home screen. It binds its views once in onCreate, then on every onResume
 * fires three independent Retrofit requests: temperatures, notifications and albums. Each callback
 * first checks isFinishing() and then updates only its own views, so the three may land in any
 * order. checkNofityModel is shared between the notification request and the notification row's
 * click: the click either opens the cached list or fetches it first and opens it on arrival. The
 * other rows and the staff-only menu items just start their screens.
 */
package jp.gallarex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.gallarex.API.CheckNofityModel.CheckNofityModel;
import jp.gallarex.API.Client;
import jp.gallarex.API.Model.AlbumModel;
import jp.gallarex.API.TemperatureModel.TemperatureModel;
import jp.gallarex.API.TemperatureModel.TemperatureModelTitle;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.Menu.Album.AlbumActivity;
import jp.gallarex.Menu.Calendar.CalendarActivity;
import jp.gallarex.Menu.Diary.DiaryActivity;
import jp.gallarex.Menu.Food.FoodMenuActivity;
import jp.gallarex.Menu.Healthy.EditHealthListActivity;
import jp.gallarex.Menu.Notification.AddNewBlogNotifyActivity;
import jp.gallarex.TeacherActivity.AttendanceActivity;
import jp.gallarex.utils.DeviceInfo;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's home: the child's temperature over the last 30 days, the unread
 * notification count, and a row for each screen. Staff also get attendance and new post in the
 * toolbar menu. Everything is reloaded in onResume.
 */
public class MainActivity extends BaseAppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; they are null before that call.
     */
    @BindView(R.id.chart) LineChartView chart;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.textViewTempreture) TextView textViewTempreture;
    @BindView(R.id.noDataTextView) TextView noDataTextView;
    @BindView(R.id.rlNotificationView) RelativeLayout rlNotificationView;
    @BindView(R.id.icIcon) IconicsImageView icIcon;
    @BindView(R.id.tvNotification) TextView tvNotification;
    @BindView(R.id.tvAlbum) TextView tvAlbum;
    @BindView(R.id.buttonQR) Button buttonQR;

    /**
     * The latest successfully fetched and pruned notifications, or null until the first success;
     * rlNotificationView() uses null to decide whether to fetch before opening the list.
     */
    private CheckNofityModel checkNofityModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);
        changeStatusBarColor(getResources().getColor(R.color.BASE_BLUE));
        // Set here so that getSupportActionBar() in onResume, which always runs after onCreate,
        // returns this toolbar.
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, so the title tracks DeviceInfo's current child name.
        getSupportActionBar().setTitle(DeviceInfo.getChildName());
        loadTemperature();
        // false makes this a silent background refresh: no toast on failure and no list opening on
        // success.
        loadNotify(false);
        loadAlbumCount();
    }

    private void loadTemperature() {
        // The window runs from 30 × 86,400,000 = 2,592,000,000 ms before now up to now; "ASC"
        // gives the oldest-first order that showTemperature relies on.
        long now = System.currentTimeMillis();
        Client.API.getTemperatureData(Integer.parseInt(DeviceInfo.getChildId()), now - TimeUnit.DAYS.toMillis(30), now, "ASC", "MAX")
                .enqueue(new Callback<TemperatureModel>() {
                    @Override
                    public void onResponse(Call<TemperatureModel> call, Response<TemperatureModel> response) {
                        if (isFinishing()) return;
                        // Unsuccessful responses, empty bodies and network failures all end in
                        // showTemperature(null), which shows the no-data text.
                        showTemperature(response.isSuccessful() && response.body() != null
                                ? response.body().getList() : null);
                    }

                    @Override
                    public void onFailure(Call<TemperatureModel> call, Throwable t) {
                        if (isFinishing()) return;
                        showTemperature(null);
                    }
                });
    }

    /** The list is oldest first, so the last entry is the latest value. */
    private void showTemperature(List<TemperatureModelTitle> list) {
        // Null and an empty list are treated alike as no data.
        boolean empty = list == null || list.isEmpty();
        chart.setVisibility(empty ? View.GONE : View.VISIBLE);
        noDataTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            textViewTempreture.setText("");
            return;
        }
        List<PointValue> values = new ArrayList<>();
        // x is the list index, not the time, so points are evenly spaced even when days are
        // missing; three readings plot at x = 0, 1, 2.
        for (int i = 0; i < list.size(); i++) {
            values.add(new PointValue(i, Float.parseFloat(list.get(i).getTemperature())));
        }
        LineChartData data = new LineChartData(Collections.singletonList(
                new Line(values).setColor(getResources().getColor(R.color.BASE_RED))));
        data.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(5));
        chart.setLineChartData(data);
        // For temperatures "36.5" then "37.2", the text becomes "37.2℃".
        textViewTempreture.setText(list.get(list.size() - 1).getTemperature() + "℃");
    }

    /**
     * open is true only when the user tapped the row before any model had loaded; success then
     * opens the list and failure shows a toast.
     */
    private void loadNotify(boolean open) {
        Client.API.checkNotify().enqueue(new Callback<CheckNofityModel>() {
            @Override
            public void onResponse(Call<CheckNofityModel> call, Response<CheckNofityModel> response) {
                if (isFinishing()) return;
                // A non-2xx response or empty body is routed to onFailure with a null Throwable,
                // so onFailure must not use t.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                checkNofityModel = response.body();
                // Pruned before counting, so the badge number equals the size of the list later
                // passed to NotifyListActivity.
                checkNofityModel.pruneList();
                tvNotification.setText(String.valueOf(checkNofityModel.getList().size()));
                // checkNofityModel is now non-null, so this call opens NotifyListActivity rather
                // than fetching again.
                if (open) rlNotificationView();
            }

            @Override
            public void onFailure(Call<CheckNofityModel> call, Throwable t) {
                if (isFinishing()) return;
                // Only user-initiated loads report failure; a background failure keeps the
                // previous count and model.
                if (open) Toast.makeText(MainActivity.this, R.string.failed_data_loading_description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadAlbumCount() {
        Client.API.albumList(DeviceInfo.getChildId()).enqueue(new Callback<List<AlbumModel>>() {
            @Override
            public void onResponse(Call<List<AlbumModel>> call, Response<List<AlbumModel>> response) {
                // A null body covers unsuccessful responses; failures likewise leave the old count
                // in place.
                if (isFinishing() || response.body() == null) return;
                tvAlbum.setText(getString(R.string.photo_count, response.body().size()));
            }

            @Override
            public void onFailure(Call<List<AlbumModel>> call, Throwable t) {
            }
        });
    }

    @OnClick(R.id.rlNotificationView)
    void rlNotificationView() {
        // Until a load succeeds this fetches on demand; after that it reuses the model from the
        // latest resume without refetching.
        if (checkNofityModel == null) {
            loadNotify(true);
        } else {
            NotifyListActivity.startActivity(this, checkNofityModel);
        }
    }

    /** Shows the child's id as a QR code. */
    @OnClick(R.id.buttonQR)
    void buttonQR() {
        // Width and height in pixels of both the encoded matrix and the bitmap.
        int size = 512;
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(DeviceInfo.getChildId(), BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            // An encoding failure ends the click with no dialog and no message.
            return;
        }
        // Row-major layout, as createBitmap expects with stride = size: pixel (3, 2) goes to index
        // 2 × 512 + 3 = 1027.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        // false passes the image view without a wrapping scroll view.
        new MaterialDialog.Builder(this)
                .title(DeviceInfo.getChildName())
                .customView(imageView, false)
                .positiveText(R.string.ok)
                .show();
    }

    /** The five kinds in EditHealthListActivity's page order. */
    @OnClick(R.id.rlHealthy)
    void rlHealthy() {
        // position 0–4 goes straight to createIntent, so reordering these items changes which page
        // each one opens.
        new MaterialDialog.Builder(this)
                .items(getString(R.string.sleeping_hours), getString(R.string.body_temperature),
                        getString(R.string.weight), getString(R.string.height), getString(R.string.allergies))
                .itemsCallback((dialog, itemView, position, text) ->
                        startActivity(EditHealthListActivity.createIntent(this, position)))
                .show();
    }

    @OnClick(R.id.rlDiary)
    void rlDiary() {
        startActivity(DiaryActivity.createIntent(this, DeviceInfo.getChildName()));
    }

    @OnClick(R.id.rlAlbum)
    void rlAlbum() {
        startActivity(new Intent(this, AlbumActivity.class));
    }

    @OnClick(R.id.rlCalendar)
    void rlCalendar() {
        startActivity(CalendarActivity.createIntent(this));
    }

    @OnClick(R.id.rlFood)
    void rlFood() {
        startActivity(new Intent(this, FoodMenuActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Guardians get no inflated items, so attendance and new post exist only for other users.
        if (!DeviceInfo.isGuardian()) getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_attendance) {
            startActivity(new Intent(this, AttendanceActivity.class));
        } else if (item.getItemId() == R.id.action_new_post) {
            startActivity(new Intent(this, AddNewBlogNotifyActivity.class));
        }
        // super runs for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
}
