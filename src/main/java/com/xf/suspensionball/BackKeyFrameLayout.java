/*
 * Acts as the backdrop of a PopupDialog and forwards a released Back key to `onBackPressed()`, but
 * only while the dialog is cancelable and attached. The event still continues through normal
 * dispatch.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

final class BackKeyFrameLayout extends FrameLayout {
    private final PopupDialog dialog;

    BackKeyFrameLayout(PopupDialog popupDialog, Context context) {
        super(context);
        dialog = popupDialog;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checking only ACTION_UP makes one press fire once rather than on both down and up.
        if (dialog.cancelable && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && dialog.backdrop.isAttachedToWindow())
            dialog.onBackPressed();
        return super.dispatchKeyEvent(event);
    }
}
