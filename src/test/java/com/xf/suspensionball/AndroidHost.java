package com.xf.suspensionball;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.view.accessibility.AccessibilityManager;

import com.xf.suspensionball.activity.MainActivity;
import com.xf.suspensionball.service.MainService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Does Android's part for the app under Robolectric: the system's enabling and connecting of the
 * accessibility service, and the launcher's start of the main screen in a task of its own; and finds
 * what those show for the tests: the ball and the settings rows.
 */
final class AndroidHost {
    private AndroidHost() {
    }

    /** Enables MainService, then creates it and connects it through its binder as the system does. */
    static MainService connectService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.setComponentName(new ComponentName(app, MainService.class));
        AccessibilityManager manager = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(info));

        MainService service = Robolectric.buildService(MainService.class).create().get();
        IAccessibilityServiceConnection connection = (IAccessibilityServiceConnection) Proxy.newProxyInstance(
                AndroidHost.class.getClassLoader(), new Class<?>[]{IAccessibilityServiceConnection.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getServiceInfo": return info;
                        case "asBinder": return new Binder();
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type.isPrimitive() && type != void.class ? 0 : null;
                    }
                });
        IAccessibilityServiceClient.Stub.asInterface(service.onBind(new Intent(AccessibilityService.SERVICE_INTERFACE)))
                .init(connection, 1, new Binder());
        idle();
        return service;
    }

    /** Runs what the main looper has due now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity as the launcher does, in a task of the app's own. */
    static ActivityController<MainActivity> launchMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** The ball that a running MainService shows. */
    static FloatBall ball(MainService service) throws Exception {
        Field field = MainService.class.getDeclaredField("windowController");
        field.setAccessible(true);
        return (FloatBall) field.get(service);
    }

    /** The bound row of the preference with this key on a settings screen. */
    static View row(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + key);
    }
}
