/*
 * Logs the simple class name of a plugin interface, then tells it, as an OnLoginListener, that the
 * user logged in, passing the current activity from SkynetCache. The cast throws
 * ClassCastException if the interface does not implement OnLoginListener.
 */
package com.dornero.android.user.impl;

import android.util.Log;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

final class NotifyLoginListenerTask implements Runnable {
    final UserPlugin plugin;
    
    final PluginInterface pluginInterface;
    
    NotifyLoginListenerTask(UserPlugin plugin, PluginInterface pluginInterface) {
        this.plugin = plugin;
        this.pluginInterface = pluginInterface;
    }
    
    @Override
    public final void run() {
        Log.d("UserPlugin", this.pluginInterface.getClass().getSimpleName());
        ((OnLoginListener) this.pluginInterface).onUserLoggedIn(SkynetCache.get().getCurrentActivity());
    }
}
