/*
 * Feeds the app picker from a list set through setApps, which redraws every row; before any list
 * is set, the count is zero. Each cell is inflated from item_app and shows the entry's label. When
 * the entry names a package, the cell also shows that app's icon from the package manager. A click
 * on any cell goes to the dialog.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Cells of AppPickerDialog, each tagged with its index; an entry with a package shows its app's icon.
 */
final class AppAdapter extends RecyclerAttachListener {
    private final Context context;
    private final AppPickerDialog dialog;
    private List<AppItem> apps;

    AppAdapter(Context context, AppPickerDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    void setApps(List<AppItem> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        AppItem item = apps.get(position);
        appHolder.titleView.setText(item.label);
        // Cleared first because a reused holder may still show the previous entry's icon. If the
        // package is not found, the cell stays without an icon and the exception is only printed.
        appHolder.iconView.setImageDrawable(null);
        if (item.packageName != null) {
            try {
                appHolder.iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(item.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(dialog);
    }
}
