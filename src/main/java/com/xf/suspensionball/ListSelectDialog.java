/*
 * Shows a popup with a vertical list served by ItemAdapter, which receives this dialog at
 * creation. A click reads the row's int tag and passes it to `listener`. Callers configure rows
 * through the public `adapter` and set `listener` themselves.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ListSelectDialog extends PopupDialog implements View.OnClickListener {
    public IndexSelectListener listener;
    public ItemAdapter adapter;

    public ListSelectDialog(Context context) {
        super(context);

        RecyclerView recyclerView = (RecyclerView) inflateView(R.layout.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ItemAdapter(this);
        recyclerView.setAdapter(adapter);

        setCustomView(recyclerView);
    }

    @Override
    public void onClick(View view) {
        // Dismisses even when no listener is set, so any click closes the list.
        if (listener != null) {
            listener.onSelect((int) view.getTag());
        }

        dismiss();
    }
}
