package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

/**
 * Fetches a verify code from the noUi plugin; Skynet$63$1 returns it to cb.
 */
final class Skynet$63 implements Runnable {
    final Skynet.VerifyCodeCallback val$cb;

    Skynet$63(Skynet.VerifyCodeCallback verifyCodeCallback) {
        this.val$cb = verifyCodeCallback;
    }

    @Override
    public final void run() {
        ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).getVerifyCode(new Skynet$63$1(this));
    }
}
