package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.Map;

/**
 * Sends a Weixin message of the given share type and template type. extra goes to the weixin
 * plugin unchanged, and WeixinTempletResultHandler reports back.
 */
final class WeixinTempletRunnable implements Runnable {
    final Skynet.CallBack cb;
    final Map extra;
    final int shareType;
    final String templetType;

    WeixinTempletRunnable(int i, String str, Map map, Skynet.CallBack callBack) {
        this.shareType = i;
        this.templetType = str;
        this.extra = map;
        this.cb = callBack;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).sendWeixinMessage(this.shareType, this.templetType, this.extra, new WeixinTempletResultHandler(this));
    }
}
