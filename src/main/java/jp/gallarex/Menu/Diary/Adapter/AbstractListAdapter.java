package jp.gallarex.Menu.Diary.Adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over items added with addItems; subclasses draw the rows in getView.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

    private final List<T> items = new ArrayList<>();

    /** The context is for subclasses, which keep their own. */
    public AbstractListAdapter(Context context) {
    }

    public void addItems(Collection<? extends T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
