/*
 * Connects MainActivity's view fields and click methods to views found under a root view, and
 * releases them in unbind. Plain fields such as the chart, toolbar and text views are only looked
 * up and assigned. Seven clickable views get a debouncing listener that calls the activity method
 * named after the view. Two of them also fill an activity field, and five are bound as click
 * handlers only. The binding object keeps its own reference to each clickable view so that unbind
 * can detach the listeners.
 */
package jp.gallarex;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsImageView;

import lecho.lib.hellocharts.view.LineChartView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Binding-side view references, one per clickable view. rlNotificationView shares its name with
   * an activity field but is this object's own copy.
   */
  private View rlNotificationView;

  private View buttonQRView;

  private View rlHealthyView;

  private View rlDiaryView;

  private View rlAlbumView;

  private View rlCalendarView;

  private View rlFoodView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Looks views up from the window's decor view, so the activity's layout must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id or a wrong view class makes ButterKnife throw an error
   * whose message uses the quoted description.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", LineChartView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textViewTempreture = Utils.findRequiredViewAsType(source, R.id.textViewTempreture, "field 'textViewTempreture'", TextView.class);
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.noDataTextView, "field 'noDataTextView'", TextView.class);
    // Clickable views that also have an activity field are fetched once, cast into that field,
    // stored here, and then given a listener.
    view = Utils.findRequiredView(source, R.id.rlNotificationView, "field 'rlNotificationView' and method 'rlNotificationView'");
    target.rlNotificationView = Utils.castView(view, R.id.rlNotificationView, "field 'rlNotificationView'", RelativeLayout.class);
    rlNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlNotificationView();
      }
    });
    target.icIcon = Utils.findRequiredViewAsType(source, R.id.icIcon, "field 'icIcon'", IconicsImageView.class);
    target.tvNotification = Utils.findRequiredViewAsType(source, R.id.tvNotification, "field 'tvNotification'", TextView.class);
    target.tvAlbum = Utils.findRequiredViewAsType(source, R.id.tvAlbum, "field 'tvAlbum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buttonQR, "field 'buttonQR' and method 'buttonQR'");
    target.buttonQR = Utils.castView(view, R.id.buttonQR, "field 'buttonQR'", Button.class);
    buttonQRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonQR();
      }
    });
    // rlHealthy, rlDiary, rlAlbum, rlCalendar and rlFood are only click targets. The activity
    // holds no field for them, so only the private references below track them.
    view = Utils.findRequiredView(source, R.id.rlHealthy, "method 'rlHealthy'");
    rlHealthyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlHealthy();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlDiary, "method 'rlDiary'");
    rlDiaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlDiary();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlAlbum, "method 'rlAlbum'");
    rlAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCalendar, "method 'rlCalendar'");
    rlCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlCalendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlFood, "method 'rlFood'");
    rlFoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlFood();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target first makes any later unbind call throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the nine bound views.
    target.chart = null;
    target.toolbar = null;
    target.textViewTempreture = null;
    target.noDataTextView = null;
    target.rlNotificationView = null;
    target.icIcon = null;
    target.tvNotification = null;
    target.tvAlbum = null;
    target.buttonQR = null;

    // Detaches each listener, since every listener captures the activity as target.
    rlNotificationView.setOnClickListener(null);
    rlNotificationView = null;
    buttonQRView.setOnClickListener(null);
    buttonQRView = null;
    rlHealthyView.setOnClickListener(null);
    rlHealthyView = null;
    rlDiaryView.setOnClickListener(null);
    rlDiaryView = null;
    rlAlbumView.setOnClickListener(null);
    rlAlbumView = null;
    rlCalendarView.setOnClickListener(null);
    rlCalendarView = null;
    rlFoodView.setOnClickListener(null);
    rlFoodView = null;
  }
}
