package com.dornero.android;

import com.dorribex.android.DorriBex;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.UserInterface;

/**
 * Calls ledouAccountLogout on the user plugin. cb must be non-null, since Skynet$67$1 never checks
 * it.
 */
final class Skynet$67 implements Runnable {
    final DorriBex.IxlavikCallback val$cb;

    Skynet$67(DorriBex.IxlavikCallback ixlavikCallback) {
        this.val$cb = ixlavikCallback;
    }

    @Override
    public final void run() {
        ((UserInterface) PluginManager.getDefault(null).findPlugin("user")).ledouAccountLogout(new Skynet$67$1(this));
    }
}
