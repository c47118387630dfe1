/*
 * Shows the items array as checkable rows for the list dialog; the owner sets items and
 * selectedIndex directly, and a null array gives no rows. A row is checked only when its position
 * equals selectedIndex, so an index outside the array, such as -1, checks none.
 */
package com.xf.suspensionball;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

/**
 * Rows of ListSelectDialog: one per item, the selected one checked, each tagged with its index.
 */
public final class ItemAdapter extends RecyclerAttachListener {
    public CharSequence[] items;
    public int selectedIndex;
    private final ListSelectDialog dialog;

    public ItemAdapter(ListSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(items[position]);
        row.setChecked(position == selectedIndex);
        row.setTag(position);
        row.setOnClickListener(dialog);
    }
}
