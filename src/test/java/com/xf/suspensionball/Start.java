/*
 * Brings up the accessibility service and the main screen, then renders the main window and the
 * ball view into PNG files, failing if either is not attached or has no width.
 */
package com.xf.suspensionball;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xf.suspensionball.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: Android connects the enabled accessibility service (the ball appears) and the
 * launcher opens the main screen; each window is saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MainService service = AndroidHost.connectService();
        View mainScreen = AndroidHost.launchMain().get().getWindow().getDecorView();
        save(mainScreen, "main-screen.png");
        save(AndroidHost.ball(service).view.getView(), "ball.png");
    }

    private static void save(View view, String name) throws Exception {
        // A view that is detached or has zero width would give an empty or invalid bitmap, so the
        // check fails first.
        assertTrue(name + " is not shown", view.isAttachedToWindow() && view.getWidth() > 0);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
