package com.dornero.android;

import com.dorribex.android.DorriBex;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserInterface;

/**
 * Calls ledouAccountLogout on the user plugin. cb must be non-null, since LedouLogoutResultHandler never checks
 * it.
 */
final class LedouLogoutRunnable implements Runnable {
    final DorriBex.IxlavikCallback cb;

    LedouLogoutRunnable(DorriBex.IxlavikCallback ixlavikCallback) {
        this.cb = ixlavikCallback;
    }

    @Override
    public final void run() {
        ((UserInterface) PluginManager.getDefault(null).findPlugin("user")).ledouAccountLogout(new LedouLogoutResultHandler(this));
    }
}
