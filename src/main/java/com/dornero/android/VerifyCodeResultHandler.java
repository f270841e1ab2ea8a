package com.dornero.android;

import android.graphics.Bitmap;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class VerifyCodeResultHandler implements PluginResultHandler {
    final VerifyCodeRunnable this$0;

    VerifyCodeResultHandler(VerifyCodeRunnable skynet_63) {
        this.this$0 = skynet_63;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (PluginResult.Status.OK == result.getStatus()) {
            // On OK the raw message must be a Bitmap or this cast throws. Failure sends code 1
            // with the raw object.
            this.this$0.val$cb.onReslut(0, (Bitmap) result.getRawMessage());
        } else {
            this.this$0.val$cb.onReslut(1, result.getRawMessage());
        }
    }
}
