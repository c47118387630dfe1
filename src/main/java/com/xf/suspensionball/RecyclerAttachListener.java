package com.xf.suspensionball;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the adapters that a RecyclerView shows.
 */
public abstract class RecyclerAttachListener extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Does nothing by default; override only when the RecyclerView is needed.
     */
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }
}
