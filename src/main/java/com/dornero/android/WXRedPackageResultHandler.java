/*
 * Relays the weixin plugin's red package result to the runnable's cb: OK calls onSucceeded, any
 * other status calls onFailed with the message, and a null cb drops the result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class WXRedPackageResultHandler implements PluginResultHandler {
    final WXRedPackageRunnable runnable;

    WXRedPackageResultHandler(WXRedPackageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.runnable.cb != null) {
                this.runnable.cb.onSucceeded();
            }
        } else if (this.runnable.cb != null) {
            this.runnable.cb.onFailed(result.getMessage());
        }
    }
}
