package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

/**
 * Fetches a verify code from the noUi plugin; VerifyCodeResultHandler returns it to cb.
 */
final class VerifyCodeRunnable implements Runnable {
    final Skynet.VerifyCodeCallback cb;

    VerifyCodeRunnable(Skynet.VerifyCodeCallback verifyCodeCallback) {
        this.cb = verifyCodeCallback;
    }

    @Override
    public final void run() {
        ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).getVerifyCode(new VerifyCodeResultHandler(this));
    }
}
