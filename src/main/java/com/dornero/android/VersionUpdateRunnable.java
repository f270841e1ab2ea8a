package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Runs versionUpdate on the skynet plugin with extras passed unchanged; UpdateResultHandler receives the
 * outcome.
 */
final class VersionUpdateRunnable implements Runnable {
    final Skynet.SkynetCallBack val$cb;
    final Map val$extras;

    VersionUpdateRunnable(Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.val$extras = map;
        this.val$cb = skynetCallBack;
    }

    @Override
    public final void run() {
        ((InitializeInterface) PluginManager.getDefault(null).findPlugin("skynet")).versionUpdate(this.val$extras, new UpdateResultHandler(this.val$cb));
    }
}
