package com.xf.suspensionball;

/**
 * Receives the path chosen in IconPickerDialog.
 */
public interface IconPickListener {
    /**
     * gets called when user picks icon
     *
     * @param iconPath
     *            in format: ic/packageName/drawableName
     */
    void onPick(String iconPath);
}
