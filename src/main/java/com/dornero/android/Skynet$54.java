package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;

import java.util.Map;

/**
 * Runs versionUpdate on the skynet plugin with extras passed unchanged; Skynet$54$1 receives the
 * outcome.
 */
final class Skynet$54 implements Runnable {
    final Skynet.SkynetCallBack val$cb;
    final Map val$extras;

    Skynet$54(Map map, Skynet.SkynetCallBack skynetCallBack) {
        this.val$extras = map;
        this.val$cb = skynetCallBack;
    }

    @Override
    public final void run() {
        ((InitializeInterface) PluginManager.getDefault(null).findPlugin("skynet")).versionUpdate(this.val$extras, new Skynet$54$1(this));
    }
}
