package jp.gallarex.Base;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import jp.gallarex.utils.DeviceInfo;

/**
 * Base of every screen: starts DeviceInfo's session store, colours the status bar, shows a
 * loading spinner over the content while requests run and leaves EventBus when the screen closes.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    private ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DeviceInfo.init(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    public void changeStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(color);
    }

    public void startLoading() {
        if (loading != null) return;
        loading = new ProgressBar(this);
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(loading, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Safe to call more often than startLoading, and after the screen has closed. */
    public void stopLoading() {
        if (loading == null) return;
        ViewGroup parent = (ViewGroup) loading.getParent();
        if (parent != null) parent.removeView(loading);
        loading = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
