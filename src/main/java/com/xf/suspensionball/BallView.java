package com.xf.suspensionball;

import android.view.View;
import android.view.WindowManager;

/**
 * A ball view that FloatingBall places in its own window.
 */
public interface BallView {
    void setDefaultIcon();

    int getSize();

    View getView();

    int getDefaultSize();

    void show(WindowManager windowManager, WindowManager.LayoutParams layoutParams);

    void moveTo(WindowManager windowManager, WindowManager.LayoutParams layoutParams, int x, int y);

    void hide(WindowManager windowManager, BallMoveListener ballMoveListener);
}
