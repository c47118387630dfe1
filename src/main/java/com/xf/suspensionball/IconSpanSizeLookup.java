/*
 * Gives items of type 0 all five spans of the icon grid, so each fills a row, and every other item
 * one span.
 */
package com.xf.suspensionball;

import android.support.v7.widget.GridLayoutManager;

final class IconSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    IconSpanSizeLookup(IconPickerDialog _dialog) {
        dialog = _dialog;
    }

    private final IconPickerDialog dialog;

    @Override
    public int getSpanSize(int position) {
        return dialog.icons.get(position).type == 0 ? 5 : 1;
    }
}
