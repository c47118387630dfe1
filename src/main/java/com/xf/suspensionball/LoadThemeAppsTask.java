/*
 * Builds the AppPickerDialog entry list on a background thread. Two fixed entries with a null
 * package come first: one for no theme and one for an icon pack. Then comes one entry per activity
 * that answers the "org.adw.launcher.THEMES" intent, using the activity's label and package. On
 * the main thread, `onPostExecute` gives the list to the dialog's adapter.
 */
package com.xf.suspensionball;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class LoadThemeAppsTask extends AsyncTask<Object, Object, Object> {
    LoadThemeAppsTask(AppPickerDialog _dialog) {
        dialog = _dialog;
    }

    private final AppPickerDialog dialog;

    @Override
    protected Object doInBackground(Object[] params) {
        dialog.apps = new ArrayList<>();
        // This order fixes indices 0 and 1, which `AppPickerDialog.onClick` handles specially.
        dialog.apps.add(new AppItem(dialog.context.getString(R.string.no_theme), null));
        dialog.apps.add(new AppItem(dialog.context.getString(R.string.icon_pack), null));

        List<ResolveInfo> list;
        PackageManager packageManager = dialog.context.getPackageManager();
        Intent queryIntent = new Intent("org.adw.launcher.THEMES");

        // There is one result per matching activity, so a package with two theme activities
        // appears twice.
        list = packageManager.queryIntentActivities(queryIntent, PackageManager.GET_META_DATA);

        // A null or empty result leaves only the two fixed entries.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AppItem item = new AppItem(list.get(i).activityInfo.loadLabel(packageManager).toString(),
                        list.get(i).activityInfo.packageName);
                dialog.apps.add(item);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        dialog.adapter.setApps(dialog.apps);
    }
}
