/*
 * Stand-in for the support library's GridLayoutManager, written for this app: a RecyclerView with
 * it shows its items in rows of spanCount columns, each item as wide as its SpanSizeProvider says.
 */
package android.support.v7.widget;

import com.xf.suspensionball.SpanSizeProvider;

public class GridLayoutManager extends LinearLayoutManager {
    /**
     * Span of each item; without it every item takes one column.
     */
    public SpanSizeProvider Oo0o0oO0;

    public GridLayoutManager(int spanCount) {
        super(spanCount);
    }

    @Override
    int getSpanSize(int position) {
        return Oo0o0oO0 == null ? 1 : Oo0o0oO0.getSpanSize(position);
    }
}
