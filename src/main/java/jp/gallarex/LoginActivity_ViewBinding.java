/*
 * Connects LoginActivity's view fields and click methods to the views under a given root view, and
 * undoes that on unbind. The constructor looks up each view by id and stores it in the activity's
 * field. For six clickable views it also keeps its own reference and installs a listener that
 * calls the activity's method of the same name. unbind may run once; afterwards the activity's
 * view fields are null and those listeners are removed.
 */
package jp.gallarex;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dd.CircularProgressButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in. unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private LoginActivity target;

  /**
   * Each private View field below exists only so unbind can remove that view's click listener
   * later.
   */
  private View btnLoginView;

  private View btnNewUserView;

  private View passwordButtonView;

  private View trialBtnView;

  private View buttonCodeView;

  private View buttonDomainView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. A missing id, or a view of the wrong class, makes ButterKnife
   * throw, and the quoted description names the field or method in that error.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.textFieldName = Utils.findRequiredViewAsType(source, R.id.textFieldName, "field 'textFieldName'", MaterialEditText.class);
    target.textFieldPassword = Utils.findRequiredViewAsType(source, R.id.textFieldPassword, "field 'textFieldPassword'", MaterialEditText.class);
    // For a clickable view, the view is fetched once, cast into the activity field, remembered
    // here, and given a debouncing listener that calls the activity method from doClick.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'btnLogin'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", CircularProgressButton.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.BtnNewUser, "field 'BtnNewUser' and method 'BtnNewUser'");
    target.BtnNewUser = Utils.castView(view, R.id.BtnNewUser, "field 'BtnNewUser'", Button.class);
    btnNewUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.BtnNewUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.passwordButton, "field 'passwordButton' and method 'passwordButton'");
    target.passwordButton = Utils.castView(view, R.id.passwordButton, "field 'passwordButton'", Button.class);
    passwordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.trialBtn, "field 'trialBtn' and method 'trialBtn'");
    target.trialBtn = Utils.castView(view, R.id.trialBtn, "field 'trialBtn'", Button.class);
    trialBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.trialBtn();
      }
    });
    target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'textViewVersion'", TextView.class);
    target.ll2 = Utils.findRequiredViewAsType(source, R.id.ll2, "field 'll2'", LinearLayout.class);
    target.publicFacilityLayout = Utils.findRequiredViewAsType(source, R.id.public_facility_layout, "field 'publicFacilityLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.buttonCode, "field 'buttonCode' and method 'buttonCode'");
    target.buttonCode = Utils.castView(view, R.id.buttonCode, "field 'buttonCode'", Button.class);
    buttonCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonCode();
      }
    });
    // buttonDomain is bound only as a click handler. The activity gets no field for it, so
    // buttonDomainView is the only reference to it.
    view = Utils.findRequiredView(source, R.id.buttonDomain, "method 'buttonDomain'");
    buttonDomainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonDomain();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared before anything else, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to its views.
    target.textFieldName = null;
    target.textFieldPassword = null;
    target.btnLogin = null;
    target.BtnNewUser = null;
    target.passwordButton = null;
    target.trialBtn = null;
    target.textViewVersion = null;
    target.ll2 = null;
    target.publicFacilityLayout = null;
    target.buttonCode = null;

    // Listeners are removed too, because each anonymous listener holds the activity through its
    // captured target.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnNewUserView.setOnClickListener(null);
    btnNewUserView = null;
    passwordButtonView.setOnClickListener(null);
    passwordButtonView = null;
    trialBtnView.setOnClickListener(null);
    trialBtnView = null;
    buttonCodeView.setOnClickListener(null);
    buttonCodeView = null;
    buttonDomainView.setOnClickListener(null);
    buttonDomainView = null;
  }
}
