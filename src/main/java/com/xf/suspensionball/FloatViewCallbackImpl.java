/*
 * Answers FloatView requests for FloatBall, loading the icon only when none is set.
 */
package com.xf.suspensionball;

final class FloatViewCallbackImpl implements FloatViewCallback {
    final FloatBall floatBall;

    FloatViewCallbackImpl(FloatBall floatBall) {
        this.floatBall = floatBall;
    }

    @Override
    public final void onIconNeeded() {
        if (floatBall.view.getIconDrawable() == null)
            floatBall.loadIcon();
    }

    @Override
    public final void onReset() {
        // Ended first so no later frame moves the ball off the position set next.
        floatBall.animator.end();
        floatBall.updateLayoutParams();
        floatBall.updateView();
    }
}
