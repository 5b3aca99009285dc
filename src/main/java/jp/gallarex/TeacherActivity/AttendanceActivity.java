/*
 * Sets up a toolbar whose back arrow finishes the activity, and adds AttendanceTimelineFragment to
 * R.id.container only on first creation, because after recreation the FragmentManager restores it.
 */
package jp.gallarex.TeacherActivity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import jp.gallarex.Base.BaseAppCompatActivity;
import jp.gallarex.R;

/**
 * Staff's attendance screen: a toolbar over AttendanceTimelineFragment.
 */
public class AttendanceActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_attendance);
        changeStatusBarColor(getResources().getColor(R.color.darkGray));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Replacing again on recreation would stack a second fragment over the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AttendanceTimelineFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assumes the container always holds a fragment, since a null result would throw here;
        // each resume sets its menu visible so its options items show.
        getSupportFragmentManager().findFragmentById(R.id.container).setMenuVisibility(true);
    }
}
