package com.xf.suspensionball;

/**
 * Completion notice with no arguments, so any result must be read elsewhere.
 */
public interface Callback {
    void onComplete();
}
