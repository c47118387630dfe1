package com.xf.suspensionball;

/**
 * Callback for ball movement, given as a pair of float deltas.
 */
public interface BallMoveListener {

    void onMove(float deltaX, float deltaY);
}
