/*
 * Opens the app's private preferences file, named as package plus "_preferences", matching the
 * default preferences file name.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp存储
 */
public final class PrefsHelper {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
