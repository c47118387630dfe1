package com.xf.suspensionball;

/**
 * Asked to let the user pick an image; the picked path comes back by other means.
 */
public interface Callback {
    void onPickImage();
}
