/*
 * Shows an icon stretched to the view's bounds and tells an optional callback about layout
 * changes. A size change asks the callback for an icon, and a configuration change asks it to
 * reset. The icon getters and setters pass straight through to ImageView.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

public final class IconImageView extends ImageView implements FloatView {
    /**
     * Stays null until setCallback runs, and both hooks below do nothing while it is null.
     */
    private FloatViewCallback sizeListener;

    public IconImageView(Context context) {
        super(context);
        // FIT_XY scales the image to both width and height, so the aspect ratio is not kept.
        setScaleType(ScaleType.FIT_XY);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public final void setIconResource(int i) {
        setImageResource(i);
    }

    @Override
    public final Drawable getIconDrawable() {
        return getDrawable();
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void setIconDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    public final void setCallback(FloatViewCallback floatViewCallback) {
        this.sizeListener = floatViewCallback;
    }

    @Override
    protected final void onConfigurationChanged(Configuration configuration) {
        if (this.sizeListener != null) {
            this.sizeListener.onReset();
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (this.sizeListener != null) {
            this.sizeListener.onIconNeeded();
        }
    }

    @Override
    public final void sendAccessibilityEventUnchecked(AccessibilityEvent accessibilityEvent) {
    }

    @Override
    public final void sendAccessibilityEvent(int i) {
    }
}
