package com.xf.suspensionball;

/**
 * Told where on the screen a ball was when it is hidden.
 */
public interface BallMoveListener {

    void onRelease(float x, float y);
}
