/*
 * Passes the user plugin's logout result to the callback held by LedouLogoutRunnable. The callback
 * is read through the runnable at the moment the result arrives.
 */
package com.dornero.android;

import com.dorribex.android.DorriBex;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

class LedouLogoutResultHandler implements PluginResultHandler {
    /**
     * Kept only for its cb field, which is read each time a result is handled.
     */
    final LedouLogoutRunnable runnable;

    LedouLogoutResultHandler(LedouLogoutRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onHandlePluginResult(PluginResult result) {
        // Maps OK to 0 and any other status to 1, forwarding the message either way.
        if (PluginResult.Status.OK == result.getStatus()) {
            this.runnable.cb.onReslut(DorriBex.IxlavikCallback.RESULT_SUCCESS, result.getMessage());
        } else {
            this.runnable.cb.onReslut(DorriBex.IxlavikCallback.RESULT_ERROR, result.getMessage());
        }
    }
}
