package com.xf.suspensionball;

import com.xf.suspensionball.preference.PrefSeek;

/**
 * Each callback receives the PrefSeek that fired it, so one listener can serve several.
 */
public interface PrefSeekListener {
    void onSeekStart(PrefSeek prefSeek);

    void onSeekChanged(PrefSeek prefSeek);

    void onSeekEnd(PrefSeek prefSeek);
}
