/*
 * Shows a keyboard-focused dialog with a number field, decrease and increase buttons, and OK and
 * cancel buttons. The step buttons change the field by one but never move it outside [`minValue`,
 * `maxValue`]. OK treats an empty field as 0 and reports the value only when it lies in that
 * range. Callers set the bounds and `valueListener` before showing; both bounds start at 0.
 */
package com.xf.suspensionball;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public final class NumberInputDialog extends SoftInputDialog
        implements View.OnClickListener, DialogResultListener {
    public EditText input;
    public int minValue;
    public int maxValue;
    public NumberValueListener valueListener;

    public NumberInputDialog(Context context) {
        super(context);

        // Both buttons have this dialog as their listener, so `onDialogResult` must close the
        // dialog itself.
        addOkButton(this);
        addCancelButton(R.string.cancel, this);

        View view = inflateView(R.layout.view_number_input);
        view.findViewById(R.id.btn_decrease).setOnClickListener(this);
        view.findViewById(R.id.btn_increase).setOnClickListener(this);
        input = view.findViewById(R.id.edit_text);

        setCustomView(view);
    }

    @Override
    public void onDialogResult(int result, PopupDialog dialog) {
        // The dialog closes first whatever the value; for example, with bounds 1 to 10 and an
        // empty field, the value is 0, so nothing is reported.
        dialog.dismiss();
        // Only OK (result 1) applies the typed value; cancel (2) just closes.
        if (result == 1) {
            int value = TextUtils.isEmpty(input.getText()) ?
                    0 : Integer.valueOf(input.getText().toString());
            if (value >= minValue && value <= maxValue) {
                if (valueListener != null)
                    valueListener.onValueSet(value);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int value;
        // Any other clicked view counts as increase; only the two step buttons get this listener.
        if (view.getId() == R.id.btn_decrease) {
            value = TextUtils.isEmpty(input.getText()) ?
                    0 : Integer.valueOf(input.getText().toString());

            // Pre-decrement tests the new value; for example, "5" with `minValue` 5 gives 4, which
            // fails, so the field is unchanged. Values typed by hand can still be out of range.
            if (--value >= minValue) {
                input.setText(String.valueOf(value));
            }
        } else {
            value = TextUtils.isEmpty(input.getText()) ?
                    0 : Integer.valueOf(input.getText().toString());

            // The increase path mirrors this: "10" with `maxValue` 10 stays unchanged.
            if (++value <= maxValue) {
                input.setText(String.valueOf(value));
            }
        }
    }
}
