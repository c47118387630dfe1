/*
 * Puts a small fixed-size image on screen as its own window through WindowManager. show adds the
 * window with an animation style, moveTo writes new coordinates into the caller's layout params
 * and applies them, and hide reports the current screen position to an optional listener before
 * removing the window. Errors from the window calls are caught and printed, not thrown, and
 * accessibility events are dropped.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

/**
 * 另外一个按钮
 */
public final class BallView2 extends ImageView implements BallView {
    public BallView2(Context context) {
        super(context);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public final void setDefaultIcon() {
        setImageResource(R.mipmap.ic_blue);
    }

    @Override
    public final int getSize() {
        // The size is the default size: 23dp converted to pixels for this context.
        return getDefaultSize();
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final int getDefaultSize() {
        return (int) DensityUtil.dpToPx(getContext(), 23.0f);
    }

    @Override
    public final void show(WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        // The animation style goes on the params before addView so the added window uses it.
        layoutParams.windowAnimations = R.style.BallAnim;
        setVisibility(VISIBLE);
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void moveTo(WindowManager windowManager, WindowManager.LayoutParams layoutParams, int x, int y) {
        // The caller's params object is changed in place, so it keeps the latest position for
        // later calls.
        layoutParams.x = x;
        layoutParams.y = y;
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void hide(WindowManager windowManager, BallMoveListener ballMoveListener) {
        // The location is read while the view is still visible and attached, because it is hidden
        // and removed just after.
        if (ballMoveListener != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            ballMoveListener.onRelease(location[0], location[1]);
        }
        setVisibility(GONE);
        try {
            // Removal happens at once rather than being queued.
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void sendAccessibilityEventUnchecked(AccessibilityEvent accessibilityEvent) {
    }

    @Override
    public final void sendAccessibilityEvent(int i) {
    }
}
