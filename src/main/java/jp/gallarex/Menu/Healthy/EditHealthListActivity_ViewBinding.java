/*
 * Looks up EditHealthListActivity's toolbar, refresh layout, add button and grid by id under a
 * root view, stores them in the activity's fields, and wires the add button's click to the
 * activity's btnAddNew; unbind clears those fields and the listener. The one-argument constructor
 * uses the window's decor view as root, so the activity's layout must already be set when it runs.
 */
package jp.gallarex.Menu.Healthy;

import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.markushi.ui.CircleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.gallarex.R;

/**
 * Binds EditHealthListActivity's views and its add-button click. unbind reverses this.
 */
public class EditHealthListActivity_ViewBinding implements Unbinder {
    private EditHealthListActivity target;

    private View viewBtnAddNew;

    public EditHealthListActivity_ViewBinding(EditHealthListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditHealthListActivity_ViewBinding(final EditHealthListActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        View view;
        // The strings only name the field and method for the error raised when the id is missing
        // or of the wrong type.
        view = Utils.findRequiredView(source, R.id.btnAddNew, "field 'btnAddNew' and method 'btnAddNew'");
        target.btnAddNew = Utils.castView(view, R.id.btnAddNew, "field 'btnAddNew'", CircleButton.class);
        // Kept so unbind can remove the click listener.
        viewBtnAddNew = view;
        // DebouncingOnClickListener drops clicks that follow too closely, so one tap does not run
        // btnAddNew twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnAddNew();
            }
        });
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
    }

    @Override
    public void unbind() {
        EditHealthListActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.mSwipeRefreshLayout = null;
        target.btnAddNew = null;
        target.gridView = null;

        viewBtnAddNew.setOnClickListener(null);
        viewBtnAddNew = null;
    }
}
