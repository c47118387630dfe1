/*
 * Does the same background load as the ball's icon task, but for a PrefIcon. The path and target
 * image view come from PrefIcon's static accessors and the size from that view, and a null result
 * shows ic_load_failed.
 */
package com.xf.suspensionball;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.xf.suspensionball.preference.PrefIcon;

public final class PrefIconLoadTask extends AsyncTask {
    final PrefIcon icon;

    public PrefIconLoadTask(PrefIcon icon) {
        this.icon = icon;
    }

    @Override
    @SuppressLint("WrongThread")
    protected final Object doInBackground(Object[] objects) {
        return IconLoader.loadDrawable(PrefIcon.getIconView(icon).getContext(), PrefIcon.getIconPath(icon), PrefIcon.getIconView(icon).getWidth(), PrefIcon.getIconView(icon).getHeight());
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (result == null) {
            PrefIcon.getIconView(icon).setImageResource(R.mipmap.ic_load_failed);
        } else {
            // A non-null result must be a Drawable for this cast.
            PrefIcon.getIconView(icon).setImageDrawable((Drawable) result);
        }
    }
}
