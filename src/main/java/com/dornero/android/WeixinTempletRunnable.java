package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

import java.util.Map;

/**
 * Sends a Weixin message of the given share type and template type. extra goes to the weixin
 * plugin unchanged, and WeixinTempletResultHandler reports back.
 */
final class WeixinTempletRunnable implements Runnable {
    final Skynet.CallBack val$cb;
    final Map val$extra;
    final int val$shareType;
    final String val$templetType;

    WeixinTempletRunnable(int i, String str, Map map, Skynet.CallBack callBack) {
        this.val$shareType = i;
        this.val$templetType = str;
        this.val$extra = map;
        this.val$cb = callBack;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).sendWeixinMessage(this.val$shareType, this.val$templetType, this.val$extra, new WeixinTempletResultHandler(this));
    }
}
