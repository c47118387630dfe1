package com.xf.suspensionball;

import android.database.DataSetObservable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Base of the adapters that a RecyclerView shows.
 */
public abstract class RecyclerAttachListener {
    /**
     * The RecyclerView rebuilds its rows when this notifies a change.
     */
    public final DataSetObservable observable = new DataSetObservable();

    /**
     * Does nothing by default; override only when the RecyclerView is needed.
     */
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    public abstract int getItemCount();

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
