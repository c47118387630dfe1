package com.xf.suspensionball;

import android.view.MotionEvent;

final class ClickRunnable implements Runnable {
    final FloatBall floatBall;

    ClickRunnable(FloatBall floatBall) {
        this.floatBall = floatBall;
    }

    @Override
    public final void run() {
        // Without a callback, only reset action to idle and dispatch nothing.
        if (this.floatBall.touchCallback == null) {
            this.floatBall.action = FloatBall.ACTION_IDLE;
        } else {
            this.floatBall.touchCallback.startPointer(this.floatBall.touchDownX, this.floatBall.touchDownY);
            // ACTION_DOWN placed lastDistance away from the touch point along angle; angle 0 puts
            // it lastDistance pixels to the right.
            MotionEvent obtain = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, (float) (this.floatBall.touchDownX + Math.cos(this.floatBall.angle) * this.floatBall.lastDistance), (float) (this.floatBall.touchDownY + Math.sin(this.floatBall.angle) * this.floatBall.lastDistance), 0);
            this.floatBall.touchCallback.dispatchTouch(obtain);
            // Return the event to the pool once dispatched; it must not be used after this.
            obtain.recycle();
            this.floatBall.action = FloatBall.ACTION_POINTER;
            if (this.floatBall.vibrate) {
                DensityUtil.vibrate(this.floatBall.view.getView().getContext(), this.floatBall.vibrateTime);
            }
        }
    }
}
