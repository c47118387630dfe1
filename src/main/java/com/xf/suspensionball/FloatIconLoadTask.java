/*
 * Loads the ball's chosen icon through IconLoader on a background thread, requested at the view's
 * current width and height. It then, on the UI thread, shows the loaded icon, or the failure icon
 * when loading returns null.
 */
package com.xf.suspensionball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

final class FloatIconLoadTask extends AsyncTask {
    final IconRequest request;
    final Context context;
    final String iconName;
    final FloatView view;

    FloatIconLoadTask(IconRequest request, Context context, String iconName, FloatView view) {
        this.request = request;
        this.context = context;
        this.iconName = iconName;
        this.view = view;
    }

    @Override
    @SuppressLint("WrongThread")
    protected final Object doInBackground(Object[] objects) {
        return IconLoader.loadDrawable(context, iconName, this.view.getView().getWidth(), this.view.getView().getHeight());
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Null shows ic_load_failed; any other result is cast to Drawable.
        if (result == null) {
            this.view.setIconResource(R.mipmap.ic_load_failed);
        } else {
            this.view.setIconDrawable((Drawable) result);
        }
    }
}
