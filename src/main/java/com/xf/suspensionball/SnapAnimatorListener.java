/*
 * Runs when a snap ends. A pending last_app action (ACTION_SETTLE) opens recents a second time
 * through touchCallback; then the 50 ms duration is restored and action returns to ACTION_IDLE,
 * which also closes a drag or wait after release.
 */
package com.xf.suspensionball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;

final class SnapAnimatorListener extends AnimatorListenerAdapter {
    final FloatBall floatBall;

    SnapAnimatorListener(FloatBall floatBall) {
        this.floatBall = floatBall;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (floatBall.action == FloatBall.ACTION_SETTLE && floatBall.touchCallback != null) {
            floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
        }
        floatBall.animator.setDuration(50);
        floatBall.action = FloatBall.ACTION_IDLE;
    }
}
