/*
 * Relays the weixin plugin's share-count answer to the callback of the WXShareCountRunnable that
 * asked for it; when that callback is null, the answer is dropped.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class WXShareCountResultHandler implements PluginResultHandler {
    final WXShareCountRunnable runnable;

    WXShareCountResultHandler(WXShareCountRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.runnable.cb != null) {
                this.runnable.cb.onSucceeded(result.getMessage());
            }
        } else if (this.runnable.cb != null) {
            // A failure passes the status name, such as "ERROR", rather than the result's message.
            this.runnable.cb.onFailed(result.getStatus().name());
        }
    }
}
