/*
 * Every RecyclerView callback forwards straight to its abstract counterpart with the same position
 * and view type, and no header or footer rows are added. Positions seen by subclasses are
 * therefore plain adapter positions.
 */
package jp.gallarex.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose subclasses supply their item rows through the *Item* methods.
 */
public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    /**
     * This value is the whole item count, so each position from 0 up to one below it reaches
     * onBindItemViewHolder.
     */
    protected abstract int getAdapterItemCount();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount();
    }
}
