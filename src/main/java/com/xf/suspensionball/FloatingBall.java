/*
 * Holds the window state for a ball view. It gets the WindowManager from the view's context and
 * sets window params to be translucent, untouchable and unfocusable, placed from the screen's
 * top-left corner. It reads the operating radius from shared preferences, with `applyPreference`
 * turning the dp value into pixels when its key matches. It also offers a point-distance helper,
 * screen-size queries taken from the view's display metrics, and removal of the view from the
 * window manager.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

public final class FloatingBall {

    public BallView host;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Radius in pixels, converted from the "operate_radius" preference, which is stored in dp.
     */
    public float operateRadius;

    public float centerX, centerY;

    public BallMoveListener moveListener;

    public FloatingBall(BallView host) {
        this.host = host;

        Context context = host.getView().getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_TOUCHABLE lets touches pass through to the windows below, and
        // FLAG_NOT_FOCUSABLE leaves key input with other windows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes the params' x and y plain offsets from the screen's top-left
        // corner.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        SharedPreferences preferences = PrefsHelper.getPreferences(context);
        applyPreference(preferences, "operate_radius");
    }

    /**
     * Parameters come in the order x1, x2, y1, y2, not point by point; for example, `distance(0,
     * 3, 0, 4)` returns 5.
     */
    public static double distance(float x1, float x2, float y1, float y2) {
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Any exception from the removal, such as the view not being attached, is printed and
     * swallowed.
     */
    public final void removeBall() {
        try {
            windowManager.removeViewImmediate(host.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for "operate_radius", after storing it with a default of 100 dp; any other
     * key leaves state untouched and returns false, so callers can tell whether the key applied.
     */
    public final boolean applyPreference(SharedPreferences preferences, String key) {
        if (key.equals("operate_radius")) {
            operateRadius = DensityUtil.dpToPx(host.getView().getContext(), preferences.getInt(key, 100));
            return true;
        }
        else
            return false;
    }

    /**
     * Height in pixels from the view's current display metrics.
     */
    public final int getScreenHeight() {
        DisplayMetrics dm = host.getView().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Width in pixels from the same display metrics.
     */
    public final int getScreenWidth() {
        DisplayMetrics dm = host.getView().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
