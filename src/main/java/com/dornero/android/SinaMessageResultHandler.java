/*
 * Maps the sina plugin's status onto the runnable's CallBack: OK calls onSucceeded, CANCEL calls
 * onCancle with the message, and any other status calls onFailed with it; a null cb drops the
 * result.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class SinaMessageResultHandler implements PluginResultHandler {
    final SinaMessageRunnable runnable;

    SinaMessageResultHandler(SinaMessageRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (result.getStatus() == PluginResult.Status.OK) {
            if (this.runnable.cb != null) {
                this.runnable.cb.onSucceeded();
            }
        } else if (result.getStatus() == PluginResult.Status.CANCEL) {
            if (this.runnable.cb != null) {
                this.runnable.cb.onCancle(result.getMessage());
            }
        } else if (this.runnable.cb != null) {
            this.runnable.cb.onFailed(result.getMessage());
        }
    }
}
