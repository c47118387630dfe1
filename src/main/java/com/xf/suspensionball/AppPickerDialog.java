/*
 * Shows a popup with a four-column grid of entries. LoadThemeAppsTask fills `apps` in the
 * background and hands the list to `adapter`. A click reads the entry index from the view's tag.
 * Index 0 reports `onPick(null)` and index 1 reports `onPickImage()`. Any other index opens an
 * IconPickerDialog for that entry's package, whose pick is relayed back to `listener`.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public final class AppPickerDialog
        extends PopupDialog
        implements View.OnClickListener, DialogResultListener {
    List<AppItem> apps;

    public AppPickListener listener;
    AppAdapter adapter;

    public AppPickerDialog(Context context) {
        super(context);

        RecyclerView recyclerView = (RecyclerView) inflateView(R.layout.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new AppAdapter(context, this);
        recyclerView.setAdapter(adapter);

        setTitle(R.string.app_picker);
        addCancelButton(R.string.close, this);

        setCustomView(recyclerView);
        new LoadThemeAppsTask(this).execute();
    }

    @Override
    public void onDialogResult(int result, PopupDialog dialog) {
        dismiss();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag holds the entry's position, which matches its index in `apps`, since the two
            // fixed entries are added first.
            int index = (int) view.getTag();
            switch (index) {
                case 0: listener.onPick(null); break;
                case 1: listener.onPickImage(); break;
                default:
                    // The icon dialog opens centered on `anchorView`, the view this dialog was
                    // shown at, so `showAt` must have run first.
                    IconPickerDialog dialog = new IconPickerDialog(context, apps.get(index).packageName);
                    dialog.pickListener = new ForwardingPickListener(this);
                    dialog.showAt(anchorView, Gravity.CENTER);
                    break;
            }
        }

        // Dismisses in every case, even with no `listener`, after any icon dialog has already been
        // added as its own window.
        dismiss();
    }
}
