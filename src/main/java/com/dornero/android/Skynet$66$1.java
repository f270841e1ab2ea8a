/*
 * Result handler bound to an enclosing Skynet$66 runnable that forwards results to its callback.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$66$1 implements PluginResultHandler {
    final Skynet$66 runnable;

    Skynet$66$1(Skynet$66 runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // The status is ignored, so onCallback gets the message whatever the outcome.
        this.runnable.cb.onCallback(result.getMessage());
    }
}
