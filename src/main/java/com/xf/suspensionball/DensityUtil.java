/*
 * Two static helpers. One turns dp into pixels by the display density, so 2 dp at density 3 gives
 * 6 px. The other vibrates for the given number of milliseconds.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.os.Vibrator;

public final class DensityUtil {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @SuppressWarnings("deprecation")
    public static void vibrate(Context context, int milliseconds) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }
}
