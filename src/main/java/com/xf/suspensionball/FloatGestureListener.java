/*
 * Turns gestures from the ball's GestureDetector into the system actions picked in settings. Each
 * handler maps an action string to a global action through touchCallback, lock to lockScreen, or
 * last_app to an immediate recents action plus a second one when the slower snap animation ends.
 * Flings take the slide setting for the direction in floatBall.angle, and a long press starts a
 * drag. The handlers run inside FloatTouchListener.onTouch, before its own per-event steps, and
 * share action, the animator and waitRunnable with it.
 */
package com.xf.suspensionball;

import android.view.GestureDetector;
import android.view.MotionEvent;

import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_HOME;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS;

final class FloatGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * The ball whose settings and state every handler reads and changes.
     */
    final FloatBall floatBall;

    FloatGestureListener(FloatBall floatBall) {
        this.floatBall = floatBall;
    }

    /**
     * GestureDetector calls this on the second press's down event, so the snap started when that
     * press is released runs with the 200 ms duration and ACTION_SETTLE that a last_app action
     * sets.
     */
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // lock calls lockScreen; the other actions are global actions. Each call is skipped when
        // touchCallback is null.
        switch (floatBall.doubleClickAction) {
            // none returns before the vibration; a string matching no case falls to default and
            // still vibrates when vibration is on.
            case "none":
                return true;
            case "back":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_BACK);
                break;
            case "home":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_HOME);
                break;
            case "recent":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
                break;
            case "notification":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case "lock":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.lockScreen();
                break;
            case "power":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_POWER_DIALOG);
                break;
            case "last_app":
                // Drops a pending mouse-mode wait so waitRunnable does not run during this snap.
                if (floatBall.action == FloatBall.ACTION_WAIT)
                    floatBall.view.getView().removeCallbacks(floatBall.waitRunnable);
                // Uses a longer 200 ms snap. SnapAnimatorListener restores 50 ms and sets action
                // back to ACTION_IDLE.
                floatBall.animator.setDuration(200);
                floatBall.action = FloatBall.ACTION_SETTLE;
                // Opens recent apps now; the end of the snap animation (ACTION_SETTLE) opens them again
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
                break;
            default:
                break;

        }
        // Feedback follows the vibrate preference, unlike onLongPress, which vibrates regardless.
        if (floatBall.vibrate)
            DensityUtil.vibrate(floatBall.view.getView().getContext(), floatBall.vibrateTime);
        return true;
    }

    /**
     * Called during the release, inside the detector call that FloatTouchListener makes before its
     * ACTION_UP case, so last_app's settings apply to the snap that starts right after. The
     * direction comes from floatBall.angle as of the last move, not from the velocities.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Never null after the chain below: the final else takes every angle the others miss,
        // including NaN, whose comparisons are all false.
        String slideDirAction = null;
        // Four 90-degree sectors with y growing downward: [-π/4, π/4) is right, [π/4, 3π/4) is
        // down, [-3π/4, -π/4) is up, and the rest is left. A move of dx -5 and dy -50 gives an
        // atan2 of about -1.67, which falls in the up sector.
        if (floatBall.angle >= -(Math.PI / 4) && floatBall.angle < Math.PI / 4) {
            slideDirAction = floatBall.slideRightAction;
        } else if (floatBall.angle >= Math.PI / 4 && floatBall.angle < Math.PI * 3 / 4) {
            slideDirAction = floatBall.slideDownAction;
        } else if (floatBall.angle >= -(Math.PI * 3 / 4) && floatBall.angle < -(Math.PI / 4)) {
            slideDirAction = floatBall.slideUpAction;
        } else {
            slideDirAction = floatBall.slideLeftAction;
        }
        // The cases behave as in onDoubleTap, including the early return for none.
        switch (slideDirAction) {
            case "none":
                return true;
            case "back":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_BACK);
                break;
            case "home":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_HOME);
                break;
            case "recent":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
                break;
            case "notification":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case "lock":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.lockScreen();
                break;
            case "power":
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_POWER_DIALOG);
                break;
            case "last_app":
                // As in onDoubleTap, a pending wait is cancelled so it cannot fire while the
                // fling's snap plays.
                if (floatBall.action == FloatBall.ACTION_WAIT)
                    floatBall.view.getView().removeCallbacks(floatBall.waitRunnable);
                floatBall.animator.setDuration(200);
                floatBall.action = FloatBall.ACTION_SETTLE;
                // Opens recent apps now; the end of the snap animation (ACTION_SETTLE) opens them again
                if (floatBall.touchCallback != null)
                    floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
                break;
            default:
                break;

        }
        if (floatBall.vibrate)
            DensityUtil.vibrate(floatBall.view.getView().getContext(), floatBall.vibrateTime);
        return true;
    }

    /**
     * Switches to ACTION_DRAG, so FloatTouchListener moves the ball under the finger and stores
     * its new centre on release.
     */
    @Override
    public final void onLongPress(MotionEvent event) {
        floatBall.action = FloatBall.ACTION_DRAG;
        DensityUtil.vibrate(floatBall.view.getView().getContext(), floatBall.vibrateTime);
    }

    /**
     * GestureDetector calls this only when no second tap follows within the double-tap timeout, so
     * with a double-tap action set, the single-tap action waits for that timeout.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // When the double-tap action is none, onSingleTapUp handles taps instead, so the two
        // handlers never both act on one tap.
        if (!"none".equals(floatBall.doubleClickAction)) {
            switch (floatBall.singleClickAction) {
                case "none":
                    return true;
                case "back":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_BACK);
                    break;
                case "home":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_HOME);
                    break;
                case "recent":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
                    break;
                case "notification":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_NOTIFICATIONS);
                    break;
                case "lock":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.lockScreen();
                    break;
                case "power":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_POWER_DIALOG);
                    break;
                case "last_app":
                    if (floatBall.action == FloatBall.ACTION_WAIT)
                        floatBall.view.getView().removeCallbacks(floatBall.waitRunnable);
                    floatBall.animator.setDuration(200);
                    floatBall.action = FloatBall.ACTION_SETTLE;
                    // Opens recent apps now; the end of the snap animation (ACTION_SETTLE) opens them again
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
                    break;
                default:
                    break;
            }
            if (floatBall.vibrate)
                DensityUtil.vibrate(floatBall.view.getView().getContext(), floatBall.vibrateTime);
        }
        return true;
    }

    /**
     * Fires on a tap's release without waiting to see if a double tap follows, so the single-tap
     * action is immediate. It runs before FloatTouchListener's ACTION_UP case, so last_app's 200
     * ms snap and ACTION_SETTLE apply from this release.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        if ("none".equals(floatBall.doubleClickAction)) {
            switch (floatBall.singleClickAction) {
                case "none":
                    return true;
                case "back":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_BACK);
                    break;
                case "home":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_HOME);
                    break;
                case "recent":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
                    break;
                case "notification":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_NOTIFICATIONS);
                    break;
                case "lock":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.lockScreen();
                    break;
                case "power":
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_POWER_DIALOG);
                    break;
                case "last_app":
                    if (floatBall.action == FloatBall.ACTION_WAIT)
                        floatBall.view.getView().removeCallbacks(floatBall.waitRunnable);
                    floatBall.animator.setDuration(200);
                    floatBall.action = FloatBall.ACTION_SETTLE;
                    // Opens recent apps now; the end of the snap animation (ACTION_SETTLE) opens them again
                    if (floatBall.touchCallback != null)
                        floatBall.touchCallback.performAction(GLOBAL_ACTION_RECENTS);
                    break;
                default:
                    break;
            }
            if (floatBall.vibrate)
                DensityUtil.vibrate(floatBall.view.getView().getContext(), floatBall.vibrateTime);
        }
        // The result is not used: FloatTouchListener ignores what onTouchEvent returns.
        return true;
    }
}
