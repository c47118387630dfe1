/*
 * Robolectric tests of the floating ball that MainService shows once AndroidHost connects it. They
 * cover window placement and size from stored preferences, the actions that taps, double taps and
 * slides run, locking, long-press dragging, snap-back, fading, breathing, the mouse-mode pointer,
 * keyboard avoidance and live preference changes. Helpers drive time on the paused main looper,
 * write preferences and let their listeners run, and send screen-coordinate touches straight to
 * the ball's view. Async tasks run inline unless a test swaps the executor.
 */
package com.xf.suspensionball;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;

import com.xf.suspensionball.receiver.DeviceReceiver;
import com.xf.suspensionball.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BallServiceTest {
    /**
     * Static so the keyboard shadow, which Robolectric creates, reads the height the test last
     * set.
     */
    static int kbHeight;

    /**
     * Active only in tests that name it in Config; it makes the input method window report
     * kbHeight.
     */
    @Implements(InputMethodManager.class)
    public static class Keyboard extends ShadowInputMethodManager {
        @Implementation
        public int getInputMethodWindowVisibleHeight() {
            return kbHeight;
        }
    }

    Application app;
    SharedPreferences prefs;
    MainService s;
    FloatBall b;
    View v;
    WindowManager.LayoutParams lp;
    long down;

    @Before
    public void setUp() {
        // Runs each AsyncTask's work at once on the calling thread, so work started during a call
        // finishes before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = PrefsHelper.getPreferences(app);
    }

    /**
     * Connects a fresh service and caches its ball, view and layout params for the other helpers.
     */
    private void connect() throws Exception {
        s = AndroidHost.connectService();
        use(s);
    }

    private void use(MainService service) throws Exception {
        b = AndroidHost.ball(service);
        v = b.view.getView();
        lp = b.layoutParams;
    }

    /**
     * Uses getDeclaredField on the runtime class, so a field inherited from a superclass is not
     * found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Takes alternating key and value pairs. Any value that is not a Boolean, Integer or Float is
     * cast to String, so a Long would throw ClassCastException.
     */
    private void set(Object... kv) {
        SharedPreferences.Editor e = prefs.edit();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object val = kv[i + 1];
            if (val instanceof Boolean) e.putBoolean(k, (Boolean) val);
            else if (val instanceof Integer) e.putInt(k, (Integer) val);
            else if (val instanceof Float) e.putFloat(k, (Float) val);
            else e.putString(k, (String) val);
        }
        // commit writes at once, and idle(0) then runs the work posted to the main looper, so the
        // ball has reacted before the caller asserts.
        e.commit();
        idle(0);
    }

    /** Lets ms of time pass, running each task at its own time. */
    private static void idle(long ms) {
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        // end is the absolute uptime at which the wait stops.
        long end = SystemClock.uptimeMillis() + ms;
        l.idle();
        // Steps one task at a time, so each delayed task runs with the clock at its own due time;
        // a zero next time means nothing is queued.
        for (Duration t; !(t = l.getNextScheduledTaskTime()).isZero() && t.toMillis() <= end; ) l.runToNextTask();
        // Then moves the clock the rest of the way. For example, idle(500) with a task due at +300
        // runs that task at +300 and finishes at +500.
        if (end > SystemClock.uptimeMillis()) l.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /** The window's own attributes, as the window manager holds them. */
    private WindowManager.LayoutParams win() {
        return v.getViewRootImpl().mWindowAttributes;
    }

    /**
     * Centre of the ball on screen: x 100 with width 60 gives 130.
     */
    private float cx() {
        return lp.x + lp.width / 2f;
    }

    private float cy() {
        return lp.y + lp.height / 2f;
    }

    /** Touch at screen point (x, y) after wait ms; local coordinates are relative to the window. */
    private void ev(int action, float x, float y, long wait) {
        idle(wait);
        long now = SystemClock.uptimeMillis();
        // The down time is kept, and every later event of the same gesture is built with it.
        if (action == ACTION_DOWN) down = now;
        MotionEvent e = MotionEvent.obtain(down, now, action, x, y, 0);
        // The event is dispatched straight to the view, so screen points are shifted by the
        // window's position into the view's frame.
        e.offsetLocation(-lp.x, -lp.y);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down and up at the ball's centre, 50 ms apart, with no movement.
     */
    private void tap() {
        float x = cx(), y = cy();
        ev(ACTION_DOWN, x, y, 0);
        ev(ACTION_UP, x, y, 50);
    }

    /**
     * Moves half the distance and then the rest, 10 ms apart, before lifting. It then lets 500 ms
     * pass so the delayed work from the slide runs before the next gesture.
     */
    private void slide(float dx, float dy) {
        float x = cx(), y = cy();
        ev(ACTION_DOWN, x, y, 0);
        ev(ACTION_MOVE, x + dx / 2, y + dy / 2, 10);
        ev(ACTION_MOVE, x + dx, y + dy, 10);
        ev(ACTION_UP, x + dx, y + dy, 10);
        idle(500);
    }

    /**
     * Global actions the shadowed service has performed, in order.
     */
    private List<Integer> acts() {
        return shadowOf(s).getGlobalActionsPerformed();
    }

    /**
     * Length of the last vibration in ms, which is 0 if nothing has vibrated.
     */
    private long vibrated() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    /**
     * Resource id that the ball's current drawable was created from.
     */
    private int iconRes() {
        return shadowOf(((IconImageView) v).getDrawable()).getCreatedFromResId();
    }

    private float dp(float d) {
        return DensityUtil.dpToPx(app, d);
    }

    private int screenW() {
        return app.getResources().getDisplayMetrics().widthPixels;
    }

    private int screenH() {
        return app.getResources().getDisplayMetrics().heightPixels;
    }

    @Test
    public void connectedShowsStoredBall() throws Exception {
        set("width_ratio", 0.25f, "height_ratio", 0.75f, "width", 40, "height", 20, "alpha", 30);
        connect();
        assertTrue(v.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, win().type);
        // Width and height are stored in dp and truncated to whole pixels after scaling by the
        // density.
        int w = (int) dp(40), h = (int) dp(20);
        assertEquals(w, v.getWidth());
        assertEquals(h, v.getHeight());
        // The ratios place the ball's centre: the left edge is a quarter of the screen width minus
        // half the ball's width.
        assertEquals((int) (screenW() * 0.25f - w / 2), win().x);
        assertEquals((int) (screenH() * 0.75f - h / 2), win().y);
        // A stored alpha of 30 shows as view alpha 0.7, that is, one minus the percentage.
        assertEquals(0.7f, v.getAlpha(), 1e-4);
        // With no icon stored, the launcher icon is shown.
        assertEquals(R.mipmap.ic_launcher, iconRes());
    }

    @Test
    public void tapsAndSlidesRunStoredActions() throws Exception {
        connect();
        set("vibrate", false, "single_click", "home", "slide_left", "recent", "slide_right", "power",
                "slide_up", "notification", "slide_down", "back");
        tap();
        idle(500);
        // 2 is GLOBAL_ACTION_HOME; the 500 ms wait lets the delayed single-tap action fire.
        assertEquals(asList(2), acts());
        assertEquals(0, vibrated());
        set("vibrate", true, "vibrate_time", 40);
        slide(-50, 0);
        slide(50, 0);
        slide(0, -50);
        slide(0, 50);
        // Left, right, up and down give recents (3), power dialog (6), notifications (4) and back
        // (1).
        assertEquals(asList(2, 3, 6, 4, 1), acts());
        // vibrate_time sets the vibration length in ms.
        assertEquals(40, vibrated());
        set("single_click", "none", "slide_left", "none");
        tap();
        idle(500);
        slide(-50, 0);
        // none performs nothing, so the count stays at 5.
        assertEquals(5, acts().size());
        set("single_click", "last_app");
        tap();
        idle(500);
        // A single tap with last_app adds recents twice.
        assertEquals(asList(2, 3, 6, 4, 1, 3, 3), acts());
    }

    @Test
    public void doubleTapAndDelayedSingleTap() throws Exception {
        connect();
        set("single_click", "home", "double_click", "back");
        float x = cx(), y = cy();
        // Two taps with 60 ms between them form a double tap, so only back (1) runs and the
        // single-tap home does not.
        ev(ACTION_DOWN, x, y, 0);
        ev(ACTION_UP, x, y, 50);
        ev(ACTION_DOWN, x, y, 60);
        ev(ACTION_UP, x, y, 50);
        idle(500);
        assertEquals(asList(1), acts());
        tap();
        // A lone tap's action is held back, so nothing has run right after the release.
        assertEquals(asList(1), acts());
        idle(400);
        // 400 ms later the held single tap has performed home (2).
        assertEquals(asList(1, 2), acts());
    }

    @Test
    public void lockByGlobalActionOrDeviceAdmin() throws Exception {
        set("single_click", "lock");
        connect();
        tap();
        idle(500);
        // On a connected service, lock performs GLOBAL_ACTION_LOCK_SCREEN (8).
        assertEquals(asList(8), acts());

        // A service built without the AndroidHost connection takes the device-admin path. With no
        // active admin, it asks to add DeviceReceiver with an explanation, shows a toast and
        // leaves the keyguard unlocked.
        s = Robolectric.buildService(MainService.class).create().get();
        use(s);
        tap();
        idle(500);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, i.getAction());
        ComponentName admin = new ComponentName(app, DeviceReceiver.class);
        assertEquals(admin, i.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.device_admin_explanation), i.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        assertEquals(app.getString(R.string.toast_activate_admin), ShadowToast.getTextOfLatestToast());
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertFalse(km.isKeyguardLocked());

        // Once DeviceReceiver is an active admin, a tap locks the keyguard and performs no global
        // action.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        tap();
        idle(500);
        assertTrue(km.isKeyguardLocked());
        assertTrue(acts().isEmpty());
    }

    @Test
    public void longPressDragMovesAndStoresPosition() throws Exception {
        connect();
        ev(ACTION_DOWN, cx(), cy(), 0);
        // Holding for 700 ms before the first move makes this a long press, so the moves drag the
        // ball rather than slide it.
        ev(ACTION_MOVE, 100, 300, 700);
        ev(ACTION_MOVE, 60, 350, 10);
        ev(ACTION_UP, 60, 350, 10);
        idle(500);
        // After the drag, the window is centred on the last touch point.
        assertEquals((int) (60 - lp.width / 2), win().x);
        assertEquals((int) (350 - lp.height / 2), win().y);
        // The new centre is stored as screen ratios, checked to within 0.01.
        assertEquals(60f / screenW(), prefs.getFloat("width_ratio", 0), 0.01);
        assertEquals(350f / screenH(), prefs.getFloat("height_ratio", 0), 0.01);
        assertTrue(acts().isEmpty());
    }

    @Test
    public void slideSnapsBackFadesAndBreathes() throws Exception {
        set("fade_out", true, "wait_time", 2, "alpha", 40);
        connect();
        // minDistance caps how far a slide pulls the window from its place.
        int x0 = win().x, y0 = win().y, min = (int) b.minDistance;
        float x = cx(), y = cy();
        ev(ACTION_DOWN, x, y, 0);
        // Touch-down makes the ball fully opaque whatever the stored alpha.
        assertEquals(1f, v.getAlpha(), 1e-4);
        // A 4 px move is followed exactly.
        ev(ACTION_MOVE, x + 4, y, 10);
        assertEquals(x0 + 4, win().x);
        ev(ACTION_MOVE, x + 40, y, 10);
        // A 40 px move stops at x0 plus minDistance.
        assertEquals(x0 + min, win().x);
        ev(ACTION_UP, x + 40, y, 10);
        // Within 300 ms of release the window is back at its start.
        idle(300);
        assertEquals(x0, win().x);
        assertEquals(y0, win().y);
        // With wait_time 2, the ball stays opaque for about 2 s after the touch and then fades to
        // 0.6, which is stored alpha 40 taken from one.
        idle(1500);
        assertEquals(1f, v.getAlpha(), 1e-4);
        idle(300);
        assertEquals(0.6f, v.getAlpha(), 1e-4);

        set("breath_mode", true, "breath_frequency", 4);
        // Breath mode starts changing alpha at once, taking it below the resting 0.6 within 200
        // ms.
        idle(200);
        float a = v.getAlpha();
        assertTrue(a < 0.56f);
        // Later, alpha rises between two readings 100 ms apart, so it keeps varying over time.
        idle(2400);
        a = v.getAlpha();
        idle(100);
        assertTrue(v.getAlpha() > a + 0.01f);
    }

    @Test
    public void mouseModeShowsMovesAndTapsWithPointer() throws Exception {
        connect();
        set("operate_radius", 50, "trigger_wait_time", 300);
        float x = cx(), y = cy();
        ev(ACTION_DOWN, x, y, 0);
        ev(ACTION_MOVE, x + 20, y, 10);
        // The pointer is a separate FloatingBall held in the service's joystick field.
        FloatingBall j = (FloatingBall) field(s, "joystick");
        View p = j.host.getView();
        // The pointer window appears only after the touch has been held for trigger_wait_time,
        // here 300 ms.
        assertFalse(p.isAttachedToWindow());
        idle(350);
        assertTrue(p.isAttachedToWindow());
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, j.layoutParams.type);
        // The pointer window is 23 dp wide.
        assertEquals((int) dp(23), j.layoutParams.width);
        ev(ACTION_MOVE, x + 25, y, 10);
        // The pointer moves by the finger's offset, scaled by the distance to the farthest screen
        // corner divided by operate_radius. For example, a 25 px offset with a far corner 1000 px
        // away and a 50 dp radius of 150 px puts it about 167 px right of the touch.
        double far = 0;
        for (int cxr : new int[]{0, screenW()})
            for (int cyr : new int[]{0, screenH()})
                far = Math.max(far, Math.hypot(cxr - x, cyr - y));
        int px = (int) (x + far * 25 / dp(50));
        assertEquals(px, p.getViewRootImpl().mWindowAttributes.x, 1);
        assertEquals((int) y, p.getViewRootImpl().mWindowAttributes.y);
        ev(ACTION_UP, x + 25, y, 10);
        // Release hides the pointer and dispatches exactly one gesture at the pointer's spot.
        assertFalse(p.isAttachedToWindow());
        assertEquals(1, shadowOf(s).getGesturesDispatched().size());
        // approximate returns triples of fraction, x and y, so pts[1] and pts[2] are the stroke's
        // first point.
        float[] pts = shadowOf(s).getGesturesDispatched().get(0).description().getStroke(0).getPath().approximate(1);
        assertEquals(px, pts[1], 1);
        assertEquals((int) y, pts[2], 0);
        idle(500);

        set("mouse_mode", false);
        // With mouse_mode off, the same hold shows no pointer and dispatches no further gesture.
        ev(ACTION_DOWN, x, y, 0);
        ev(ACTION_MOVE, x + 20, y, 10);
        idle(350);
        assertFalse(p.isAttachedToWindow());
        ev(ACTION_MOVE, x + 25, y, 10);
        ev(ACTION_UP, x + 25, y, 10);
        assertFalse(p.isAttachedToWindow());
        assertEquals(1, shadowOf(s).getGesturesDispatched().size());
    }

    @Test
    @Config(shadows = Keyboard.class)
    public void ballMovesAboveKeyboardAndBack() throws Exception {
        connect();
        int y0 = win().y, h = lp.height;
        AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The keyboard's top is 10 px below the ball's bottom, so the ball stays where it is.
        kbHeight = screenH() - y0 - h - 10;
        s.onAccessibilityEvent(e);
        assertEquals(y0, win().y);
        // The keyboard's top is now 40 px above the ball's top, so the ball moves up until its
        // bottom meets that top, at y0 - h - 40.
        kbHeight = screenH() - y0 + 40;
        s.onAccessibilityEvent(e);
        idle(0);
        assertEquals(y0 - h - 40, win().y);
        // A taller keyboard leaves the ball where it was already moved.
        kbHeight += 50;
        s.onAccessibilityEvent(e);
        idle(0);
        assertEquals(y0 - h - 40, win().y);
        // A 100 px keyboard brings the ball back to its original y0.
        kbHeight = 100;
        s.onAccessibilityEvent(e);
        idle(0);
        assertEquals(y0, win().y);
    }

    @Test
    public void preferenceChangesApplyAtOnce() throws Exception {
        connect();
        set("alpha", 50, "width", 50, "height", 40);
        // Each preference write takes effect on the shown ball without reconnecting.
        assertEquals(0.5f, v.getAlpha(), 1e-4);
        assertEquals((int) dp(50), v.getWidth());
        assertEquals((int) dp(40), v.getHeight());
        Drawable icon = new ColorDrawable(0xffff0000);
        // A package name stored as icon shows that app's icon; an unknown package shows
        // ic_load_failed, and an empty string shows the launcher icon.
        shadowOf(app.getPackageManager()).setApplicationIcon("org.icons", icon);
        set("icon", "org.icons");
        assertSame(icon, ((IconImageView) v).getDrawable());
        set("icon", "no.such.app");
        assertEquals(R.mipmap.ic_load_failed, iconRes());
        set("icon", "");
        assertEquals(R.mipmap.ic_launcher, iconRes());
    }

    @Test
    public void configurationChangeRecentresAndSizeChangeLoadsIcon() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Queues tasks instead of running them, so the test can count what connecting starts and
        // run them itself.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Drawable icon = new ColorDrawable(0xff00ff00);
        shadowOf(app.getPackageManager()).setApplicationIcon("org.icons", icon);
        set("icon", "org.icons", "width_ratio", 0.25f, "height_ratio", 0.75f);
        connect();
        // Connecting starts two tasks, and the package icon is checked only after both have run.
        assertEquals(2, tasks.size());
        tasks.forEach(Runnable::run);
        idle(0);
        assertSame(icon, ((IconImageView) v).getDrawable());

        int w0 = screenW();
        // Switching to landscape changes the screen width. Dispatching the new configuration to
        // the view places the ball again by its stored ratios.
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(screenW() != w0);
        v.dispatchConfigurationChanged(app.getResources().getConfiguration());
        idle(0);
        assertEquals((int) (screenW() * 0.25f - lp.width / 2), win().x);
        assertEquals((int) (screenH() * 0.75f - lp.height / 2), win().y);
    }
}
