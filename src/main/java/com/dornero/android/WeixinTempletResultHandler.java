/*
 * Reports the weixin plugin's answer to a template message to the runnable's CallBack: OK calls
 * onSucceeded, while any other status, CANCEL included, calls onFailed with the message; without a
 * callback nothing happens.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class WeixinTempletResultHandler implements PluginResultHandler {
    final WeixinTempletRunnable runnable;

    WeixinTempletResultHandler(WeixinTempletRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (this.runnable.cb != null) {
            if (result.getStatus() == PluginResult.Status.OK) {
                this.runnable.cb.onSucceeded();
            } else {
                this.runnable.cb.onFailed(result.getMessage());
            }
        }
    }
}
