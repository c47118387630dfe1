/*
 * Draws a translucent ring: a filled outer circle, then the inner circle erased to transparent
 * with CLEAR. Callers set the public center and radius fields and must invalidate the view to
 * redraw it.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class CircleMaskView extends View {
    public float centerX;
    public float centerY;
    public float innerRadius;
    public float outerRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private PorterDuffXfermode clearMode;

    public CircleMaskView(Context context) {
        super(context);
        // Keeps the accent's RGB bits and ORs in 0x55111111, so alpha becomes 0x55 (about one
        // third opaque) and every channel has at least its 0x11 bits set.
        this.paint.setColor(context.getColor(R.color.colorAccent) & 0xffffff | 0x55111111);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // Hidden from accessibility; its events are dropped below.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The mode is reset on each draw because the previous draw left CLEAR on the shared paint.
        this.paint.setXfermode(null);
        canvas.drawCircle(this.centerX, this.centerY, this.outerRadius, this.paint);
        this.paint.setXfermode(this.clearMode);
        canvas.drawCircle(this.centerX, this.centerY, this.innerRadius, this.paint);
    }

    @Override
    public final void sendAccessibilityEventUnchecked(AccessibilityEvent accessibilityEvent) {
    }

    @Override
    public final void sendAccessibilityEvent(int i) {
    }
}
