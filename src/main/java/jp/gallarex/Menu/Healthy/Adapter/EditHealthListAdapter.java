/*
 * Fills each row of an editable health-record list, choosing at construction which of five record
 * kinds the adapter's items are. getView reuses a recycled row when it gets one, or inflates a new
 * row and caches its three text views in a ViewHolder tag. It then casts the item at the position
 * to the model class for the selected page and writes a date or label, a value, and a unit or note
 * into the three views.
 */
package jp.gallarex.Menu.Healthy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import jp.gallarex.API.HealthModel.AllergyTitleModel;
import jp.gallarex.API.HealthModel.HeightModelTitle;
import jp.gallarex.API.HealthModel.SleepListModel;
import jp.gallarex.API.HealthModel.SleepTitleModel;
import jp.gallarex.API.HealthModel.WeightModelTitle;
import jp.gallarex.API.TemperatureModel.TemperatureModelTitle;
import jp.gallarex.Menu.Diary.Adapter.AbstractListAdapter;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

/**
 * Items come from the AbstractListAdapter base class through getItem, and every item must be the
 * model class that matches currentSelectPage, or the cast in getView fails.
 */
public class EditHealthListAdapter extends AbstractListAdapter {

    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * Fixed for the adapter's lifetime: 0 sleep, 1 temperature, 2 weight, 3 height, 4 allergy. Any
     * other value takes the default branch and sets no text.
     */
    private int currentSelectPage;
    /**
     * Holds every row view this adapter has returned; being a Set, a recycled view handed back in
     * is stored only once.
     */
    private Set<View> mRecycleSet = new HashSet<>();

    public EditHealthListAdapter(Context context, int selectPage) {

        super(context);
        this.mContext = context;
        this.currentSelectPage = selectPage;
        mInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are looked up once; recycled rows reuse the cached holder and skip findViewById.
        if(vi == null) {
            vi = mInflater.inflate(R.layout.grid_edit_health, null);
            holder = new ViewHolder();

            holder.tvDate = vi.findViewById(R.id.tvDate);
            holder.tv1 = vi.findViewById(R.id.tv1);
            holder.tv2 = vi.findViewById(R.id.tv2);

            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // All three texts are set in each known case because a recycled row still shows whatever
        // its previous position held.
        switch (currentSelectPage) {
            case 0: {

                SleepTitleModel sleepTitleModel = (SleepTitleModel) getItem(position);
                // Only the first sleep entry for the date is shown, so the sleep list must hold at
                // least one entry.
                SleepListModel sleepListModel = sleepTitleModel.getSleepList().get(0);
                holder.tvDate.setText(DeviceInfo.convertLongtoStringDate(sleepTitleModel.getDate()));

                String sleepTime = DeviceInfo.convertLongTime24Hour(sleepListModel.getSleepTime());
                String awakeTime = DeviceInfo.convertLongTime24Hour(sleepListModel.getAwakeTime());
                // Shows a range such as "23:00 ~ 07:00", built from the two times formatted by
                // DeviceInfo.
                holder.tv1.setText(sleepTime+" ~ "+awakeTime);
                holder.tv2.setText(mContext.getString(R.string.sleeping_hours));

                break;
            }
            case 1: {

                TemperatureModelTitle temperatureModel = (TemperatureModelTitle) getItem(position);
                holder.tvDate.setText(DeviceInfo.convertLongtoStringDate(temperatureModel.getDate()));
                holder.tv1.setText(temperatureModel.getTemperature());
                holder.tv2.setText("℃");
                break;
            }
            case 2: {

                WeightModelTitle weightModel = (WeightModelTitle) getItem(position);
                holder.tvDate.setText(DeviceInfo.convertLongtoStringDate(weightModel.getDate()));
                // Appending "" turns the value into a String, so the CharSequence setText is
                // called and the value is not looked up as a resource id.
                holder.tv1.setText(weightModel.getWeight()+"");
                holder.tv2.setText("kg");
                break;
            }
            case 3: {
                HeightModelTitle heightModel = (HeightModelTitle) getItem(position);
                holder.tvDate.setText(DeviceInfo.convertLongtoStringDate(heightModel.getDate()));
                holder.tv1.setText(heightModel.getHeight()+"");
                holder.tv2.setText("cm");
                break;
            }
            case 4: {
                AllergyTitleModel allergyTitleModel = (AllergyTitleModel) getItem(position);
                // For allergies the date slot holds the allergy label, and tv2 is cleared so no
                // unit left over from a recycled row stays visible.
                holder.tvDate.setText(mContext.getString(R.string.allergy));
                holder.tv1.setText(allergyTitleModel.getAllergyText());
                holder.tv2.setText("");
                break;
            }

            // An unknown page sets nothing, so a recycled row keeps its old texts.
            default:
                break;
        }

        mRecycleSet.add(vi);
        return vi;
    }

    public static class ViewHolder {

        public TextView tvDate, tv1, tv2;

    }
}
