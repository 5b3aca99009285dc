package jp.gallarex.Base;

import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.gallarex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen that lists what one request returns as the server holds it, two lines a row, under a
 * toolbar with a back arrow. A failed load shows a message and leaves the list empty.
 */
public abstract class BaseListActivity<T> extends BaseAppCompatActivity {

    /** keys name the row's two lines, in the order lines() gives them; they key the adapter's items. */
    protected void showList(CharSequence title, Call<List<T>> call, final String... keys) {
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        final ListView listView = findViewById(R.id.list);
        call.enqueue(new Callback<List<T>>() {
            @Override
            public void onResponse(Call<List<T>> call, Response<List<T>> response) {
                if (isFinishing()) return;
                stopLoading();
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (T item : response.body()) {
                    Map<String, String> row = new HashMap<>();
                    String[] lines = lines(item);
                    for (int i = 0; i < keys.length; i++) row.put(keys[i], lines[i]);
                    rows.add(row);
                }
                listView.setAdapter(new SimpleAdapter(BaseListActivity.this, rows, android.R.layout.simple_list_item_2,
                        keys, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onFailure(Call<List<T>> call, Throwable t) {
                if (isFinishing()) return;
                stopLoading();
                Toast.makeText(BaseListActivity.this, R.string.failed_data_loading_description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The row's two lines for one item. */
    protected abstract String[] lines(T item);
}
