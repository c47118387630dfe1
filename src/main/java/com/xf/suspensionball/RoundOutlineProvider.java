/*
 * Gives a view a rounded-rectangle outline covering its current width and height. The radius is
 * fixed at construction, and the size is read again each time the outline is asked for.
 */
package com.xf.suspensionball;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the corners of the view's bounds.
 */
final class RoundOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
