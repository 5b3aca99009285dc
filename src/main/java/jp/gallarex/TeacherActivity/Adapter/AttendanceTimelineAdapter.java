/*
 * Binds each child's attendance record into a list row showing the name, avatar, status dot, and
 * either an absence reason or in/out times. getView reuses a convert view through a ViewHolder
 * stored as its tag. It then resets the fields an earlier item may have set and fills them from
 * the current item. Every row view it returns is collected so that recycle() can later walk them
 * all in one pass.
 */
package jp.gallarex.TeacherActivity.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashSet;
import java.util.Set;

import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceTitleModelTimes_V2;
import jp.gallarex.API.ChildAttendanceModel_V2.ChildAttendanceTitleModel_V2;
import jp.gallarex.Menu.Diary.Adapter.AbstractListAdapter;
import jp.gallarex.R;
import jp.gallarex.utils.Check.CheckDefaultLocalizedString;
import jp.gallarex.utils.Constant;
import jp.gallarex.utils.CustomPicasso;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.RecycleUtils;

public class AttendanceTimelineAdapter extends AbstractListAdapter<ChildAttendanceTitleModel_V2> {
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Collects each row view returned by getView. Because it is a set, a convert view that is
     * reused for many positions is stored only once.
     */
    private Set<View> mRecycleSet = new HashSet<>();

    public AttendanceTimelineAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildAttendanceTitleModel_V2 item = getItem(position);

        ViewHolder viewHolder;
        View vi = convertView;

        if (convertView == null) {

            // Inflating with a null parent skips the parent's layout params, so the row keeps only
            // its own root settings.
            vi = mInflater.inflate(R.layout.grid_attendance_timeline, null);
            viewHolder = new ViewHolder();

            viewHolder.tvName = vi.findViewById(R.id.tvName);
            viewHolder.tvInTime = vi.findViewById(R.id.tvInTime);
            viewHolder.tvOutTime = vi.findViewById(R.id.tvOutTime);
            viewHolder.textViewMultiple = vi.findViewById(R.id.textViewMultiple);
            viewHolder.absentLayout = vi.findViewById(R.id.absent_layout);
            viewHolder.inTimeLayout = vi.findViewById(R.id.in_time_layout);
            viewHolder.outTimeLayout = vi.findViewById(R.id.out_time_layout);
            viewHolder.tvAbsent = vi.findViewById(R.id.tvAbsent);
            viewHolder.imAvatar = vi.findViewById(R.id.imAvatar);
            viewHolder.statusDot = vi.findViewById(R.id.status_dot);
            vi.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) vi.getTag();
        }
        // A reused row still carries the text, color and visibility of its previous item, so these
        // are cleared before binding.
        viewHolder.textViewMultiple.setVisibility(View.GONE);
        viewHolder.tvInTime.setText("");
        viewHolder.tvInTime.setTextColor(mContext.getResources().getColor(R.color.black));
        viewHolder.tvOutTime.setText("");
        viewHolder.tvName.setText(item.getChildName());


        // Only the exact string ABSENT shows the reason layout; any other status takes the time
        // branch.
        if (item.getAttendanceStatus().contentEquals("ABSENT")) {
            viewHolder.tvAbsent.setText(CheckDefaultLocalizedString.getAbsentReason(item.getMessageDetail()));
            viewHolder.absentLayout.setVisibility(View.VISIBLE);
            viewHolder.inTimeLayout.setVisibility(View.GONE);
            viewHolder.outTimeLayout.setVisibility(View.GONE);
        } else {
            viewHolder.absentLayout.setVisibility(View.GONE);
            viewHolder.inTimeLayout.setVisibility(View.VISIBLE);
            viewHolder.outTimeLayout.setVisibility(View.VISIBLE);
            if (item.getAttendanceList().size() > 0) {

                // Each entry overwrites the one before it. For entries (start A, finish B) and
                // (start C, finish 0), the row shows in C and out B, because a zero time is
                // skipped.
                for (ChildAttendanceTitleModelTimes_V2 itemAtd : item.getAttendanceList()) {
                    if (itemAtd.getStartTime() > 0) {
                        viewHolder.tvInTime.setText(DeviceInfo.convertLongTime24Hour(itemAtd.getStartTime()));
                    }

                    if (itemAtd.getFinishTime() > 0) {
                        viewHolder.tvOutTime.setText(DeviceInfo.convertLongTime24Hour(itemAtd.getFinishTime()));
                    }
                }

                // Two or more entries show the multiple marker. With one entry it stays hidden by
                // the reset above.
                if (item.getAttendanceList().size() > 1) {
                    viewHolder.textViewMultiple.setVisibility(View.VISIBLE);
                }
            }
        }

        viewHolder.statusDot.setImageResource(item.getStatusColorSrc());
        // The URL is the server domain joined directly to the item's thumbnail path. The
        // placeholder shows until that image loads.
        CustomPicasso.getImageLoader(mContext).load(DeviceInfo.getServerDomainImage() + item.getAvatarUrlThumb())
                .placeholder(R.drawable.baby)
                .resize(Constant.thumbnailSize(), Constant.thumbnailSize())
                .centerCrop()
                .into(viewHolder.imAvatar);
        mRecycleSet.add(vi);
        return vi;
    }

    /**
     * Releases every row view gathered by getView so far, including any that are still on screen.
     */
    public void recycle() {
        for (View view : mRecycleSet) {
            RecycleUtils.recursiveRecycle(view);
        }
    }


    /**
     * Caches the child views looked up once per inflated row, so a rebind does not call
     * findViewById again.
     */
    public static class ViewHolder {
        public TextView tvName, tvAbsent, tvInTime, tvOutTime, textViewMultiple;

        public RelativeLayout absentLayout, inTimeLayout, outTimeLayout;
        public CircleImageView imAvatar, statusDot;
    }
}
