package com.xf.suspensionball;

/**
 * An entry of the app picker; packageName is null for the fixed entries.
 */
public final class AppItem {
    final String label;
    final String packageName;

    AppItem(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }
}
