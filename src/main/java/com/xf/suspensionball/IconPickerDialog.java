/*
 * Shows a five-column grid of icons from another app's package. The constructor sets the title
 * from the app's label, loads its Resources and attaches an IconAdapter. It then starts
 * LoadIconsTask, which fills `icons` from the package's icon list. IconSpanSizeLookup sizes each
 * grid cell from `icons`. A click builds an "ic/package/name" path for `pickListener`, then
 * dismisses.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public final class IconPickerDialog
        extends RecyclerProgressDialog
        implements View.OnClickListener, DialogResultListener {
    String packageName;
    Resources resources;

    List<IconItem> icons;
    IconAdapter iconAdapter;
    String loadError;

    IconPickListener pickListener;

    public IconPickerDialog(Context context, String pkgName) {
        super(context);
        packageName = pkgName;
        RecyclerView recyclerView = this.recyclerView;
        // The count of 5 must match the full-row span that IconSpanSizeLookup gives items of type
        // 0.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setSpanSizeLookup(new IconSpanSizeLookup(this));
        recyclerView.setLayoutManager(layoutManager);

        PackageManager packageManager = context.getPackageManager();
        // If the package isn't found, the title stays unset and `resources` and `iconAdapter` stay
        // null, though the cancel button is still added.
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
            setTitleText(info.loadLabel(packageManager).toString());
            resources = packageManager.getResourcesForApplication(pkgName);
            iconAdapter = new IconAdapter(resources, this);
            recyclerView.setAdapter(iconAdapter);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        addCancelButton(R.string.close, this);
        // The task builds `icons` off the main thread; the grid receives them only in its
        // `onPostExecute`.
        new LoadIconsTask(this).execute();
    }

    @Override
    public void onDialogResult(int result, PopupDialog dialog) {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (pickListener != null) {
            // The clicked view's tag is cast to String as the drawable name; for a tag "ic_mail"
            // in package "com.example.pack", the path is "ic/com.example.pack/ic_mail".
            pickListener.onPick("ic/" + packageName + "/" + (String)view.getTag());
        }

        dismiss();
    }
}
