package com.xf.suspensionball;

import com.xf.suspensionball.preference.PrefSeek;

/**
 * Told when a drag of the slider starts, on each move, and when it ends. Each callback receives
 * the PrefSeek that fired it, so one listener can serve several.
 */
public interface PrefSeekListener {
    void onSeekStart(PrefSeek prefSeek);

    void onSeekChanged(PrefSeek prefSeek);

    void onSeekEnd(PrefSeek prefSeek);
}
