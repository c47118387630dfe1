/*
 * Stand-in for the support library's RecyclerView, written for this app: a scrolling view that
 * shows an adapter's items in rows laid out by its layout manager, rebuilds them when the adapter's
 * data changes and recycles their holders through ViewRecycler.
 */
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xf.suspensionball.BaseViewHolder;
import com.xf.suspensionball.RecyclerAttachListener;
import com.xf.suspensionball.ViewRecycler;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final ViewRecycler recycler = new ViewRecycler();
    private final List<BaseViewHolder> shown = new ArrayList<>();
    private LinearLayoutManager layoutManager = new LinearLayoutManager();
    private RecyclerAttachListener adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    public void setAdapter(RecyclerAttachListener adapter) {
        if (this.adapter != null) {
            this.adapter.observable.unregisterObserver(observer);
        }
        this.adapter = adapter;
        adapter.observable.registerObserver(observer);
        adapter.onAttachedToRecyclerView(this);
        rebuild();
    }

    private void rebuild() {
        for (BaseViewHolder holder : shown) {
            recycler.recycle(holder);
        }
        shown.clear();
        rows.removeAllViews();
        if (adapter == null) {
            return;
        }
        LinearLayout row = null;
        int used = 0;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int span = Math.min(layoutManager.getSpanSize(position), layoutManager.spanCount);
            if (row == null || used + span > layoutManager.spanCount) {
                row = new LinearLayout(getContext());
                row.setWeightSum(layoutManager.spanCount);
                rows.addView(row);
                used = 0;
            }
            int type = adapter.getItemViewType(position);
            BaseViewHolder holder = recycler.obtain(type);
            if (holder == null) {
                holder = adapter.onCreateViewHolder(row, type);
                holder.itemViewType = type;
            }
            adapter.onBindViewHolder(holder, position);
            row.addView(holder.itemView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, span));
            shown.add(holder);
            used += span;
        }
    }
}
