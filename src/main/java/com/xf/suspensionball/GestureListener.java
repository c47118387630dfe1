/*
 * Receives forwarded touch events and a final event when a gesture ends.
 */
package com.xf.suspensionball;

import android.view.MotionEvent;

public interface GestureListener {
    boolean onGestureTouch(MotionEvent ev);

    void onGestureEnd(MotionEvent event);
}
