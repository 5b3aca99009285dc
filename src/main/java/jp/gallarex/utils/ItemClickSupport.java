/*
 * Gives every row of a RecyclerView one shared click listener, set each time a row view is
 * attached, so new and recycled rows get it too. On a click, the row's adapter position goes to
 * the listener, which is read at click time and so may be set later.
 */
package jp.gallarex.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: each row, when attached, reports its adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private OnItemClickListener listener;

    private ItemClickSupport(final RecyclerView recyclerView) {
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // NO_POSITION comes for a row being removed or not yet bound. Such clicks are
                // dropped, as is every click made before a listener is set.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(recyclerView, position, v);
                }
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(click);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    /**
     * Each call adds one more attach listener to the list.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
