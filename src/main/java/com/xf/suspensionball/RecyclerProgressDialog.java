/*
 * Shows a popup whose custom view holds a RecyclerView and a ProgressBar from `progress_view`.
 * Subclasses set the recycler's layout and adapter; LoadIconsTask reveals the results and hides
 * the bar when loading ends.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

public class RecyclerProgressDialog extends PopupDialog {
    RecyclerView recyclerView;
    ProgressBar progressBar;

    public RecyclerProgressDialog(Context context) {
        super(context);

        View view = inflateView(R.layout.progress_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);

        setCustomView(view);
    }
}
