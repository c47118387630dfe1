package com.xf.suspensionball;

import android.view.View;
import android.view.ViewGroup;

/**
 * An item view of a RecyclerView with the view type it was created for.
 */
public class BaseViewHolder {
    public final View itemView;
    public int itemViewType;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    /**
     * Detaches the item view from its row so that the holder can be shown again.
     */
    public void reset() {
        if (itemView.getParent() != null) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
    }
}
