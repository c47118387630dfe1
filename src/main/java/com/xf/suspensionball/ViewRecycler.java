package com.xf.suspensionball;

import android.util.SparseArray;

import java.util.ArrayList;

public final class ViewRecycler {
    public SparseArray<PoolBucket> buckets = new SparseArray<>();
    public int totalCount = 0;

    /**
     * Three quarters old plus a quarter new, first sample taken as is: 100 then 200 gives 75 + 50
     * = 125.
     */
    static long decayAverage(long average, long sample) {
        return average == 0 ? sample : average / 4L * 3L + sample / 4L;
    }

    /**
     * 获取item view
     * @param type view type
     * @return holder
     */
    public final BaseViewHolder obtain(int type) {
        PoolBucket bucket = this.buckets.get(type);
        // Null when nothing is pooled for this type; the caller must create a holder.
        if (bucket == null || bucket.views.isEmpty()) {
            return null;
        }
        ArrayList arrayList = bucket.views;
        // Takes from the end, last recycled first, avoiding array shifts.
        return (BaseViewHolder) arrayList.remove(arrayList.size() - 1);
    }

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
        ArrayList arrayList = getBucket(itemViewType).views;
        int size = this.buckets.get(itemViewType).maxSize;
        // A full bucket, 5 by default, drops the holder without resetting it.
        if (size <= arrayList.size()) {
            return;
        }
        holder.reset();
        arrayList.add(holder);
    }

    final void updateTime(int i, long j) {
        PoolBucket bucket = getBucket(i);
        bucket.averageTime = decayAverage(bucket.averageTime, j);
    }

    final boolean isDue(int i, long j, long j2) {
        long j3 = getBucket(i).averageTime;
        // Due when no average exists yet or j plus the average ends before j2.
        if (j3 == 0 || j + j3 < j2) {
            return true;
        }
        return false;
    }
}
