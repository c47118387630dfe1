/*
 * Handles every touch on the ball's view. Each event first shrinks the ball and goes either to the
 * gesture detector, which may change floatBall.action, or, in pointer mode, to touchCallback. A
 * down event then records start positions; a move either drags the ball under the finger or lets
 * it stretch a short way toward the finger; a release stores a dragged position, starts the snap
 * back to the start and schedules the fade. Every event is reported as consumed.
 */
package com.xf.suspensionball;

import android.view.MotionEvent;
import android.view.View;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

final class FloatTouchListener implements View.OnTouchListener {
    final FloatBall floatBall;

    FloatTouchListener(FloatBall floatBall) {
        this.floatBall = floatBall;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // From the normal scale 1 this gives max(0.9, 0.8) = 0.9, and events while the ball is
        // pressed keep it at 0.9 until SnapAnimatorUpdater grows it back.
        floatBall.scaleX = Math.max(0.9f, floatBall.view.getView().getScaleX() - 0.2f);
        floatBall.view.getView().setScaleX(floatBall.scaleX);
        floatBall.view.getView().setScaleY(floatBall.scaleX);
        // In ACTION_POINTER, touches go to touchCallback instead of the gesture detector, and the
        // switch below still runs.
        if (floatBall.action != FloatBall.ACTION_POINTER) {
            floatBall.gestureDetector.onTouchEvent(event);
        } else if (floatBall.touchCallback != null) {
            floatBall.touchCallback.dispatchTouch(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Fade-out is stopped and the ball made opaque while it is touched; breath mode
                // keeps its own fading running.
                if (floatBall.fadeOut && !floatBall.breathMode) {
                    floatBall.view.getView().removeCallbacks(floatBall.breathRunnable);
                    floatBall.view.getView().setAlpha(1);
                }
                // Pausing stops a running snap where it is; start() on release begins a fresh snap
                // from the new values.
                floatBall.animator.pause();

                floatBall.touchDownX = event.getRawX();
                floatBall.touchDownY = event.getRawY();

                floatBall.startX = floatBall.layoutParams.x;
                floatBall.startY = floatBall.layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (floatBall.action == FloatBall.ACTION_DRAG) {
                    // Centres the ball under the finger.
                    floatBall.layoutParams.x = (int) (event.getRawX() - floatBall.layoutParams.width / 2);
                    floatBall.layoutParams.y = (int) (event.getRawY() - floatBall.layoutParams.height / 2);
                } else {
                    floatBall.angle = (float) atan2(event.getRawY() - floatBall.touchDownY, event.getRawX() - floatBall.touchDownX);
                    float distance = (float) sqrt(pow(event.getRawX() - floatBall.touchDownX, 2) + pow(event.getRawY() - floatBall.touchDownY, 2));
                    if (distance >= floatBall.minDistance) {
                        // Moving back toward the start cancels the wait. Moving further out while
                        // idle, with isMouseMode() true, posts waitRunnable after triggerWaitTime.
                        if (distance < floatBall.lastDistance) {
                            if (floatBall.action == FloatBall.ACTION_WAIT) {
                                floatBall.view.getView().removeCallbacks(floatBall.waitRunnable);
                                floatBall.action = FloatBall.ACTION_IDLE;
                            }
                        } else {
                            if (floatBall.action == FloatBall.ACTION_IDLE && floatBall.touchCallback != null && floatBall.touchCallback.isMouseMode()) {
                                floatBall.view.getView().postDelayed(floatBall.waitRunnable, floatBall.triggerWaitTime);
                                floatBall.action = FloatBall.ACTION_WAIT;
                            }
                        }
                        // lastDistance only changes on moves past minDistance.
                        floatBall.lastDistance = distance;
                        // Past minDistance the ball stays at minDistance along the finger's
                        // direction: with a minDistance of 30 px, a pull of 100 px to the right
                        // moves it 30 px right, and a pull of 20 px moves it 20 px.
                        distance = floatBall.minDistance;
                    }
                    floatBall.layoutParams.x = (int) (floatBall.startX + distance * cos(floatBall.angle));
                    floatBall.layoutParams.y = (int) (floatBall.startY + distance * sin(floatBall.angle));
                }
                floatBall.windowManager.updateViewLayout(floatBall.view.getView(), floatBall.layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // The pending wait is dropped; action stays ACTION_WAIT until SnapAnimatorListener
                // resets it when the snap ends.
                if (floatBall.action == FloatBall.ACTION_WAIT) {
                    floatBall.view.getView().removeCallbacks(floatBall.waitRunnable);
                } else if (floatBall.action == FloatBall.ACTION_DRAG) {
                    // Saves the centre as screen fractions, the form updateLayoutParams reads, so
                    // the position survives re-showing and is read back by the constructor.
                    floatBall.widthRatio = (float) (floatBall.layoutParams.x + floatBall.layoutParams.width / 2) / (float) floatBall.getScreenWidth();
                    floatBall.heightRatio = (float) (floatBall.layoutParams.y + floatBall.layoutParams.height / 2) / (float) floatBall.getScreenHeight();
                    PrefsHelper.getPreferences(floatBall.view.getView().getContext()).edit().putFloat("width_ratio", floatBall.widthRatio).putFloat("height_ratio", floatBall.heightRatio).apply();
                    floatBall.snapTicks = 0;
                }
                // Animates the pulled distance back to 0, for example from 30 to 0 for a ball
                // stretched 30 px; SnapAnimatorUpdater moves the ball along angle, except during a
                // drag.
                floatBall.animator.setIntValues((int) (sqrt(pow(floatBall.layoutParams.x - floatBall.startX, 2) + pow(floatBall.layoutParams.y - floatBall.startY, 2))), 0);
                floatBall.animator.start();
                // waitTime is in seconds: the default 10 schedules the fade 10000 ms after
                // release.
                if (floatBall.fadeOut && !floatBall.breathMode)
                    floatBall.view.getView().postDelayed(floatBall.breathRunnable, floatBall.waitTime * 1000);
                break;
        }
        return true;
    }
}
