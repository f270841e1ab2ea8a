package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Runs versionUpdateCheck on the skynet plugin with extras passed unchanged; UpdateResultHandler relays
 * the outcome.
 */
final class VersionUpdateCheckRunnable implements Runnable {
    final Skynet.SkynetCallBack cb;
    final Map extras;

    VersionUpdateCheckRunnable(Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.extras = map;
        this.cb = skynetCallBack;
    }

    @Override
    public final void run() {
        ((InitializeInterface) PluginManager.getDefault(null).findPlugin("skynet")).versionUpdateCheck(this.extras, new UpdateResultHandler(this.cb));
    }
}
