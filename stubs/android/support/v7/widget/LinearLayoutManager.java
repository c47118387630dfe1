/*
 * Stand-in for the support library's LinearLayoutManager, written for this app: a RecyclerView
 * with it shows its items in one scrolling column.
 */
package android.support.v7.widget;

public class LinearLayoutManager {
    final int spanCount;

    public LinearLayoutManager() {
        this(1);
    }

    LinearLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }

    int getSpanSize(int position) {
        return 1;
    }
}
