/*
 * Connects CalendarActivity to its layout: each annotated field is looked up by view ID in a
 * source view and cast to its declared type, and the add button's clicks are routed to the
 * activity's btnAddNew method. The unbind method reverses this by clearing the fields and the
 * click listener, and it can run only once.
 */
package jp.gallarex.Menu.Calendar;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import at.markushi.ui.CircleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import jp.gallarex.R;

public class CalendarActivity_ViewBinding implements Unbinder {
    private CalendarActivity target;

    private View viewBtnAddNew;

    public CalendarActivity_ViewBinding(CalendarActivity target) {
        // With no source given, views are looked up from the activity window's decor view, so the
        // layout must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public CalendarActivity_ViewBinding(final CalendarActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing or mistyped view fails during binding, and the
        // field name in the message shows which one it was.
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.compactCalendarView = Utils.findRequiredViewAsType(source, R.id.compactCalendarView, "field 'compactCalendarView'", CompactCalendarView.class);
        target.relativeLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.relativeLayoutEmpty, "field 'relativeLayoutEmpty'", RelativeLayout.class);
        target.textViewEmpty = Utils.findRequiredViewAsType(source, R.id.textViewEmpty, "field 'textViewEmpty'", TextView.class);
        target.tvLine = Utils.findRequiredViewAsType(source, R.id.tvLine, "field 'tvLine'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
        View view;
        // One lookup serves both the field and the click handler, so the view is also kept for
        // unbind.
        view = Utils.findRequiredView(source, R.id.btnAddNew, "field 'btnAddNew' and method 'btnAddNew'");
        target.btnAddNew = Utils.castView(view, R.id.btnAddNew, "field 'btnAddNew'", CircleButton.class);
        viewBtnAddNew = view;
        // The debouncing listener ignores a second tap that arrives right after the first, so one
        // press does not start the next screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnAddNew();
            }
        });
    }

    @Override
    public void unbind() {
        CalendarActivity target = this.target;
        // Once bindings are cleared, a second call throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.toolbar = null;
        target.compactCalendarView = null;
        target.relativeLayoutEmpty = null;
        target.textViewEmpty = null;
        target.tvLine = null;
        target.listView = null;
        target.btnAddNew = null;

        // Removing the listener means the button no longer holds a reference back to the activity.
        viewBtnAddNew.setOnClickListener(null);
        viewBtnAddNew = null;
    }
}
