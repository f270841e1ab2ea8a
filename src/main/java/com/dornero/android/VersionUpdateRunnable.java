package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Runs versionUpdate on the skynet plugin with extras passed unchanged; UpdateResultHandler receives the
 * outcome.
 */
final class VersionUpdateRunnable implements Runnable {
    final Skynet.SkynetCallBack cb;
    final Map extras;

    VersionUpdateRunnable(Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.extras = map;
        this.cb = skynetCallBack;
    }

    @Override
    public final void run() {
        ((InitializeInterface) PluginManager.getDefault(null).findPlugin("skynet")).versionUpdate(this.extras, new UpdateResultHandler(this.cb));
    }
}
