package com.s1.lib.plugin;

/**
 * Handed to the "forum" plugin, which asks the game for a capture of its screen.
 */
public interface ForumSdkCaptureListener {
    String onCapture();
}
