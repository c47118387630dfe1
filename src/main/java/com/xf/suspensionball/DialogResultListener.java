/*
 * Callback for dialog buttons; PopupDialog passes 1 for OK and 2 for cancel.
 */
package com.xf.suspensionball;

public interface DialogResultListener {
    void onDialogResult(int result, PopupDialog dialog);
}
