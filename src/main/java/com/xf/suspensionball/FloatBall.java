/*
 * Owns the floating ball's overlay window and its settings: it loads preferences into fields,
 * places the view through WindowManager, and creates the touch, gesture and snap-animation
 * helpers, which read and write its package-private fields. The ball's place is kept as the
 * fraction of screen width and height at its centre, and updateLayoutParams turns that into
 * pixels. onPreferenceChanged applies one changed key, and the constructor runs it for most keys.
 * The field action holds the gesture state those helpers share.
 */
package com.xf.suspensionball;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.WindowManager;

public final class FloatBall {
    /**
     * Gesture state: idle, dragging after a long press, after last_app until the snap ends, while
     * waitRunnable is pending, and touches forwarded to touchCallback.
     */
    int action;
    static final int ACTION_IDLE = 0;
    static final int ACTION_DRAG = 1;
    static final int ACTION_SETTLE = 2;
    static final int ACTION_WAIT = 3;
    static final int ACTION_POINTER = 4;

    /**
     * Seconds to wait after a release before the fade is scheduled, when fade_out is on; default
     * 10.
     */
    int waitTime;
    /**
     * Milliseconds before waitRunnable runs once a mouse-mode pull starts; default 500.
     */
    int triggerWaitTime;
    /**
     * Pixel length, from DensityUtil.dpToPx of 10, that the ball stretches toward the finger
     * outside a drag.
     */
    float minDistance;
    /**
     * Finger distance at the last move beyond minDistance; a shorter distance on the next move
     * counts as moving back.
     */
    float lastDistance;

    private int width, height;
    /**
     * Centre of the ball as fractions of screen width and height; 0.5 and 0.5 centre it, and
     * releasing a drag stores new values.
     */
    float widthRatio, heightRatio;
    float alpha;
    /**
     * Radians from the touch-down point to the finger, computed with atan2 and with y growing
     * downward; fling direction and the snap path both use it.
     */
    float angle;
    float scaleX;
    int vibrateTime;
    /**
     * Window position at touch down; the snap animation returns the ball here.
     */
    int startX, startY;
    float touchDownX, touchDownY;
    /**
     * How far the ball was moved up above the soft keyboard; 0 while it is not moved.
     */
    public int keyboardOffset;
    public int snapTicks;
    /**
     * Direction of the breath fade, true while the alpha rises.
     */
    boolean fadingIn;
    boolean vibrate;
    boolean fadeOut;
    boolean breathMode;
    int breathFrequency;
    /**
     * Null or empty selects the launcher icon; other values are loaded in the background.
     */
    private String iconName;

    public FloatView view;
    public TouchCallback touchCallback;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    GestureDetector gestureDetector;
    Runnable breathRunnable, waitRunnable;
    ValueAnimator animator;

    String singleClickAction;
    String doubleClickAction;

    public FloatBall(FloatView view) {
        this.view = view;
        Context context = this.view.getView().getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Not focusable, so key input stays with the window below; x and y count from the
        // top-left.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        minDistance = DensityUtil.dpToPx(context, 10);

        SharedPreferences preferences = PrefsHelper.getPreferences(context);
        onPreferenceChanged(preferences, "alpha");
        onPreferenceChanged(preferences, "icon");
        onPreferenceChanged(preferences, "vibrate");
        onPreferenceChanged(preferences, "vibrate_time");
        onPreferenceChanged(preferences, "breath_frequency");
        onPreferenceChanged(preferences, "fade_out");
        onPreferenceChanged(preferences, "wait_time");
        onPreferenceChanged(preferences, "single_click");
        onPreferenceChanged(preferences, "double_click");
        onPreferenceChanged(preferences, "slide_left");
        onPreferenceChanged(preferences, "slide_right");
        onPreferenceChanged(preferences, "slide_up");
        onPreferenceChanged(preferences, "slide_down");
        onPreferenceChanged(preferences, "trigger_wait_time");

        // Read directly rather than through onPreferenceChanged, whose width and height cases
        // would call show() and add the view to the window, and whose breath_mode case would post
        // breathRunnable.
        width = (int) DensityUtil.dpToPx(this.view.getView().getContext(), preferences.getInt("width", 30));
        height = (int) DensityUtil.dpToPx(this.view.getView().getContext(), preferences.getInt("height", 30));
        breathMode = preferences.getBoolean("breath_mode", false);
        widthRatio = preferences.getFloat("width_ratio", 0.5f);
        heightRatio = preferences.getFloat("height_ratio", 0.5f);

        gestureDetector = new GestureDetector(new FloatGestureListener(this));
        this.view.getView().setOnTouchListener(new FloatTouchListener(this));
        this.view.setCallback(new FloatViewCallbackImpl(this));

        animator = ValueAnimator.ofInt(0).setDuration(50);
        animator.addUpdateListener(new SnapAnimatorUpdater(this));
        animator.addListener(new SnapAnimatorListener(this));

        breathRunnable = new FadeRunnable(this);
        waitRunnable = new ClickRunnable(this);
    }

    /**
     * When addView throws, as it does for a view already added, the new size and position go
     * through updateView instead, so show() also serves to re-apply the layout.
     */
    public final void show(int windowType) {
        updateLayoutParams();
        layoutParams.type = windowType;
        try {
            windowManager.addView(view.getView(), layoutParams);
        } catch (Exception e) {
            updateView();
        }
        if (breathMode) {
            // Removing first keeps a single fade runnable queued.
            view.getView().removeCallbacks(breathRunnable);
            view.getView().post(breathRunnable);
        }
    }

    final void updateLayoutParams() {
        layoutParams.width = width;
        layoutParams.height = height;

        // A screen of 1080 px, ratio 0.5 and width 90 px give x = 540 - 45 = 495, centring the
        // ball on the ratio.
        layoutParams.x = (int) (getScreenWidth() * widthRatio - layoutParams.width / 2);
        layoutParams.y = (int) (getScreenHeight() * heightRatio - layoutParams.height / 2);
    }

    final void updateView() {
        try {
            // Errors, such as the view not being attached, are printed and ignored.
            windowManager.updateViewLayout(view.getView(), layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void loadIcon() {
        if (TextUtils.isEmpty(iconName)) {
            view.setIconResource(R.mipmap.ic_launcher);
        } else {
            FloatIconLoadTask task = new FloatIconLoadTask(new IconRequest(), view.getView().getContext(), iconName, view);
            task.execute();
        }
    }

    final int getScreenWidth() {
        return view.getView().getResources().getDisplayMetrics().widthPixels;
    }

    public final void hide() {
        try {
            windowManager.removeViewImmediate(view.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getScreenHeight() {
        return view.getView().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns true for keys it handles and false for others; unset keys take the defaults given
     * here.
     */
    public final boolean onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "width":
                width = (int) DensityUtil.dpToPx(view.getView().getContext(), sharedPreferences.getInt(key, 30));
                // Re-shows with the current window type so the new size applies, re-centred from
                // the stored ratios.
                show(layoutParams.type);
                return true;
            case "height":
                height = (int) DensityUtil.dpToPx(view.getView().getContext(), sharedPreferences.getInt(key, 30));
                show(layoutParams.type);
                return true;
            case "alpha":
                // The stored value is a transparency percentage: 30 gives alpha 0.7, and the
                // default 0 gives 1.
                alpha = 1 - sharedPreferences.getInt(key, 0) / 100f;
                view.getView().setAlpha(alpha);
                return true;
            case "icon":
                iconName = sharedPreferences.getString(key, null);
                loadIcon();
                return true;
            case "vibrate":
                vibrate = sharedPreferences.getBoolean(key, true);
                return true;
            case "vibrate_time":
                vibrateTime = sharedPreferences.getInt(key, 30);
                return true;
            case "breath_mode":
                breathMode = sharedPreferences.getBoolean(key, false);
                if (breathMode) {
                    view.getView().removeCallbacks(breathRunnable);
                    view.getView().post(breathRunnable);
                }
                return true;
            case "breath_frequency":
                breathFrequency = sharedPreferences.getInt(key, 2);
                return true;
            case "fade_out":
                fadeOut = sharedPreferences.getBoolean(key, false);
                return true;
            case "wait_time":
                waitTime = sharedPreferences.getInt(key, 10);
                return true;
            case "single_click":
                singleClickAction = sharedPreferences.getString(key, "back");
                return true;
            case "double_click":
                doubleClickAction = sharedPreferences.getString(key, "none");
                return true;
            case "slide_left":
                slideLeftAction = sharedPreferences.getString(key, "recent");
                return true;
            case "slide_right":
                slideRightAction = sharedPreferences.getString(key, "open_nos");
                return true;
            case "slide_up":
                slideUpAction = sharedPreferences.getString(key, "home");
                return true;
            case "slide_down":
                slideDownAction = sharedPreferences.getString(key, "notification");
                return true;
            case "trigger_wait_time":
                triggerWaitTime = sharedPreferences.getInt(key, 500);
                return true;
        }
        return false;
    }

    /**
     * Fling actions, one per direction; FloatGestureListener.onFling chooses among them.
     */
    String slideLeftAction;
    String slideRightAction;
    String slideUpAction;
    String slideDownAction;
}
