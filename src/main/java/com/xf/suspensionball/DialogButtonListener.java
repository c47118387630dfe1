/*
 * Handles clicks on a dialog button by passing that button's result code and dialog to the
 * listener. When no listener was given, it dismisses the dialog itself.
 */
package com.xf.suspensionball;

import android.view.View;

final class DialogButtonListener implements View.OnClickListener {
    DialogButtonListener(PopupDialog popupDialog, DialogResultListener resultListener, int dialogResult) {
        dialog = popupDialog;
        listener = resultListener;
        result = dialogResult;
    }

    private final PopupDialog dialog;
    private final DialogResultListener listener;
    private final int result;

    @Override
    public void onClick(View view) {
        // With a listener present, closing the dialog is left to that listener.
        if (listener == null) {
            dialog.dismiss();
            return;
        }

        listener.onDialogResult(result, dialog);
    }
}
