package com.xf.suspensionball;

import android.view.MotionEvent;

/**
 * Target of forwarded touches; ClickRunnable calls startPointer before dispatchTouch.
 */
public interface TouchCallback {
    void performAction(int action);

    void lockScreen();

    boolean isMouseMode();

    void startPointer(float centerX, float centerY);

    void dispatchTouch(MotionEvent motionEvent);
}
