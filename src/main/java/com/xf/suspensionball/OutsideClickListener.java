package com.xf.suspensionball;

import android.view.View;

/**
 * Attached to the backdrop. Clicks on the content card never arrive here because the card is
 * clickable.
 */
final class OutsideClickListener implements View.OnClickListener {
    OutsideClickListener(PopupDialog _dialog) {
        dialog = _dialog;
    }

    private final PopupDialog dialog;

    @Override
    public void onClick(View view) {
        // forward clicks outside the content to the dialog when it is cancelable
        if (dialog.cancelable)
            dialog.onOutsideClick();
    }
}
