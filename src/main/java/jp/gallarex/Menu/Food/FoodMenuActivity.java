package jp.gallarex.Menu.Food;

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
import jp.gallarex.API.Model.FoodMenuModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The meal menu as the server holds it: one row per day, its date over its menu.
 */
public class FoodMenuActivity extends BaseAppCompatActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.list);
        toolbar.setTitle(R.string.title_food_menu);
        changeStatusBarColor(getResources().getColor(R.color.darkGray));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        Client.API.foodMenuList().enqueue(new Callback<List<FoodMenuModel>>() {
            @Override
            public void onResponse(Call<List<FoodMenuModel>> call, Response<List<FoodMenuModel>> response) {
                if (isFinishing()) return;
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (FoodMenuModel food : response.body()) {
                    Map<String, String> row = new HashMap<>();
                    row.put("date", DeviceInfo.convertLongtoStringDate(food.date));
                    row.put("menu", food.menu);
                    rows.add(row);
                }
                listView.setAdapter(new SimpleAdapter(FoodMenuActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"date", "menu"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }

            @Override
            public void onFailure(Call<List<FoodMenuModel>> call, Throwable t) {
                if (isFinishing()) return;
                Toast.makeText(FoodMenuActivity.this, R.string.failed_data_loading_description, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
