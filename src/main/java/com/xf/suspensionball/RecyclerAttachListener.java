package com.xf.suspensionball;

import android.support.v7.widget.RecyclerView;

public abstract class RecyclerAttachListener {
    /**
     * Does nothing by default; override only when the RecyclerView is needed.
     */
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }
}
