package jp.gallarex.Menu.Album;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.AlbumModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The child's album as the server holds it: one row per photo, its title over its date.
 */
public class AlbumActivity extends BaseAppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.list);
        toolbar.setTitle(R.string.title_album);
        changeStatusBarColor(getResources().getColor(R.color.darkGray));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        Client.API.albumList(DeviceInfo.getChildId()).enqueue(new Callback<List<AlbumModel>>() {
            @Override
            public void onResponse(Call<List<AlbumModel>> call, Response<List<AlbumModel>> response) {
                if (isFinishing()) return;
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (AlbumModel album : response.body()) {
                    Map<String, String> row = new HashMap<>();
                    row.put("title", album.title);
                    row.put("date", DeviceInfo.convertLongtoStringDate(album.date));
                    rows.add(row);
                }
                listView.setAdapter(new SimpleAdapter(AlbumActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "date"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onFailure(Call<List<AlbumModel>> call, Throwable t) {
                if (isFinishing()) return;
                Toast.makeText(AlbumActivity.this, R.string.failed_data_loading_description, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
