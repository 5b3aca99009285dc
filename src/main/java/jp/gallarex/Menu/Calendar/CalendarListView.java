package jp.gallarex.Menu.Calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.gallarex.API.CalendarModel.CalendarModelTitle;
import jp.gallarex.API.CalendarModel.DayCareModel;
import jp.gallarex.API.CalendarModel.SchoolHoliday;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

/**
 * One calendar row (root of calendar_view_holder): a colour bar, the time, the title and the
 * contents of a schedule, a day-care day or a holiday. Rows are reused, so every bind sets all of
 * them.
 */
public class CalendarListView extends LinearLayout {
    private View colorBar;
    private TextView textViewTime;
    private TextView textViewTitle;
    private TextView textViewContents;

    public CalendarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViews() {
        colorBar = findViewById(R.id.colorBar);
        textViewTime = findViewById(R.id.textViewTime);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewContents = findViewById(R.id.textViewContents);
    }

    /**
     * detail: the detail screen shows dates and the whole contents; the list shows times only
     * (dates too when the schedule spans days) and two lines of contents.
     */
    public void bind(CalendarModelTitle model, boolean detail) {
        long start = model.getStartTime();
        long finish = model.getFinishTime();
        boolean withDate = detail || (finish > start
                && !DeviceInfo.convertLongtoStringDate(start).equals(DeviceInfo.convertLongtoStringDate(finish)));
        String time = withDate ? DeviceInfo.convertLongtoDateAndTime(start) : DeviceInfo.convertLongTime24Hour(start);
        if (finish > start) {
            time += " ~ " + (withDate ? DeviceInfo.convertLongtoDateAndTime(finish) : DeviceInfo.convertLongTime24Hour(finish));
        }
        show("GUARDIAN".equals(model.getUserType()) ? R.color.BASE_YELLOW : R.color.BASE_RED,
                time, model.getTitle(), model.getContents());
        textViewContents.setMaxLines(detail ? Integer.MAX_VALUE : 2);
    }

    public void bind(DayCareModel model) {
        DayCareModel.TimeSlot first = model.timeSlots.get(0);
        DayCareModel.TimeSlot last = model.timeSlots.get(model.timeSlots.size() - 1);
        show(model.isFull() ? R.color.BASE_GRAY_STROKE : R.color.BASE_PASTLEBLUE,
                DeviceInfo.convertLongTime24Hour(first.start) + " ~ " + DeviceInfo.convertLongTime24Hour(last.finish),
                getContext().getString(R.string.cal_day_care),
                getContext().getString(model.isFull() ? R.string.cal_full : R.string.cal_free));
    }

    public void bind(SchoolHoliday holiday) {
        show(R.color.BASE_RED, DeviceInfo.convertLongtoStringDate(holiday.dateAt),
                getContext().getString(R.string.cal_holiday), holiday.name);
    }

    private void show(int colorId, String time, String title, String contents) {
        colorBar.setBackgroundColor(getResources().getColor(colorId));
        textViewTime.setText(time);
        textViewTitle.setText(title);
        textViewContents.setText(contents);
        textViewContents.setMaxLines(2);
    }
}
