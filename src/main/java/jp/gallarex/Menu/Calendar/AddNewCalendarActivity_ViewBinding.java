/*
 * Connects AddNewCalendarActivity's view fields to views found under a source view and attaches
 * click listeners that call the activity's handler methods. Each view that has a handler is also
 * kept in a private field, so unbind() can detach its listener later. Construction must happen
 * after the activity's layout is set, because every lookup is required and fails when its id is
 * absent. unbind() reverses all of this once and refuses a second call.
 */
package jp.gallarex.Menu.Calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import jp.gallarex.R;

/**
 * Binds AddNewCalendarActivity's views and click handlers. buttonTime(View) and buttonDate(View)
 * are wired by android:onClick in the layout, not here.
 */
public class AddNewCalendarActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; null after unbind(), which is how a repeated unbind is detected.
     */
    private AddNewCalendarActivity target;

    /**
     * Views that got a listener, kept so unbind() can detach them after the target's fields are
     * nulled.
     */
    private View viewBtnPost;
    private View viewCbReminder;
    private View viewCbQuestion;
    private View viewTextViewShareType;
    private View viewRlQ1;
    private View viewRlQ2;
    private View viewRlQ3;
    private View viewRlQ4;
    private View viewRlQ5;

    public AddNewCalendarActivity_ViewBinding(AddNewCalendarActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have run
        // or the first required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public AddNewCalendarActivity_ViewBinding(final AddNewCalendarActivity target, View source) {
        this.target = target;

        // Reused for each view that has both a field and a handler: it is found once, cast for the
        // field, kept and given a listener.
        View view;
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The lookup fails if the id is missing and castView fails if the view is not the expected
        // type; each description text names what was being bound, for the error message.
        view = Utils.findRequiredView(source, R.id.btnPost, "field 'btnPost' and method 'btnPost'");
        target.btnPost = Utils.castView(view, R.id.btnPost, "field 'btnPost'", Button.class);
        viewBtnPost = view;
        // ButterKnife's debouncing listeners share one enabled flag that is reset on the next
        // main-thread post, so a second click on any debounced view in the same frame is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnPost();
            }
        });
        target.editTextTitle = Utils.findRequiredViewAsType(source, R.id.editTextTitle, "field 'editTextTitle'", MaterialEditText.class);
        target.editTextDetail = Utils.findRequiredViewAsType(source, R.id.editTextDetail, "field 'editTextDetail'", MaterialEditText.class);
        target.tvReminder = Utils.findRequiredViewAsType(source, R.id.tvReminder, "field 'tvReminder'", TextView.class);
        // CompoundButton toggles its checked state before calling click listeners, so cbReminder()
        // sees the new state.
        view = Utils.findRequiredView(source, R.id.cbReminder, "field 'cbReminder' and method 'cbReminder'");
        target.cbReminder = Utils.castView(view, R.id.cbReminder, "field 'cbReminder'", CheckBox.class);
        viewCbReminder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cbReminder();
            }
        });
        target.cbNotification = Utils.findRequiredViewAsType(source, R.id.cbNotification, "field 'cbNotification'", CheckBox.class);
        // Same pattern as the reminder box: the question checkbox toggles first, then calls
        // target.cbQuestion().
        view = Utils.findRequiredView(source, R.id.cbQuestion, "field 'cbQuestion' and method 'cbQuestion'");
        target.cbQuestion = Utils.castView(view, R.id.cbQuestion, "field 'cbQuestion'", CheckBox.class);
        viewCbQuestion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cbQuestion();
            }
        });
        // Field names and ids differ here: editStartDate is R.id.editTextDate and editStartTime is
        // R.id.editTextTime. Renaming an id means changing it here too.
        target.editStartDate = Utils.findRequiredViewAsType(source, R.id.editTextDate, "field 'editStartDate'", MaterialEditText.class);
        target.editStartTime = Utils.findRequiredViewAsType(source, R.id.editTextTime, "field 'editStartTime'", MaterialEditText.class);
        target.editEndDate = Utils.findRequiredViewAsType(source, R.id.editEndDate, "field 'editEndDate'", MaterialEditText.class);
        target.editEndTime = Utils.findRequiredViewAsType(source, R.id.editEndTime, "field 'editEndTime'", MaterialEditText.class);
        // Start buttons bind to R.id.buttonDate and R.id.buttonTime. These and the end buttons
        // below are bound as fields only, with no listener added here.
        target.buttonStartDate = Utils.findRequiredViewAsType(source, R.id.buttonDate, "field 'buttonStartDate'", Button.class);
        target.buttonStartTime = Utils.findRequiredViewAsType(source, R.id.buttonTime, "field 'buttonStartTime'", Button.class);
        target.endDateButton = Utils.findRequiredViewAsType(source, R.id.endDate, "field 'endDateButton'", Button.class);
        target.endTimeButton = Utils.findRequiredViewAsType(source, R.id.endTime, "field 'endTimeButton'", Button.class);
        // From here to rlForSchool, views are only looked up and stored; whatever they do is set
        // by the activity.
        target.switch1 = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'switch1'", Switch.class);
        target.endTimeGroup = Utils.findRequiredViewAsType(source, R.id.endTimeGroup, "field 'endTimeGroup'", ViewGroup.class);
        target.rlDate = Utils.findRequiredViewAsType(source, R.id.rlDate, "field 'rlDate'", RelativeLayout.class);
        target.rlParentSwitch = Utils.findRequiredViewAsType(source, R.id.rlParentSwitch, "field 'rlParentSwitch'", RelativeLayout.class);
        target.rlShareType = Utils.findRequiredViewAsType(source, R.id.rlShareType, "field 'rlShareType'", RelativeLayout.class);
        target.rlForSchool = Utils.findRequiredViewAsType(source, R.id.rlForSchool, "field 'rlForSchool'", RelativeLayout.class);
        // The share-type text acts as a button through a debounced listener, like btnPost.
        view = Utils.findRequiredView(source, R.id.textViewShareType, "field 'textViewShareType' and method 'textViewShareType'");
        target.textViewShareType = Utils.castView(view, R.id.textViewShareType, "field 'textViewShareType'", TextView.class);
        viewTextViewShareType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.textViewShareType();
            }
        });
        target.rlQuestionSelectType = Utils.findRequiredViewAsType(source, R.id.rlQuestionSelectType, "field 'rlQuestionSelectType'", RelativeLayout.class);
        target.editTextQuestion = Utils.findRequiredViewAsType(source, R.id.editTextQuestion, "field 'editTextQuestion'", MaterialEditText.class);
        // The template rows are not debounced: cbQuestion() calls rlQ1.performClick() while its own
        // debounced click is running, and a debounced listener would drop that call.
        view = Utils.findRequiredView(source, R.id.rlQ1, "field 'rlQ1' and method 'rlQ1'");
        target.rlQ1 = Utils.castView(view, R.id.rlQ1, "field 'rlQ1'", RelativeLayout.class);
        viewRlQ1 = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.rlQ1();
            }
        });
        // rlQ2 to rlQ5 repeat rlQ1's undebounced pattern, each calling its own numbered method.
        view = Utils.findRequiredView(source, R.id.rlQ2, "field 'rlQ2' and method 'rlQ2'");
        target.rlQ2 = Utils.castView(view, R.id.rlQ2, "field 'rlQ2'", RelativeLayout.class);
        viewRlQ2 = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.rlQ2();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlQ3, "field 'rlQ3' and method 'rlQ3'");
        target.rlQ3 = Utils.castView(view, R.id.rlQ3, "field 'rlQ3'", RelativeLayout.class);
        viewRlQ3 = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.rlQ3();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlQ4, "field 'rlQ4' and method 'rlQ4'");
        target.rlQ4 = Utils.castView(view, R.id.rlQ4, "field 'rlQ4'", RelativeLayout.class);
        viewRlQ4 = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.rlQ4();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlQ5, "field 'rlQ5' and method 'rlQ5'");
        target.rlQ5 = Utils.castView(view, R.id.rlQ5, "field 'rlQ5'", RelativeLayout.class);
        viewRlQ5 = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.rlQ5();
            }
        });
        // Last required lookup; if any earlier one fails, this constructor throws before reaching
        // it.
        target.rlBody = Utils.findRequiredViewAsType(source, R.id.rlBody, "field 'rlBody'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied and cleared first, so a second unbind() throws instead of clearing
        // again.
        AddNewCalendarActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the activity from holding its views once the bindings are
        // cleared.
        target.root = null;
        target.toolbar = null;
        target.btnPost = null;
        target.editTextTitle = null;
        target.editTextDetail = null;
        target.tvReminder = null;
        target.cbReminder = null;
        target.cbNotification = null;
        target.cbQuestion = null;
        target.editStartDate = null;
        target.editStartTime = null;
        target.editEndDate = null;
        target.editEndTime = null;
        target.buttonStartDate = null;
        target.buttonStartTime = null;
        target.endDateButton = null;
        target.endTimeButton = null;
        target.switch1 = null;
        target.endTimeGroup = null;
        target.rlDate = null;
        target.rlParentSwitch = null;
        target.rlShareType = null;
        target.rlForSchool = null;
        target.textViewShareType = null;
        target.rlQuestionSelectType = null;
        target.editTextQuestion = null;
        target.rlQ1 = null;
        target.rlQ2 = null;
        target.rlQ3 = null;
        target.rlQ4 = null;
        target.rlQ5 = null;
        target.rlBody = null;

        // The anonymous listeners capture the final target parameter, so detaching them is what
        // drops the views' reference to the activity.
        viewBtnPost.setOnClickListener(null);
        viewBtnPost = null;
        viewCbReminder.setOnClickListener(null);
        viewCbReminder = null;
        viewCbQuestion.setOnClickListener(null);
        viewCbQuestion = null;
        viewTextViewShareType.setOnClickListener(null);
        viewTextViewShareType = null;
        viewRlQ1.setOnClickListener(null);
        viewRlQ1 = null;
        viewRlQ2.setOnClickListener(null);
        viewRlQ2 = null;
        viewRlQ3.setOnClickListener(null);
        viewRlQ3 = null;
        viewRlQ4.setOnClickListener(null);
        viewRlQ4 = null;
        viewRlQ5.setOnClickListener(null);
        viewRlQ5 = null;
    }
}
