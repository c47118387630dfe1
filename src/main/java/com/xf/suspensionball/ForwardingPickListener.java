/*
 * Relays an icon pick from IconPickerDialog to the AppPickerDialog's `listener`, reading that
 * field at the moment of the pick.
 */
package com.xf.suspensionball;

final class ForwardingPickListener implements IconPickListener {
    ForwardingPickListener(AppPickerDialog _dialog) {
        dialog = _dialog;
    }

    private final AppPickerDialog dialog;

    @Override
    public void onPick(String icon) {
        dialog.listener.onPick(icon);
    }
}
