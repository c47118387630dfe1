package com.xf.suspensionball;

/**
 * onPick(null) means the no-theme entry. onPickIconPack is for the icon pack entry.
 */
public interface AppPickListener {
    void onPickIconPack();

    void onPick(String iconPath);
}
