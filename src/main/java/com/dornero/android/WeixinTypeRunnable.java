/*
 * When run, sends a Weixin message of the given share type with no extras and no result handler,
 * so no outcome is reported.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;

final class WeixinTypeRunnable implements Runnable {
    final int shareType;

    WeixinTypeRunnable(int i) {
        this.shareType = i;
    }

    @Override
    public final void run() {
        ((WeixinInterface) PluginManager.getDefault(null).findPlugin("weixin")).sendWeixinMessage(this.shareType, null, null);
    }
}
