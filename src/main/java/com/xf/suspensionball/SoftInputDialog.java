/*
 * Shows a popup meant for typed input that manages the soft keyboard around it. `showAt` schedules
 * `run` 150 ms later, which opens the keyboard if it is hidden and focuses the first EditText in
 * the custom view. When cancelable, Back or an outside click first closes a visible keyboard, and
 * only a later one dismisses. Dismissing also closes a visible keyboard via `onDismiss`. Keyboard
 * visibility comes from a reflective call on InputMethodManager, where a height over 100 px counts
 * as visible and any failure counts as hidden.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class SoftInputDialog extends PopupDialog implements DismissListener, Runnable {
    public SoftInputDialog(Context context) {
        super(context);

        // This class registers itself as the dismiss listener; replacing it would stop the
        // keyboard being closed on dismiss.
        dismissListener = this;
        // This runs after the superclass's `setFocusable(false)` and rebuilds the flags without
        // FLAG_ALT_FOCUSABLE_IM, so the window can take keyboard input.
        setFocusable(true);
    }

    /**
     * Searches depth-first and stops at the first EditText found, placing the cursor after its
     * text, so "42" puts it at position 2.
     */
    private boolean focusFirstEditText(View root) {
        if (root instanceof EditText) {
            EditText editText = (EditText) root;
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) text = "";
            editText.setSelection(text.length());
            editText.requestFocus();
            return true;
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (focusFirstEditText(group.getChildAt(i)))
                    return true;
            }
            return false;
        }

        return false;
    }

    @SuppressWarnings("ConstantConditions")
    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling flips the current state, so each caller checks `isKeyboardVisible` first to
        // choose the direction.
        imm.toggleSoftInput(0, 0);
    }

    private boolean isKeyboardVisible() {
        try {
            @SuppressWarnings("ConstantConditions")
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // `getMethod` finds public methods only; any failure while finding or invoking it
            // falls through to return false.
            Method method = imm.getClass().getMethod(
                    "getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            int height = (Integer) method.invoke(imm);
            // The threshold is 100 px, so a reported height of exactly 100 counts as hidden.
            if (height > 100) return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    protected final void onOutsideClick() {
        onBackPressed();
    }

    @Override
    protected final void onBackPressed() {
        // Reached only while cancelable, from Back or an outside click via `onOutsideClick`.
        if (isKeyboardVisible()) {
            toggleKeyboard();
        } else super.onBackPressed();
    }

    @Override
    public final PopupDialog showAt(View view, int gravity) {
        // The delayed post is queued before the window is added, so `run` executes after `showAt`
        // has finished adding it.
        view.postDelayed(this, 150);

        return super.showAt(view, gravity);
    }

    @Override
    public final void onDismiss() {
        if (isKeyboardVisible()) toggleKeyboard();
    }

    @Override
    public void run() {
        // Acting only when the keyboard is hidden keeps a toggle from closing a keyboard that is
        // already open.
        if (!isKeyboardVisible()) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);

            // Child 1 is searched only when the card has more than three children; child 1 is the
            // slot that `setCustomView` fills.
            View content = contentLayout.getChildCount() > 3 ? contentLayout.getChildAt(1) : null;
            if (content != null) focusFirstEditText(content);
        }
    }
}
