/*
 * Pools view holders by view type for reuse. recycle resets a holder and keeps it if its type's
 * bucket is below its cap, and obtain pops the newest one, or returns null if there is none. Each
 * type also keeps a decaying average of the times given to updateTime, which isDue compares with a
 * deadline.
 */
package com.xf.suspensionball;

import android.util.SparseArray;

import java.util.ArrayList;

public final class ViewRecycler {
    public SparseArray<PoolBucket> buckets = new SparseArray<>();
    public int totalCount = 0;

    static long decayAverage(long average, long sample) {
        // The new average is three quarters old plus one quarter sample, with each part truncated
        // first. Average 100 and sample 20 give 75 + 5 = 80. A first sample (average 0) is taken
        // as is.
        return average == 0 ? sample : average / 4L * 3L + sample / 4L;
    }

    /**
     * 获取item view
     * @param type view type
     * @return holder
     */
    public final BaseViewHolder obtain(int type) {
        PoolBucket bucket = this.buckets.get(type);
        if (bucket == null || bucket.views.isEmpty()) {
            return null;
        }
        ArrayList<BaseViewHolder> arrayList = bucket.views;
        // Takes the last holder, so reuse is last-in first-out and nothing is shifted.
        return arrayList.remove(arrayList.size() - 1);
    }

    /**
     * Creates an empty bucket on first use, so recycle, updateTime and isDue never see null.
     */
    final PoolBucket getBucket(int i) {
        PoolBucket poolBucket = this.buckets.get(i);
        if (poolBucket != null) {
            return poolBucket;
        }
        poolBucket = new PoolBucket();
        this.buckets.put(i, poolBucket);
        return poolBucket;
    }

    public final void recycle(BaseViewHolder holder) {
        int itemViewType = holder.getItemViewType();
        ArrayList<BaseViewHolder> arrayList = getBucket(itemViewType).views;
        int size = this.buckets.get(itemViewType).maxSize;
        // A full bucket drops the holder without resetting it.
        if (size <= arrayList.size()) {
            return;
        }
        holder.reset();
        arrayList.add(holder);
    }

    final void updateTime(int type, long time) {
        PoolBucket bucket = getBucket(type);
        bucket.averageTime = decayAverage(bucket.averageTime, time);
    }

    final boolean isDue(int type, long now, long deadline) {
        long average = getBucket(type).averageTime;
        // Due when no average exists yet or now plus the average ends before deadline.
        if (average == 0 || now + average < deadline) {
            // With now 1000, average 300 and deadline 1200, 1300 is not below 1200, so this
            // returns false.
            return true;
        }
        return false;
    }
}
