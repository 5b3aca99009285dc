package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.content.Intent;

import jp.gallarex.API.CalendarModel.DayCareModel;
import jp.gallarex.utils.GsonUtil;

/**
 * The staff view of a day-care day: the day of start and each time slot with its booked places
 * out of its capacity.
 */
public class DayCareTimeSlotActivity extends DayCareActivity {

    public static Intent createIntent(Context context, long start, DayCareModel model) {
        Intent intent = new Intent(context, DayCareTimeSlotActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("model", GsonUtil.toJson(model));
        return intent;
    }

    @Override
    String state(DayCareModel.TimeSlot slot) {
        return slot.reserved + " / " + slot.capacity;
    }
}
