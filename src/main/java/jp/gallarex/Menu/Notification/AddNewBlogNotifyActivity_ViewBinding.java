/*
 * Connects an AddNewBlogNotifyActivity to its layout: the constructor finds each required view by
 * id, casts it to the field's type and stores it on the activity. Five views also get debouncing
 * click listeners that call the activity method of the same name. The clickable views are kept in
 * fields so unbind can detach their listeners. unbind nulls the activity's fields and the
 * listeners, and a second call throws.
 */
package jp.gallarex.Menu.Notification;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.R;

/**
 * Instances are one-shot: bind once in the constructor and release once with unbind.
 */
public class AddNewBlogNotifyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and used there as the sign that bindings are already cleared.
   */
  private AddNewBlogNotifyActivity target;

  /**
   * These five views hold click listeners that reference the activity; unbind uses them to remove
   * those listeners.
   */
  private View postTypeButtonView;
  private View imageClickView;
  private View nextButtonView;
  private View reminderCheckView;
  private View recoverButtonView;

  public AddNewBlogNotifyActivity_ViewBinding(AddNewBlogNotifyActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AddNewBlogNotifyActivity_ViewBinding(final AddNewBlogNotifyActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: looked up untyped first, then cast into the field and given
    // its listener.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.textViewPostTypeButton, "field 'textViewPostTypeButton' and method 'textViewPostTypeButton'");
    target.textViewPostTypeButton = Utils.castView(view, R.id.textViewPostTypeButton, "field 'textViewPostTypeButton'", TextView.class);
    postTypeButtonView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap calls
    // textViewPostTypeButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textViewPostTypeButton();
      }
    });

    target.postTypeImage = Utils.findRequiredViewAsType(source, R.id.postTypeImage, "field 'postTypeImage'", ImageView.class);
    target.postTypeText = Utils.findRequiredViewAsType(source, R.id.postTypeText, "field 'postTypeText'", TextView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'imageView'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageView();
      }
    });

    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'btnNext'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnNext();
      }
    });

    // A click listener, not a checked-change listener, is attached, so cbReminder runs on user
    // taps but not when the box is checked in code.
    view = Utils.findRequiredView(source, R.id.cbReminder, "field 'cbReminder' and method 'cbReminder'");
    target.cbReminder = Utils.castView(view, R.id.cbReminder, "field 'cbReminder'", CheckBox.class);
    reminderCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cbReminder();
      }
    });

    target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tvReminder, "field 'tvReminder'", TextView.class);
    target.rlReminder = Utils.findRequiredViewAsType(source, R.id.rlReminder, "field 'rlReminder'", RelativeLayout.class);
    // The recover button gets the same treatment as the other four clickable views; all five must
    // exist in the layout.
    view = Utils.findRequiredView(source, R.id.buttonRecover, "field 'buttonRecover' and method 'buttonRecover'");
    target.buttonRecover = Utils.castView(view, R.id.buttonRecover, "field 'buttonRecover'", Button.class);
    recoverButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonRecover();
      }
    });

    target.rlArea = Utils.findRequiredViewAsType(source, R.id.rlArea, "field 'rlArea'", RelativeLayout.class);
    target.imageCover = Utils.findRequiredViewAsType(source, R.id.image_cover, "field 'imageCover'", FrameLayout.class);
    target.imageCountText = Utils.findRequiredViewAsType(source, R.id.image_count, "field 'imageCountText'", TextView.class);
  }

  @Override
  public void unbind() {
    AddNewBlogNotifyActivity target = this.target;
    // Calling unbind twice throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails the check above.
    this.target = null;

    target.root = null;
    target.toolbar = null;
    target.appbar = null;
    target.textViewPostTypeButton = null;
    target.postTypeImage = null;
    target.postTypeText = null;
    target.editText = null;
    target.imageView = null;
    target.btnNext = null;
    target.cbReminder = null;
    target.tvReminder = null;
    target.rlReminder = null;
    target.buttonRecover = null;
    target.rlArea = null;
    target.imageCover = null;
    target.imageCountText = null;

    // Removing each listener drops its anonymous class's reference to the activity, so a view that
    // outlives the activity does not keep it in memory.
    postTypeButtonView.setOnClickListener(null);
    postTypeButtonView = null;
    imageClickView.setOnClickListener(null);
    imageClickView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    reminderCheckView.setOnClickListener(null);
    reminderCheckView = null;
    recoverButtonView.setOnClickListener(null);
    recoverButtonView = null;
  }
}
