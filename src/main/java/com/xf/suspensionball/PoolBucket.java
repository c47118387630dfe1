/*
 * Pool state for one view type: cached holders capped at five, plus a decaying average time and a
 * timestamp.
 */
package com.xf.suspensionball;

import java.util.ArrayList;

public final class PoolBucket {
    int maxSize;
    long averageTime;
    long timestamp;
    final ArrayList<BaseViewHolder> views = new ArrayList<>();

    PoolBucket() {
        maxSize = 5;
        averageTime = 0;
        timestamp = 0;
    }
}
