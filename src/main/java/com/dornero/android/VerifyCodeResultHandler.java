/*
 * Returns the verify code to the runnable's non-null cb: on OK the raw message is cast to Bitmap,
 * so a non-Bitmap message throws ClassCastException there; otherwise it goes untouched with
 * RESULT_ERROR.
 */
package com.dornero.android;

import android.graphics.Bitmap;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class VerifyCodeResultHandler implements PluginResultHandler {
    final VerifyCodeRunnable runnable;

    VerifyCodeResultHandler(VerifyCodeRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        if (PluginResult.Status.OK == result.getStatus()) {
            this.runnable.cb.onReslut(Skynet.VerifyCodeCallback.RESULT_SUCCESS, (Bitmap) result.getRawMessage());
        } else {
            this.runnable.cb.onReslut(Skynet.VerifyCodeCallback.RESULT_ERROR, result.getRawMessage());
        }
    }
}
