/*
 * Requests a FloatView makes: an icon to load, and a reset.
 */
package com.xf.suspensionball;

public interface FloatViewCallback {
    void onIconNeeded();

    void onReset();
}
