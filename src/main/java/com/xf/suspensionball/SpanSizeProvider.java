package com.xf.suspensionball;

/**
 * Tells how many grid columns the item at a position takes.
 */
public abstract class SpanSizeProvider {
    public abstract int getSpanSize(int position);
}
