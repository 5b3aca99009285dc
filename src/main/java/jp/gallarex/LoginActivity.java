/*
 * Each sign-in button builds its own Client.API call and passes it to login. login turns btnLogin
 * into a spinner, saves the LoginModel through DeviceInfo, then asks DeviceInfo.updateMyInfo for
 * the user; only when that succeeds does it ask for the school's category lists and leave. Every
 * failure path ends in showError, which resets the button. The signup and password pages and the
 * address dialog share the address DeviceInfo stores, which Client also reads for each request.
 */
package jp.gallarex;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.CircularProgressButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.LoginModel;
import jp.gallarex.API.Model.MyInfoModel;
import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.SweetAlert.SweetAlertDialog;
import jp.gallarex.utils.DeviceInfo;
import jp.gallarex.utils.GsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: signs in with name and password, a facility code or a trial session, and sets the
 * API server address. A successful sign-in loads the user's info and opens MainActivity.
 */
public class LoginActivity extends BaseAppCompatActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, so none of these can be used before that call.
     */
    @BindView(R.id.textFieldName) MaterialEditText textFieldName;
    @BindView(R.id.textFieldPassword) MaterialEditText textFieldPassword;
    @BindView(R.id.btnLogin) CircularProgressButton btnLogin;
    @BindView(R.id.BtnNewUser) Button BtnNewUser;
    @BindView(R.id.passwordButton) Button passwordButton;
    @BindView(R.id.trialBtn) Button trialBtn;
    @BindView(R.id.textViewVersion) TextView textViewVersion;
    @BindView(R.id.ll2) LinearLayout ll2;
    @BindView(R.id.public_facility_layout) RelativeLayout publicFacilityLayout;
    @BindView(R.id.buttonCode) Button buttonCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs DeviceInfo.init first, which must happen before any DeviceInfo call
        // made by this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding needs the views of the layout set just above, so it must follow setContentView.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        changeStatusBarColor(getResources().getColor(R.color.BASE_BLUE));
        setSupportActionBar(toolbar);
        // In indeterminate mode a progress between 1 and 99, such as the 50 set in login, shows a
        // spinning ring, and 0 brings the plain button back.
        btnLogin.setIndeterminateProgressMode(true);
        try {
            // If this lookup throws, the empty catch leaves the version label with its layout
            // text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            textViewVersion.setText(getString(R.string.version_format, version));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @OnClick(R.id.btnLogin)
    void btnLogin() {
        // The name is trimmed but the password is not, so spaces in a password are sent as typed.
        String name = textFieldName.getText().toString().trim();
        String password = textFieldPassword.getText().toString();
        // Only one error shows at a time: an empty name is reported first, and the password is
        // checked only once a name is given.
        if (name.isEmpty()) {
            textFieldName.setError(getString(R.string.input_value));
        } else if (password.isEmpty()) {
            textFieldPassword.setError(getString(R.string.input_value));
        } else {
            login(Client.API.login(name, password));
        }
    }

    @OnClick(R.id.BtnNewUser)
    void BtnNewUser() {
        openServerPage("/signup");
    }

    @OnClick(R.id.passwordButton)
    void passwordButton() {
        openServerPage("/password/reset");
    }

    @OnClick(R.id.trialBtn)
    void trialBtn() {
        login(Client.API.loginTrial());
    }

    @OnClick(R.id.buttonCode)
    void buttonCode() {
        // Passing false keeps the dialog from accepting an empty field; the entered code is
        // trimmed before it is sent.
        new MaterialDialog.Builder(this)
                .title(R.string.facility_code)
                .input(getString(R.string.facility_code), null, false, (dialog, input) ->
                        login(Client.API.loginWithCode(input.toString().trim())))
                .positiveText(R.string.login)
                .negativeText(R.string.cancel)
                .show();
    }

    /** The address is kept without a trailing slash, so page paths can be appended to it. */
    @OnClick(R.id.buttonDomain)
    void buttonDomain() {
        new MaterialDialog.Builder(this)
                .title(R.string.server_address)
                .input("http://127.0.0.1:8080", DeviceInfo.getServerDomain(), false, (dialog, input) ->
                        DeviceInfo.setServerDomain(input.toString().trim().replaceAll("/+$", "")))
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    /** With no server address set yet, the address dialog opens instead. */
    private void openServerPage(String path) {
        // Checked first so Uri.parse is never given just a bare path such as "/signup".
        if (DeviceInfo.getServerDomain().isEmpty()) {
            buttonDomain();
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DeviceInfo.getServerDomain() + path)));
    }

    /**
     * Shared by every way of signing in: the token is saved, then the user's info and the school's
     * categories are loaded before MainActivity opens. Any failure shows the error and stays.
     */
    private void login(Call<LoginModel> call) {
        // 50 starts the spinner; showError or the success path sets it back to 0.
        btnLogin.setProgress(50);
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                // Callbacks arrive after the request ends; once the screen is closing, no views or
                // dialogs are touched.
                if (isFinishing()) return;
                // A non-2xx status or an empty 2xx body both count as a refusal, and the server's
                // message, if any, is read from the error body.
                if (!response.isSuccessful() || response.body() == null) {
                    showError(errorMessage(response));
                    return;
                }
                // Saved before updateMyInfo runs; Client reads the token from DeviceInfo at each
                // request.
                DeviceInfo.saveLogin(response.body());
                DeviceInfo.updateMyInfo(new Callback<MyInfoModel>() {
                    @Override
                    public void onResponse(Call<MyInfoModel> call, Response<MyInfoModel> response) {
                        if (isFinishing()) return;
                        // A non-2xx answer here takes the same path as a network failure, so
                        // logout runs in both cases.
                        if (!response.isSuccessful()) {
                            onFailure(call, null);
                            return;
                        }
                        btnLogin.setProgress(0);
                        DeviceInfo.parseCustomizeCategories(DeviceInfo.SchoolCustomizeType.ABSENT_REASON);
                        DeviceInfo.parseCustomizeCategories(DeviceInfo.SchoolCustomizeType.ALLERGY);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Finishing removes this screen, so going back from MainActivity does not
                        // return to it.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<MyInfoModel> call, Throwable t) {
                        if (isFinishing()) return;
                        DeviceInfo.logout();
                        showError(null);
                    }
                });
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                if (isFinishing()) return;
                // Network errors land here, as does the IOException Client's interceptor throws
                // when no usable server address is stored.
                showError(null);
            }
        });
    }

    /** The server answers a refused sign-in with {"message": ...}; null when it gives none. */
    private String errorMessage(Response<LoginModel> response) {
        try {
            // errorBody() is null for a 2xx answer, so the empty-body case above throws here and
            // falls back to null, as does text that Gson cannot read.
            return GsonUtil.fromJson(response.errorBody().string(), LoginModel.class).message;
        } catch (Exception e) {
            return null;
        }
    }

    private void showError(String message) {
        // Every failure path passes through here, so the button always leaves the spinner before
        // the dialog opens.
        btnLogin.setProgress(0);
        // A 401 carrying {"message": "..."} shows the server's text; a null or empty message shows
        // login_failed instead.
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.error))
                .setContentText(message == null || message.isEmpty() ? getString(R.string.login_failed) : message)
                .setConfirmText(getString(R.string.ok))
                .show();
    }
}
