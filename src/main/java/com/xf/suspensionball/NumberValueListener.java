/*
 * Receives a value from NumberInputDialog once OK is pressed with that value in range.
 */
package com.xf.suspensionball;

public interface NumberValueListener {
    void onValueSet(int value);
}
