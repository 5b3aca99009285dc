/*
 * The constructor looks up four required views in source and stores them in NotifyListActivity's
 * fields, and the butterknife helper throws at once if an id is missing or has another view type.
 * unbind nulls those fields and the stored target, so it works only once.
 */
package jp.gallarex;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Binds NotifyListActivity's views. unbind reverses this.
 */
public class NotifyListActivity_ViewBinding implements Unbinder {
    private NotifyListActivity target;

    public NotifyListActivity_ViewBinding(NotifyListActivity target) {
        // Uses the window's decor view, so the activity must already have called setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public NotifyListActivity_ViewBinding(NotifyListActivity target, View source) {
        this.target = target;

        // The quoted field name only appears in the exception message when the view is missing.
        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NotifyListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw and stops this binding from keeping
        // the activity reachable.
        this.target = null;

        target.appbar = null;
        target.toolbar = null;
        target.recyclerView = null;
        target.root = null;
    }
}
