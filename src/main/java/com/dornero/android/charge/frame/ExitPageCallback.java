/*
 * Maps the two outcomes of Ixlavik's exit dialog to PluginResults without payload: confirming
 * gives OK and cancelling gives CANCEL. Unlike the charge callbacks, this class allows a null
 * handler, and the outcome is then dropped.
 */
package com.dornero.android.charge.frame;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class ExitPageCallback implements Ixlavik.ExitCallback {
    final ChargePlugin plugin;
    final PluginResultHandler handler;

    ExitPageCallback(ChargePlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void onExitConfirmed() {
        if(this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
        }

    }

    @Override
    public final void onExitCanceled() {
        if(this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
        }

    }
}
