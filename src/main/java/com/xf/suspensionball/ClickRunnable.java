package com.xf.suspensionball;

import android.view.MotionEvent;

final class ClickRunnable implements Runnable {
    final FloatBall floatBall;

    ClickRunnable(FloatBall floatBall) {
        this.floatBall = floatBall;
    }

    @Override
    public final void run() {
        // Without a callback, only reset action to 0 and dispatch nothing.
        if (this.floatBall.touchCallback == null) {
            this.floatBall.action = 0;
        } else {
            this.floatBall.touchCallback.startPointer(this.floatBall.touchDownX, this.floatBall.touchDownY);
            // Action 0 is ACTION_DOWN, placed edgeThreshold away from the touch point along angle;
            // angle 0 puts it edgeThreshold pixels to the right.
            MotionEvent obtain = MotionEvent.obtain(0L, 0L, 0, (float) (((double) this.floatBall.touchDownX) + (Math.cos(this.floatBall.angle) * ((double) this.floatBall.edgeThreshold))), (float) (((double) this.floatBall.touchDownY) + (Math.sin(this.floatBall.angle) * ((double) this.floatBall.edgeThreshold))), 0);
            this.floatBall.touchCallback.dispatchTouch(obtain);
            // Return the event to the pool once dispatched; it must not be used after this.
            obtain.recycle();
            this.floatBall.action = 4;
            if (this.floatBall.vibrate) {
                DensityUtil.vibrate(this.floatBall.view.getView().getContext(), this.floatBall.vibrateTime);
            }
        }
    }
}
