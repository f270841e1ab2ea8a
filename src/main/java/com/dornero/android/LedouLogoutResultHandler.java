package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class LedouLogoutResultHandler implements PluginResultHandler {
    final LedouLogoutRunnable this$0;

    LedouLogoutResultHandler(LedouLogoutRunnable skynet_67) {
        this.this$0 = skynet_67;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // Maps OK to 0 and any other status to 1, forwarding the message either way.
        if (PluginResult.Status.OK == result.getStatus()) {
            this.this$0.val$cb.onReslut(0, result.getMessage());
        } else {
            this.this$0.val$cb.onReslut(1, result.getMessage());
        }
    }
}
