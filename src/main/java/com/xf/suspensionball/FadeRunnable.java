package com.xf.suspensionball;

final class FadeRunnable implements Runnable {
    final FloatBall floatBall;

    FadeRunnable(FloatBall ball) {
        this.floatBall = ball;
    }

    @Override
    public final void run() {
        // When breath mode is off, apply the fixed alpha once and stop without rescheduling.
        if (!this.floatBall.breathMode) {
            this.floatBall.view.getView().setAlpha(this.floatBall.alpha);
            return;
        }
        // Reverse the fade direction once alpha reaches either bound
        if (this.floatBall.fadingIn && this.floatBall.view.getView().getAlpha() >= 1.0F) {
            this.floatBall.fadingIn = false;
        } else if (!this.floatBall.fadingIn && this.floatBall.view.getView().getAlpha() <= 0.0F) {
            this.floatBall.fadingIn = true;
        }
        // 0.01 per tick means a full sweep from 0 to 1 takes about 100 ticks.
        this.floatBall.view.getView().setAlpha(this.floatBall.view.getView().getAlpha() + (this.floatBall.fadingIn ? 0.01f : -0.01f));
        // Reposts itself every breathFrequency * 5 milliseconds.
        this.floatBall.view.getView().postDelayed(this, this.floatBall.breathFrequency * 5);
    }
}
