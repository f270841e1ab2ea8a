package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

/**
 * Sends a Weixin red package message. shareType and red_bag_num pass through unchanged, and
 * WXRedPackageResultHandler relays the result.
 */
final class WXRedPackageRunnable implements Runnable {
    final Skynet.CallBack cb;
    final int red_bag_num;
    final int shareType;

    WXRedPackageRunnable(int i, int i2, Skynet.CallBack callBack) {
        this.shareType = i;
        this.red_bag_num = i2;
        this.cb = callBack;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).sendWXRedPackageMessage(this.shareType, this.red_bag_num, new WXRedPackageResultHandler(this));
    }
}
