/*
 * Interface for the ball's view: its Android View, icon get and set, and a FloatViewCallback.
 */
package com.xf.suspensionball;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface FloatView {
    void setIconDrawable(Drawable iconDrawable);
    void setIconResource(int resource);

    View getView();
    Drawable getIconDrawable();

    void setCallback(FloatViewCallback callback);
}
