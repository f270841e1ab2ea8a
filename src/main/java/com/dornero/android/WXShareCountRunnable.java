/*
 * When run, asks the weixin plugin for the share count; the answer reaches cb through
 * WXShareCountResultHandler.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class WXShareCountRunnable implements Runnable {
    /**
     * May be null; the handler then drops the answer.
     */
    final Skynet.SkynetCallBack cb;

    WXShareCountRunnable(Skynet.SkynetCallBack skynetCallBack) {
        this.cb = skynetCallBack;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).getWeixinShareCount(new WXShareCountResultHandler(this));
    }
}
