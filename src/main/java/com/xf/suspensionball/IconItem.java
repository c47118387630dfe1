package com.xf.suspensionball;

/**
 * A row of the icon picker: type 0 is a category title, type 1 an icon of the pack.
 */
final class IconItem {
    final int type;
    final String name;
    final int resId;

    IconItem(String category) {
        this(0, category, 0);
    }

    IconItem(String drawableName, int resId) {
        this(1, drawableName, resId);
    }

    private IconItem(int type, String name, int resId) {
        this.type = type;
        this.name = name;
        this.resId = resId;
    }
}
