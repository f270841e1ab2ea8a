package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class Skynet$65$1 implements PluginResultHandler {
    final Skynet$65 this$0;

    Skynet$65$1(Skynet$65 skynet_65) {
        this.this$0 = skynet_65;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // Status is ignored; only the message is passed on, success or failure.
        this.this$0.val$cb.onCallback(result.getMessage());
    }
}
