package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class WeixinTempletResultHandler implements PluginResultHandler {
    final WeixinTempletRunnable this$0;

    WeixinTempletResultHandler(WeixinTempletRunnable skynet_55) {
        this.this$0 = skynet_55;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // A null cb drops the outcome. Success carries no payload; only failure passes the plugin
        // message.
        if (this.this$0.val$cb != null) {
            if (result.getStatus() == PluginResult.Status.OK) {
                this.this$0.val$cb.onSucceeded();
            } else {
                this.this$0.val$cb.onFailed(result.getMessage());
            }
        }
    }
}
