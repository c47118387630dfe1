package com.xf.suspensionball;

/**
 * onPick(null) means the no-theme entry. onPickImage is for the own-image entry.
 */
public interface AppPickListener {
    void onPickImage();

    void onPick(String iconPath);
}
