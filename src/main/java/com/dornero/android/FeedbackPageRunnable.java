/*
 * Asks the plugin registered as normal to show its feedback page; it takes no input and reports no
 * result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

final class FeedbackPageRunnable implements Runnable {
    FeedbackPageRunnable() {
    }

    @Override
    public final void run() {
        ((GameInterface) PluginManager.getDefault(null).findPlugin("normal")).showFeedbackPage();
    }
}
