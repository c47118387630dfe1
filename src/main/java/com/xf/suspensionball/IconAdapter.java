/*
 * Backs the icon picker with the IconItem rows in icons, which the owner fills directly; a null
 * list counts as empty. The view type is the row's type. Type 0 rows are inflated as category
 * text, and all other types as icon images. Icon cells draw the resource resId from the given
 * Resources and carry the drawable name as their tag.
 */
package com.xf.suspensionball;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of IconPickerDialog: a title for each category and a cell with each icon of the pack, the
 * icon tagged with its drawable name.
 */
final class IconAdapter extends RecyclerAttachListener {
    List<IconItem> icons;
    private final Resources resources;
    private final IconPickerDialog dialog;

    IconAdapter(Resources resources, IconPickerDialog dialog) {
        this.resources = resources;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public int getItemViewType(int position) {
        return icons.get(position).type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets the icon cell, so IconItem's type 1 and any other value look
        // alike here.
        int layout = viewType == 0 ? R.layout.item_icon_category : R.layout.item_icon;
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        IconItem item = icons.get(position);
        if (item.type == 0) {
            ((TextView) holder.itemView).setText(item.name);
        } else {
            ((ImageView) holder.itemView).setImageDrawable(resources.getDrawable(item.resId, null));
            // The dialog's click handler receives this name through the tag; category rows get
            // neither a tag nor a listener.
            holder.itemView.setTag(item.name);
            holder.itemView.setOnClickListener(dialog);
        }
    }
}
