package com.dornero.android;

import com.dorribex.android.DorriBex;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

/**
 * Calls getQQWXUserInfo on the noUi plugin. cb must be non-null, since QQWXUserInfoResultHandler never checks
 * it.
 */
final class QQWXUserInfoRunnable implements Runnable {
    final DorriBex.IxlavikCallback cb;

    QQWXUserInfoRunnable(DorriBex.IxlavikCallback ixlavikCallback) {
        this.cb = ixlavikCallback;
    }

    @Override
    public final void run() {
        ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).getQQWXUserInfo(new QQWXUserInfoResultHandler(this));
    }
}
