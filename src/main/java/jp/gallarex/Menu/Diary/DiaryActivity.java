package jp.gallarex.Menu.Diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.DiaryModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the current child's diary entries from the server, one row per entry: date and contents.
 */
public class DiaryActivity extends BaseAppCompatActivity {

    private static final String CHILD_NAME = "childName";

    public static Intent createIntent(Context context, String childName) {
        Intent intent = new Intent(context, DiaryActivity.class);
        intent.putExtra(CHILD_NAME, childName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.diary_title, getIntent().getStringExtra(CHILD_NAME)));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ListView listView = (ListView) findViewById(R.id.list);
        startLoading();
        Client.API.diaryList(DeviceInfo.getChildId()).enqueue(new Callback<List<DiaryModel>>() {
            @Override
            public void onResponse(Call<List<DiaryModel>> call, Response<List<DiaryModel>> response) {
                if (isFinishing()) return;
                stopLoading();
                if (!response.isSuccessful() || response.body() == null) {
                    showLoadFailed();
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (DiaryModel diary : response.body()) {
                    Map<String, String> row = new HashMap<>();
                    row.put("date", DeviceInfo.convertLongtoStringDate(diary.date));
                    row.put("contents", diary.contents);
                    rows.add(row);
                }
                listView.setAdapter(new SimpleAdapter(DiaryActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"date", "contents"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onFailure(Call<List<DiaryModel>> call, Throwable t) {
                if (isFinishing()) return;
                stopLoading();
                showLoadFailed();
            }
        });
    }

    private void showLoadFailed() {
        Toast.makeText(this, R.string.failed_data_loading_description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
