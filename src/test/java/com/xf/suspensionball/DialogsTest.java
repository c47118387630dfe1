/*
 * Robolectric tests of the settings screen's dialogs: the list picker, the number stepper, the
 * icon-pack app picker and icon grid, an unreadable pack, and closing by the back key or an
 * outside click. The main screen is launched through AndroidHost, and each dialog is found as the
 * newest view the window manager holds. Fake icon packs are installed in the shadow package
 * manager. Their resources map drawable names to the app's own and serve the pack's xml/drawable
 * from a string.
 */
package com.xf.suspensionball;

import static org.junit.Assert.*;
import static com.xf.suspensionball.AndroidHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.graphics.drawable.Drawable;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.suspensionball.activity.MainActivity;
import com.xf.suspensionball.service.MainService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The tall display lets the rows the tests use be laid out, since AndroidHost.row looks only among
 * the list's child views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DialogsTest {
    /**
     * One category and three items. The grid test expects three cells, the title and two icons, so
     * the item named missing, which has no matching drawable, gets no cell.
     */
    static final String PACK = "<resources><category title=\"Main\"/><item drawable=\"ic_help\"/>"
            + "<item drawable=\"ic_nav_drawer\"/><item drawable=\"missing\"/></resources>";
    Application app;
    SharedPreferences prefs;
    MainActivity act;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = PrefsHelper.getPreferences(app);
    }

    /**
     * Launches the main screen and runs queued looper work, so rows and dialogs are ready.
     */
    void start() {
        act = AndroidHost.launchMain().get();
        idle();
    }

    View row(String key) {
        return AndroidHost.row(act, key);
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews();
    }

    /**
     * The last view in the window manager's list, which the tests treat as the dialog just opened.
     */
    ViewGroup top() {
        List<View> w = windows();
        return (ViewGroup) w.get(w.size() - 1);
    }

    ViewGroup open(String key) {
        click(row(key));
        return top();
    }

    ImageView ball(MainService s) throws Exception {
        return (ImageView) AndroidHost.ball(s).view.getView();
    }

    /**
     * Fails unless the view has a click listener, then runs whatever the click posted.
     */
    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    /** The item views of the list in v, in the order that the adapter gives them. */
    static List<View> cells(View v) {
        List<View> out = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            // Children of a RecyclerView are taken as cells without searching inside them. Other
            // groups are searched, so lists nested anywhere are flattened in child order.
            if (v instanceof RecyclerView) out.add(child);
            else out.addAll(cells(child));
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Registers pkg as an app with a label, an icon and an activity for the
     * org.adw.launcher.THEMES intent, which makes it appear in the icon picker.
     */
    void install(String pkg, String xml) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = pkg;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pi);
        pm.setApplicationIcon(pkg, app.getDrawable(R.drawable.ic_help));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Theme";
        ri.activityInfo.applicationInfo = ai;
        pm.addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), ri);
        // The pack's resources come from PackRes; a null xml makes the pack unreadable.
        ShadowPackageManager.resources.put(pkg, new PackRes(app.getResources(), xml));
    }

    /** An icon pack's resources: xml/drawable from a string, drawables mapped to the app's own. */
    static final class PackRes extends Resources {
        final Resources own;
        final String xml;

        PackRes(Resources own, String xml) {
            super(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration());
            this.own = own;
            this.xml = xml;
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // Only xml/drawable exists, with id 1, and only when xml is set. Other names resolve
            // in the app's own package, where an unknown name such as missing gives 0.
            if ("xml".equals(type)) return xml != null && "drawable".equals(name) ? 1 : 0;
            return own.getIdentifier(name, type, "com.xf.suspensionball");
        }

        @Override
        public Drawable getDrawable(int id, Theme theme) {
            return own.getDrawable(id, theme);
        }

        @Override
        public XmlResourceParser getXml(int id) {
            // Other ids go to the base lookup. For the 0 that a pack without xml yields, this
            // throws the NotFoundException whose message the unreadable-pack test expects.
            if (id != 1) return super.getXml(id);
            try {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(new StringReader(xml));
                // Forwards each parser call to a pull parser reading the string, by method name.
                // close is answered with null because the pull parser has no such method.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{XmlResourceParser.class}, (o, m, a) -> "close".equals(m.getName())
                                ? null : p.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(p, a));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void listRowStoresTappedEntry() {
        prefs.edit().putString("single_click", "lock").commit();
        start();
        String[] entries = app.getResources().getStringArray(R.array.action_entries);
        View dialog = open("single_click");
        List<View> items = cells(dialog);
        assertEquals(entries.length, items.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], ((CheckedTextView) items.get(i)).getText().toString());
            // lock is stored, and the entry at index 5 is the only one checked.
            assertEquals(i == 5, ((CheckedTextView) items.get(i)).isChecked());
        }
        // Index 2 is home. Clicking it stores home, closes the dialog and shows that entry as the
        // row's value.
        click(items.get(2));
        assertEquals("home", prefs.getString("single_click", null));
        assertFalse(windows().contains(dialog));
        assertEquals(entries[2], text(row("single_click"), R.id.value));
        // Reopening the dialog checks the new choice.
        assertTrue(((CheckedTextView) cells(open("single_click")).get(2)).isChecked());
    }

    @Test
    public void numberDialogStepsWithinBoundsAndStoresOnOk() {
        start();
        ViewGroup d = open("breath_frequency");
        EditText e = d.findViewById(R.id.edit_text);
        // The default is 2; two decreases stop at the minimum of 1.
        assertEquals("2", e.getText().toString());
        click(d.findViewById(R.id.btn_decrease));
        click(d.findViewById(R.id.btn_decrease));
        assertEquals("1", e.getText().toString());
        e.setText("19");
        click(d.findViewById(R.id.btn_increase));
        click(d.findViewById(R.id.btn_increase));
        // From 19, two increases stop at the maximum of 20.
        assertEquals("20", e.getText().toString());
        click(d.findViewById(R.id.btn_option_positive));
        assertEquals(20, prefs.getInt("breath_frequency", 0));
        assertFalse(windows().contains(d));
        // The stored value is shown with an x suffix.
        assertEquals("20x", text(row("breath_frequency"), R.id.value));

        // Cancel with 5, and OK with 21 or 0, which are outside 1 to 20, each close the dialog and
        // keep 20.
        for (String typed : new String[]{"5", "21", "0"}) {
            open("breath_frequency");
            // Reopening shows the same EditText again, reset to the stored value.
            assertEquals("20", e.getText().toString());
            e.setText(typed);
            click(d.findViewById(typed.equals("5") ? R.id.btn_option_cancel : R.id.btn_option_positive));
            assertFalse(windows().contains(d));
            assertEquals(20, prefs.getInt("breath_frequency", 0));
        }
    }

    @Test
    public void iconPackPickIsStoredAndShown() throws Exception {
        // The service is connected first so the ball's icon can be checked after each pick.
        MainService service = AndroidHost.connectService();
        install("pack.icons", PACK);
        start();
        ImageView ball = ball(service);
        ImageView prefIcon = row("icon").findViewById(R.id.app_icon);

        View picker = open("icon");
        List<View> apps = cells(picker);
        // The picker lists no theme, the icon pack entry and then each installed pack, with that
        // pack's app icon.
        assertEquals(3, apps.size());
        assertEquals(app.getString(R.string.no_theme), text(apps.get(0), R.id.tv_title));
        assertEquals(app.getString(R.string.icon_pack), text(apps.get(1), R.id.tv_title));
        assertEquals("pack.icons", text(apps.get(2), R.id.tv_title));
        assertEquals(R.drawable.ic_help, resId(apps.get(2).findViewById(R.id.iv_icon)));
        // Picking a pack closes the picker and opens that pack's icon grid.
        click(apps.get(2));
        assertFalse(windows().contains(picker));

        List<View> grid = cells(top());
        assertEquals(3, grid.size());
        assertEquals("Main", ((TextView) grid.get(0)).getText().toString());
        // The category title spans all 5 columns, and each icon takes one column, the second icon
        // sitting in column 1.
        assertEquals(5, ((GridLayoutManager.LayoutParams) grid.get(0).getLayoutParams()).getSpanSize());
        View icon = grid.get(1);
        assertEquals("ic_help", icon.getTag());
        assertEquals("ic_nav_drawer", grid.get(2).getTag());
        GridLayoutManager.LayoutParams second = (GridLayoutManager.LayoutParams) grid.get(2).getLayoutParams();
        assertEquals(1, second.getSpanSize());
        assertEquals(1, second.getSpanIndex());
        assertEquals(R.drawable.ic_help, resId((ImageView) icon));

        click(icon);
        // The pick is stored as ic/<package>/<drawable> and shown both in the settings row and on
        // the ball.
        assertEquals("ic/pack.icons/ic_help", prefs.getString("icon", null));
        assertFalse(windows().contains(icon.getRootView()));
        assertEquals(R.drawable.ic_help, resId(prefIcon));
        assertEquals(R.drawable.ic_help, resId(ball));

        // No theme removes the key: the ball goes back to the launcher icon, while the row shows
        // ic_nav_drawer.
        click(cells(open("icon")).get(0));
        assertNull(prefs.getString("icon", null));
        assertEquals(R.mipmap.ic_launcher, resId(ball));
        assertEquals(R.drawable.ic_nav_drawer, resId(prefIcon));
    }

    @Test
    public void samePackIconPickedAfterNoThemeIsShownAgain() throws Exception {
        // Picks go pack, no theme, pack, so the stored value returns to an earlier one, and both
        // views must still show the icon again.
        ImageView ball = ball(AndroidHost.connectService());
        install("pack.icons", PACK);
        start();
        for (int pick : new int[]{2, 0, 2}) {
            click(cells(open("icon")).get(pick));
            // Cell 1 is ic_help, since cell 0 is the category title.
            if (pick == 2) click(cells(top()).get(1));
        }
        assertEquals(R.drawable.ic_help, resId(ball));
        assertEquals(R.drawable.ic_help, resId((ImageView) row("icon").findViewById(R.id.app_icon)));
    }

    @Test
    public void unreadablePackShowsErrorToast() {
        install("bad.pack", null);
        start();
        String expected = null;
        try {
            // Gets the message the app's resources give for id 0, the id a pack without xml
            // resolves to.
            app.getResources().getXml(0);
        } catch (Resources.NotFoundException e) {
            expected = e.getMessage();
        }
        click(cells(open("icon")).get(2));
        assertNotNull(expected);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // After the error, the newest window holds no cells.
        assertTrue(cells(top()).isEmpty());
    }

    @Test
    public void backKeyAndOutsideClickCloseOnlyWhenCancelable() throws Exception {
        start();
        View d = open("double_click");
        // While the dialog is cancelable, both the back key and a click on its root view close it.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(windows().contains(d));
        click(open("double_click"));
        assertFalse(windows().contains(d));

        // Turns off cancelable on the list preference's dialog by reflection; after that, neither
        // back nor a root click closes the reopened dialog.
        Field f = com.xf.suspensionball.preference.PrefList.class.getDeclaredField("listDialog");
        f.setAccessible(true);
        ((PopupDialog) f.get(act.findPreference("double_click"))).cancelable = false;
        open("double_click");
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // d is the same root view the dialog shows again on reopening.
        d.performClick();
        idle();
        assertTrue(windows().contains(d));
    }
}
