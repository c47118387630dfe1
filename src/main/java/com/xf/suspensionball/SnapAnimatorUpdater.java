/*
 * Moves the ball on each snap frame and restores its scale.
 */
package com.xf.suspensionball;

import android.animation.ValueAnimator;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

final class SnapAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    final FloatBall floatBall;

    SnapAnimatorUpdater(FloatBall floatBall) {
        this.floatBall = floatBall;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        if (floatBall.action != FloatBall.ACTION_DRAG) {
            // The value counts down from the pulled distance to 0, so the ball slides along angle
            // back to startX and startY; during a drag the ball is left where it was dropped.
            floatBall.layoutParams.x = (int) (floatBall.startX + (int) animation.getAnimatedValue() * cos(floatBall.angle));
            floatBall.layoutParams.y = (int) (floatBall.startY + (int) animation.getAnimatedValue() * sin(floatBall.angle));
            floatBall.updateView();
        }
        // Scale grows linearly with the animated fraction: starting from 0.9, halfway gives 0.95
        // and the end gives 1.
        floatBall.view.getView().setScaleX(floatBall.scaleX + animation.getAnimatedFraction() * (1 - floatBall.scaleX));
        floatBall.view.getView().setScaleY(floatBall.view.getView().getScaleX());
    }
}
