package com.dornero.android;

import com.dorribex.android.DorriBex;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

/**
 * Calls getQQWXUserInfo on the noUi plugin. cb must be non-null, since Skynet$64$1 never checks
 * it.
 */
final class Skynet$64 implements Runnable {
    final DorriBex.IxlavikCallback val$cb;

    Skynet$64(DorriBex.IxlavikCallback ixlavikCallback) {
        this.val$cb = ixlavikCallback;
    }

    @Override
    public final void run() {
        ((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).getQQWXUserInfo(new Skynet$64$1(this));
    }
}
