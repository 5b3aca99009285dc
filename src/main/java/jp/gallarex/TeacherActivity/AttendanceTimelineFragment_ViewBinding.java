/*
 * The constructor takes the fragment's own inflated view as source and stores its swipe-refresh
 * layout and grid view, and the butterknife helper throws if either id is missing or has another
 * view type. unbind nulls both fields and forgets the fragment.
 */
package jp.gallarex.TeacherActivity;

import android.view.View;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.gallarex.R;

/**
 * Binds AttendanceTimelineFragment's views inside its inflated root view. unbind reverses this.
 */
public class AttendanceTimelineFragment_ViewBinding implements Unbinder {
    private AttendanceTimelineFragment target;

    /**
     * There is no window-based constructor, so the caller must pass the view it inflated for the
     * fragment.
     */
    public AttendanceTimelineFragment_ViewBinding(AttendanceTimelineFragment target, View source) {
        this.target = target;

        target.mSwipeRefreshLayout1 = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout1, "field 'mSwipeRefreshLayout1'", SwipeRefreshLayout.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    }

    @Override
    public void unbind() {
        AttendanceTimelineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind throws instead of silently doing nothing.
        this.target = null;

        target.mSwipeRefreshLayout1 = null;
        target.gridView = null;
    }
}
