/*
 * Accessibility service that keeps a floating ball overlay on screen and, in mouse mode, a second
 * pointer window that the ball's touches steer. The ball calls back into this service through the
 * listener interfaces to run global actions, lock the screen, place and move the pointer, and tap
 * where the pointer is released. Preferences drive state: "mouse_mode" creates or removes the
 * pointer, and every other key goes to the ball first and then to the pointer. Each accessibility
 * event rereads the soft-keyboard height and shifts the ball above the keyboard, keeping the shift
 * in keyboardOffset so it can be undone later.
 */
package com.xf.suspensionball.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Path;
import android.os.Build;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.xf.suspensionball.FloatingBall;
import com.xf.suspensionball.BallMoveListener;
import com.xf.suspensionball.FloatBall;
import com.xf.suspensionball.TouchCallback;
import com.xf.suspensionball.DeviceAdminHelper;
import com.xf.suspensionball.PrefsHelper;
import com.xf.suspensionball.BallView2;
import com.xf.suspensionball.IconImageView;
import com.xf.suspensionball.R;
import com.xf.suspensionball.receiver.DeviceReceiver;

import java.lang.reflect.Method;

public class MainService extends AccessibilityService implements SharedPreferences.OnSharedPreferenceChangeListener, BallMoveListener, TouchCallback {
    /**
     * The ball overlay: created in onCreate, shown once the service connects, and hidden on
     * interrupt or destroy.
     */
    private FloatBall windowController;
    /**
     * Pointer window, non-null only while mouse mode is on; the pointer callbacks below use it
     * without a null check.
     */
    private FloatingBall joystick;
    /**
     * Mirrors the "mouse_mode" preference, which defaults to true.
     */
    private boolean mouseMode;

    @Override
    public final void performAction(int action) {
        performGlobalAction(action);
    }

    @Override
    public final void lockScreen() {
        // The lock-screen global action needs API 28, and getServiceInfo() returns null until the
        // service is connected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getServiceInfo() != null) {
            performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
        } else {
            // older systems lock through device admin, asking for it first if needed
            DeviceAdminHelper helper = new DeviceAdminHelper(this);
            if (helper.isActivated()) {
                helper.policyManager.lockNow();
            } else {
                // This branch does not lock: it opens the system prompt, and the user must grant
                // admin rights and then lock again; FLAG_ACTIVITY_NEW_TASK is needed because a
                // service, not an activity, starts it.
                Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(helper.context, DeviceReceiver.class))
                        .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, helper.context.getString(R.string.device_admin_explanation));
                helper.context.startActivity(adminIntent);
                Toast.makeText(this, R.string.toast_activate_admin, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final boolean isMouseMode() {
        return mouseMode;
    }

    @Override
    public final void startPointer(float centerX, float centerY) {
        // Stores the centre that dispatchTouch measures from and sets up the window before
        // ACTION_DOWN shows it.
        joystick.centerX = centerX;
        joystick.centerY = centerY;
        joystick.layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        joystick.layoutParams.width = joystick.host.getDefaultSize();
        joystick.layoutParams.height = joystick.host.getSize();
        joystick.host.setDefaultIcon();
    }

    @Override
    public final void onRelease(float x, float y) {
        // dispatchGesture exists from API 24; below that, release does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Path path = new Path();
            path.moveTo(x, y);
            // One point held from 0 ms for 1 ms is a tap at (x, y).
            dispatchGesture(new GestureDescription.Builder()
                    .addStroke(new GestureDescription.StrokeDescription(path, 0, 1))
                    .build(), null, null);
        }
    }

    @Override
    public final void dispatchTouch(MotionEvent event) {
        FloatingBall ball = joystick;
        // ACTION_DOWN shows the pointer and then falls through, so it is also placed at the first
        // touch point.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ball.host.show(ball.windowManager, ball.layoutParams);
                // fall through
            case MotionEvent.ACTION_MOVE: {
                // scale the finger's distance from the centre so that the farthest screen corner can be reached
                float distance = (float) (Math.max(FloatingBall.distance(0.0F, ball.centerX, 0.0F, ball.centerY),
                        Math.max(FloatingBall.distance(ball.getScreenWidth(), ball.centerX, 0.0F, ball.centerY),
                        Math.max(FloatingBall.distance(0.0F, ball.centerX, ball.getScreenHeight(), ball.centerY),
                        FloatingBall.distance(ball.getScreenWidth(), ball.centerX, ball.getScreenHeight(), ball.centerY))))
                        * FloatingBall.distance(event.getRawX(), ball.centerX, event.getRawY(), ball.centerY) / ball.operateRadius);
                // The direction of the finger from the centre; cos and sin below keep the pointer
                // on that same ray.
                float angle = (float) Math.atan2(event.getRawY() - ball.centerY, event.getRawX() - ball.centerX);
                ball.host.moveTo(ball.windowManager, ball.layoutParams,
                        (int) (ball.centerX + Math.cos(angle) * distance),
                        (int) (ball.centerY + distance * Math.sin(angle)));
                break;
            }
            case MotionEvent.ACTION_UP:
                // The pointer's move listener is this service, set when the pointer is created.
                ball.host.hide(ball.windowManager, ball.moveListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        FloatBall controller = windowController;
        // Runs on every accessibility event, so the keyboard check is repeated whenever the screen
        // changes.
        InputMethodManager inputMethodManager = (InputMethodManager) controller.view.getView().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // hidden API giving the height of the visible soft keyboard
            Method method = inputMethodManager.getClass().getMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            int keyboardHeight = (Integer) method.invoke(inputMethodManager);
            // A height of 100 px or less counts as no keyboard.
            if (keyboardHeight > 100) {
                // move the ball above the keyboard when it would be covered
                if (controller.keyboardOffset == 0
                        && controller.layoutParams.y + controller.layoutParams.height > controller.getScreenHeight() - keyboardHeight) {
                    controller.keyboardOffset = keyboardHeight
                            - (controller.getScreenHeight() - controller.layoutParams.y - controller.layoutParams.height);
                    controller.layoutParams.y -= controller.keyboardOffset;
                    controller.windowManager.updateViewLayout(controller.view.getView(), controller.layoutParams);
                }
            } else if (controller.keyboardOffset != 0) {
                // keyboard gone: restore the previous position
                controller.layoutParams.y += controller.keyboardOffset;
                controller.keyboardOffset = 0;
                controller.windowManager.updateViewLayout(controller.view.getView(), controller.layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // The ball must exist before preferences are read, because the default branch of the
        // change listener uses it.
        windowController = new FloatBall(new IconImageView(this));
        windowController.touchCallback = this;
        // The listener fires only on later changes, so the current mode is applied once here.
        onSharedPreferenceChanged(PrefsHelper.getPreferences(this), "mouse_mode");
        PrefsHelper.getPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The pointer is null when mouse mode is off.
        if (joystick != null) {
            joystick.removeBall();
        }
        windowController.hide();
        PrefsHelper.getPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onInterrupt() {
        windowController.hide();
    }

    @Override
    protected void onServiceConnected() {
        // An accessibility overlay window needs no separate draw-over-apps permission.
        windowController.show(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        switch (key) {
            case "mouse_mode":
                mouseMode = preferences.getBoolean(key, true);
                // The pointer is only created or removed when the mode actually changes, so
                // rewriting the same value does nothing.
                if (mouseMode && joystick == null) {
                    joystick = new FloatingBall(new BallView2(this));
                    joystick.moveListener = this;
                } else if (!mouseMode && joystick != null) {
                    joystick.removeBall();
                    joystick = null;
                }
                break;
            default:
                // If the ball reports the key as handled, the pointer is not told about it.
                if (windowController.onPreferenceChanged(preferences, key)) break;
                if (joystick != null) joystick.applyPreference(preferences, key);
                break;
        }
    }
}
