package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

/**
 * Opens the feedback page via the normal plugin; nothing is reported back.
 */
final class Skynet$58 implements Runnable {
    Skynet$58() {
    }

    @Override
    public final void run() {
        ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).showFeedbackPage();
    }
}
