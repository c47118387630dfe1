/*
 * Called by `PopupDialog.dismiss` only after the window removal succeeded.
 */
package com.xf.suspensionball;

public interface DismissListener {
    void onDismiss();
}
