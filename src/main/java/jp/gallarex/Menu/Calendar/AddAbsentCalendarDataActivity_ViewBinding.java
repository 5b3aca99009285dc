/*
 * Connects AddAbsentCalendarDataActivity to its layout. It looks up each bound view, casts it into
 * the matching activity field, and attaches click listeners that call btn1, btn2, btnPost and
 * button_reason. The views that hold listeners are kept so unbind can detach them; unbind also
 * nulls the activity's fields and may run only once.
 */
package jp.gallarex.Menu.Calendar;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.R;

public class AddAbsentCalendarDataActivity_ViewBinding implements Unbinder {
  private AddAbsentCalendarDataActivity target;

  /**
   * Kept only so that unbind can remove their listeners.
   */
  private View btn1View;
  private View btn2View;
  private View btnPostView;
  private View buttonReasonView;

  public AddAbsentCalendarDataActivity_ViewBinding(AddAbsentCalendarDataActivity target) {
    // Uses the window's decor view as the search root, so each id is looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public AddAbsentCalendarDataActivity_ViewBinding(final AddAbsentCalendarDataActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException naming the field when the id is missing
    // or has the wrong type, so a mismatched layout fails at bind time.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl0 = Utils.findRequiredViewAsType(source, R.id.rl0, "field 'rl0'", RelativeLayout.class);
    target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    target.rl2 = Utils.findRequiredViewAsType(source, R.id.rl2, "field 'rl2'", RelativeLayout.class);
    // A view with both a field and a handler is found once, cast for the field, then given a
    // debounced listener that forwards clicks to the handler.
    view = Utils.findRequiredView(source, R.id.btn1, "field 'btn1' and method 'btn1'");
    target.btn1 = Utils.castView(view, R.id.btn1, "field 'btn1'", Button.class);
    btn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'btn2' and method 'btn2'");
    target.btn2 = Utils.castView(view, R.id.btn2, "field 'btn2'", Button.class);
    btn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPost, "field 'btnPost' and method 'btnPost'");
    target.btnPost = Utils.castView(view, R.id.btnPost, "field 'btnPost'", Button.class);
    btnPostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPost();
      }
    });
    target.textStart = Utils.findRequiredViewAsType(source, R.id.textStart, "field 'textStart'", MaterialEditText.class);
    target.textFinish = Utils.findRequiredViewAsType(source, R.id.textFinish, "field 'textFinish'", MaterialEditText.class);
    target.textReason = Utils.findRequiredViewAsType(source, R.id.textReason, "field 'textReason'", MaterialEditText.class);
    // button_reason has a click handler but no field.
    view = Utils.findRequiredView(source, R.id.button_reason, "method 'button_reason'");
    buttonReasonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button_reason();
      }
    });
  }

  @Override
  public void unbind() {
    AddAbsentCalendarDataActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.toolbar = null;
    target.rl0 = null;
    target.rl1 = null;
    target.rl2 = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btnPost = null;
    target.textStart = null;
    target.textFinish = null;
    target.textReason = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btnPostView.setOnClickListener(null);
    btnPostView = null;
    buttonReasonView.setOnClickListener(null);
    buttonReasonView = null;
  }
}
