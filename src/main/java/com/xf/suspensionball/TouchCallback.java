package com.xf.suspensionball;

import android.view.MotionEvent;

/**
 * Target of forwarded touches; ClickRunnable calls moveTo before dispatchTouch.
 */
public interface TouchCallback {
    void setAlpha(int i);

    void onRelease();

    boolean isMoving();

    void moveTo(float f, float f2);

    void dispatchTouch(MotionEvent motionEvent);
}
