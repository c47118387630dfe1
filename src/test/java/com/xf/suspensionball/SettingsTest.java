/*
 * Robolectric tests drive the main screen and SettingsActivity through their preference rows,
 * checking that taps, slider drags and dialog choices reach the shared preferences and the
 * floating ball. The helpers search every view in every window the activity's window manager
 * holds, except the activity's own decor view, so dialogs and overlays such as the radius mask are
 * found too. click climbs from a matching text to the nearest view with a click listener, and
 * touch turns a progress value into a touch x coordinate. Most steps end with idle(), so posted
 * work runs before the next assertion reads state.
 */
package com.xf.suspensionball;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static com.xf.suspensionball.AndroidHost.idle;
import static com.xf.suspensionball.AndroidHost.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.xf.suspensionball.activity.ImagePickActivity;
import com.xf.suspensionball.activity.MainActivity;
import com.xf.suspensionball.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h3000dp-xhdpi")
public class SettingsTest {
    /**
     * Preference keys that statusHeaderAndAllSettings expects to find as shown rows on the main
     * screen.
     */
    static final String[] KEYS = {"icon", "width", "height", "alpha", "breath_mode", "breath_frequency",
            "single_click", "double_click", "slide_left", "slide_right", "slide_up", "slide_down", "fade_out",
            "wait_time", "mouse_mode", "operate_radius", "trigger_wait_time", "vibrate", "vibrate_time",
            "hide_from_recents"};
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // Runs AsyncTask work inline on the calling thread, so its effects are visible as soon as
        // the triggering call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = PrefsHelper.getPreferences(app);
    }

    MainActivity main() {
        MainActivity a = AndroidHost.launchMain().get();
        idle();
        return a;
    }

    ActivityController<SettingsActivity> settings(String action) {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(action).setPackage(app.getPackageName()));
    }

    /**
     * Flattens every window tracked by the shadow window manager into one list, skipping the
     * activity's decor view so dialogs and popups are searched on their own.
     */
    static List<View> windows(PreferenceActivity a) {
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v != a.getWindow().getDecorView()) collect(v, out);
        }
        return out;
    }

    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Returns the first visible TextView whose text equals the given string, or null; tests use
     * the null result to assert that a dialog has closed.
     */
    static View shown(PreferenceActivity a, String text) {
        for (View v : windows(a)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        }
        return null;
    }

    static void click(PreferenceActivity a, String text) {
        View v = shown(a, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static CircleMaskView mask(PreferenceActivity a) {
        // Only an attached mask counts, so once the preview is removed on release this returns
        // null even if the view object still exists.
        for (View v : windows(a)) if (v instanceof CircleMaskView && v.isAttachedToWindow()) return (CircleMaskView) v;
        return null;
    }

    static void touch(SeekBar sb, int action, int progress) {
        // Maps progress onto the track between the paddings: x = paddingLeft + trackWidth *
        // progress / max; with 16px paddings, width 400, max 200 and progress 50, x = 16 + 368 *
        // 50 / 200 = 108.
        float x = sb.getPaddingLeft() + (sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight()) * progress / (float) sb.getMax();
        sb.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, sb.getHeight() / 2f, 0));
        idle();
    }

    /** Drags a slider from its thumb; returns the stored progress. */
    int drag(PreferenceActivity a, String key, int progress) {
        SeekBar sb = row(a, key).findViewById(R.id.seekbar);
        // Pressing at the current progress puts the down event on the thumb, so the following move
        // drags it rather than jumping to a new spot.
        touch(sb, MotionEvent.ACTION_DOWN, sb.getProgress());
        touch(sb, MotionEvent.ACTION_MOVE, progress);
        touch(sb, MotionEvent.ACTION_UP, progress);
        // After release the stored value must equal what the slider shows, proving the row saves
        // on drag.
        assertEquals(sb.getProgress(), prefs.getInt(key, -1));
        return sb.getProgress();
    }

    @Test
    public void statusHeaderAndAllSettings() throws Exception {
        // Before the service connects the header reads disabled on red; a tap opens the
        // accessibility settings and shows a grant-permission toast.
        ActivityController<MainActivity> c = AndroidHost.launchMain();
        MainActivity a = c.get();
        View panel = a.findViewById(R.id.status_panel);
        TextView text = a.findViewById(R.id.status_text);
        // The first layer of the panel background is the gradient whose color encodes the status.
        GradientDrawable g = (GradientDrawable) ((LayerDrawable) panel.getBackground()).getDrawable(0);
        assertEquals(a.getString(R.string.status_disabled), text.getText().toString());
        assertEquals(a.getColor(R.color.red_500), g.getColor().getDefaultColor());
        panel.performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(a.getString(R.string.toast_grant_permission), ShadowToast.getTextOfLatestToast());

        AndroidHost.connectService();
        // The header is checked again only after a pause/resume cycle of the activity.
        c.pause().resume();
        assertEquals(a.getString(R.string.status_enabled), text.getText().toString());
        assertEquals(a.getColor(R.color.purple_600), g.getColor().getDefaultColor());
        panel.performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        // A tap while enabled still opens the settings but adds no toast, so the count stays at
        // the one from the disabled tap.
        assertEquals(1, ShadowToast.shownToastCount());

        idle();
        for (String key : KEYS) assertTrue(key, row(a, key).isShown());
    }

    @Test
    public void helpIcons() {
        // Each help icon opens only its own text; the close button dismisses it before the next
        // icon is tried.
        MainActivity a = main();
        row(a, "fade_out_help").findViewById(R.id.category_icon).performClick();
        idle();
        assertNotNull(shown(a, a.getString(R.string.fade_out_help)));
        assertNull(shown(a, a.getString(R.string.mouse_mode_help)));
        click(a, a.getString(R.string.close_dialog));
        assertNull(shown(a, a.getString(R.string.fade_out_help)));
        row(a, "mouse_mode_help").findViewById(R.id.category_icon).performClick();
        idle();
        assertNotNull(shown(a, a.getString(R.string.mouse_mode_help)));
    }

    @Test
    public void rowsStoreValuesTheBallUses() throws Exception {
        // The service is connected first so the ball exists and the test can observe it picking up
        // each new value.
        FloatBall ball = AndroidHost.ball(AndroidHost.connectService());
        MainActivity a = main();
        View vibrate = row(a, "vibrate");
        vibrate.performClick();
        idle();
        assertFalse(prefs.getBoolean("vibrate", true));
        assertFalse(((Switch) vibrate.findViewById(R.id.actionSwitch)).isChecked());
        assertFalse(ball.vibrate);

        int p = drag(a, "alpha", 40);
        // A tolerance of 1 absorbs rounding between touch position and progress.
        assertEquals(40, p, 1);
        // The stored value is a transparency percentage: 40 gives the ball view an alpha of 1 -
        // 0.4 = 0.6.
        assertEquals(1 - p / 100f, ball.view.getView().getAlpha(), 1e-6);
        assertEquals(p + "%", ((TextView) row(a, "alpha").findViewById(R.id.value)).getText().toString());
        // Below the minimum the slider snaps back to it.
        assertEquals(10, drag(a, "width", 0));

        row(a, "single_click").performClick();
        idle();
        // Choosing the third action entry stores "home", and the row then shows that entry as its
        // value.
        click(a, a.getResources().getStringArray(R.array.action_entries)[2]);
        assertEquals("home", prefs.getString("single_click", null));
        assertEquals("home", ball.singleClickAction);
        assertEquals(a.getResources().getStringArray(R.array.action_entries)[2],
                ((TextView) row(a, "single_click").findViewById(R.id.value)).getText().toString());
    }

    void radiusPreview(PreferenceActivity a) {
        // Fixed size and position values make the mask geometry predictable: at xhdpi the density
        // is 2, so 30 dp is 60 px, and width_ratio 0.25 on an 800 px wide screen puts the center
        // at 200 px.
        prefs.edit().putInt("width", 41).putInt("height", 30).putFloat("width_ratio", 0.25f).commit();
        float d = a.getResources().getDisplayMetrics().density;
        SeekBar sb = row(a, "operate_radius").findViewById(R.id.seekbar);
        touch(sb, MotionEvent.ACTION_DOWN, sb.getProgress());
        // A press alone shows no preview; the mask appears only once the slider moves.
        assertNull(mask(a));
        touch(sb, MotionEvent.ACTION_MOVE, 150);
        CircleMaskView m = mask(a);
        assertNotNull(m);
        touch(sb, MotionEvent.ACTION_MOVE, 0);
        // Dragging to 0 leaves the outer radius at 30 dp rather than 0.
        assertEquals(30 * d, m.outerRadius, 1e-3);
        touch(sb, MotionEvent.ACTION_MOVE, 200);
        assertEquals(sb.getProgress() * d, m.outerRadius, 1e-3);
        assertEquals(200, sb.getProgress(), 1);
        assertEquals(25 * d, m.innerRadius, 1e-3);
        assertEquals(a.getResources().getDisplayMetrics().widthPixels * 0.25f, m.centerX, 1e-3);
        // Releasing removes the preview window and saves the radius.
        touch(sb, MotionEvent.ACTION_UP, 200);
        assertNull(mask(a));
        assertFalse(m.isAttachedToWindow());
        assertEquals(sb.getProgress(), prefs.getInt("operate_radius", -1));
    }

    @Test
    public void radiusPreviewWhileDragging() {
        // The same preview behaviour is checked on the main screen and on the mouse settings
        // group.
        radiusPreview(main());
        SettingsActivity s = settings("mouse").setup().get();
        idle();
        radiusPreview(s);
    }

    /** Icon row -> ImagePickActivity -> gallery stand-in answering ok or cancelled. */
    void pick(PreferenceActivity a, File image, boolean ok) {
        row(a, "icon").performClick();
        idle();
        // The icon dialog's pack option starts ImagePickActivity for a result, which in turn asks
        // for any image with GET_CONTENT.
        click(a, a.getString(R.string.icon_pack));
        Intent toPick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), toPick.getComponent().getClassName());
        ImagePickActivity p = Robolectric.buildActivity(ImagePickActivity.class, toPick).setup().get();
        Intent get = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // An accepted pick returns the file Uri as data; a cancelled one returns no intent.
        shadowOf(p).receiveResult(get, ok ? RESULT_OK : RESULT_CANCELED, ok ? new Intent().setData(Uri.fromFile(image)) : null);
        assertTrue(p.isFinishing());
        assertEquals(ok ? RESULT_OK : RESULT_CANCELED, shadowOf(p).getResultCode());
        assertEquals(ok, shadowOf(p).getResultIntent() != null);
        // Passes ImagePickActivity's result back to the settings screen, as the system would after
        // it finishes.
        shadowOf(a).receiveResult(toPick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
    }

    void iconPick(PreferenceActivity a, String name) throws Exception {
        File image = new File(app.getCacheDir(), name);
        // A 30x20 red JPEG written to the cache directory is the image that gets picked.
        Bitmap bm = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(a, image, true);
        String path = prefs.getString("icon", null);
        // The chosen image must be copied into the app's files directory as a .jpg with identical
        // bytes, not referenced in place.
        assertTrue(path, path.endsWith(".jpg") && path.startsWith(app.getFilesDir().getPath()));
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(path).toPath()));
        ImageView iv = row(a, "icon").findViewById(R.id.app_icon);
        Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());

        // A cancelled pick must leave both the stored path and the displayed bitmap unchanged.
        pick(a, image, false);
        assertEquals(path, prefs.getString("icon", null));
        assertSame(shown, ((BitmapDrawable) iv.getDrawable()).getBitmap());

        // Binding the screen again gives the row a new view, which shows the same icon.
        a.getPreferenceScreen().bind(a.getListView());
        idle();
        ImageView fresh = row(a, "icon").findViewById(R.id.app_icon);
        assertNotSame(iv, fresh);
        assertEquals(30, ((BitmapDrawable) fresh.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void iconFromOwnImage() throws Exception {
        // Separate file names are used for the main screen and the appearance group, so each run
        // picks a new file.
        iconPick(main(), "a.jpg");
        SettingsActivity s = settings("appearence").setup().get();
        idle();
        iconPick(s, "b.jpg");
    }

    @Test
    public void leavingHidesFromRecentsUnlessOff() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With the default setting, stopping the main screen marks the app's task as excluded from
        // recents.
        AndroidHost.launchMain().pause().stop();
        assertTrue(((ShadowAppTask) Shadow.extract(am.getAppTasks().get(0))).isExcludedFromRecents());

        ActivityController<MainActivity> c = AndroidHost.launchMain();
        idle();
        row(c.get(), "hide_from_recents").performClick();
        // One tap turns the option off, and after that stopping leaves the task visible in
        // recents.
        assertFalse(prefs.getBoolean("hide_from_recents", true));
        c.pause().stop();
        assertFalse(((ShadowAppTask) Shadow.extract(am.getAppTasks().get(0))).isExcludedFromRecents());
    }

    @Test
    public void settingsGroupsByAction() {
        // Each entry lists an intent action, the title resource expected for that group, and the
        // keys it must show.
        Object[][] groups = {
                {"appearence", R.string.header_appearence, new String[]{"icon", "width", "height", "alpha", "breath_mode", "breath_frequency"}},
                {"advance", R.string.header_advance, new String[]{"fade_out", "wait_time", "vibrate", "vibrate_time", "hide_from_recents"}},
                {"mouse", R.string.menu_mouse_config, new String[]{"mouse_mode", "operate_radius", "trigger_wait_time"}},
                {"gesture", R.string.header_gesture, new String[]{"single_click", "double_click", "slide_left", "slide_right", "slide_up", "slide_down"}}};
        for (Object[] g : groups) {
            String action = (String) g[0];
            Intent intent = new Intent(action).setPackage(app.getPackageName());
            // Every group action must resolve to SettingsActivity through the package manager.
            assertEquals(SettingsActivity.class.getName(), app.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
            SettingsActivity s = settings(action).setup().get();
            idle();
            assertFalse(action, s.isFinishing());
            assertEquals(s.getString((Integer) g[1]), s.getTitle().toString());
            String[] keys = (String[]) g[2];
            // The list count must equal the number of keys, so a group shows no rows beyond its
            // own.
            assertEquals(action, keys.length, s.getListView().getCount());
            for (String key : keys) assertTrue(key, row(s, key).isShown());
        }
        // An empty or unknown action makes the activity finish during create.
        assertTrue(settings("").create().get().isFinishing());
        assertTrue(settings("other").create().get().isFinishing());
    }
}
