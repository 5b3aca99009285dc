/*
 * A caller builds the intent with createIntent so the title can carry the child's name. onCreate
 * then hands BaseListActivity the diary request for DeviceInfo's child, and lines turns each entry
 * into its two row texts.
 */
package jp.gallarex.Menu.Diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.DiaryModel;
import jp.gallarex.Base.BaseListActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

/**
 * Lists the current child's diary entries from the server, one row per entry: date and contents.
 */
public class DiaryActivity extends BaseListActivity<DiaryModel> {

    /**
     * Extra key shared by createIntent and onCreate.
     */
    private static final String CHILD_NAME = "childName";

    public static Intent createIntent(Context context, String childName) {
        Intent intent = new Intent(context, DiaryActivity.class);
        intent.putExtra(CHILD_NAME, childName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(getString(R.string.diary_title, getIntent().getStringExtra(CHILD_NAME)),
                Client.API.diaryList(DeviceInfo.getChildId()), "date", "contents");
        // Shown after the request is enqueued; either callback in showList removes it again.
        startLoading();
    }

    @Override
    protected String[] lines(DiaryModel diary) {
        return new String[]{DeviceInfo.convertLongtoStringDate(diary.date), diary.contents};
    }
}
