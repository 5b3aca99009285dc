package jp.gallarex.Menu.Food;

import android.os.Bundle;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.FoodMenuModel;
import jp.gallarex.Base.BaseListActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

/**
 * The meal menu as the server holds it: one row per day, its date over its menu.
 */
public class FoodMenuActivity extends BaseListActivity<FoodMenuModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(getString(R.string.title_food_menu), Client.API.foodMenuList(), "date", "menu");
        changeStatusBarColor(getResources().getColor(R.color.darkGray));
    }

    @Override
    protected String[] lines(FoodMenuModel food) {
        return new String[]{DeviceInfo.convertLongtoStringDate(food.date), food.menu};
    }
}
