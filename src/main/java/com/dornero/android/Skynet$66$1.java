package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$66$1 implements PluginResultHandler {
    final Skynet$66 this$0;

    Skynet$66$1(Skynet$66 skynet_66) {
        this.this$0 = skynet_66;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // Status is not inspected, so cb cannot tell an error message from data.
        this.this$0.val$cb.onCallback(result.getMessage());
    }
}
