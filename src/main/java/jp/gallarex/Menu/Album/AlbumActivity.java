package jp.gallarex.Menu.Album;

import android.os.Bundle;

import jp.gallarex.API.Client;
import jp.gallarex.API.Model.AlbumModel;
import jp.gallarex.Base.BaseListActivity;
import jp.gallarex.R;
import jp.gallarex.utils.DeviceInfo;

/**
 * The child's album as the server holds it: one row per photo, its title over its date.
 */
public class AlbumActivity extends BaseListActivity<AlbumModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showList(getString(R.string.title_album), Client.API.albumList(DeviceInfo.getChildId()), "title", "date");
        changeStatusBarColor(getResources().getColor(R.color.darkGray));
    }

    @Override
    protected String[] lines(AlbumModel album) {
        return new String[]{album.title, DeviceInfo.convertLongtoStringDate(album.date)};
    }
}
