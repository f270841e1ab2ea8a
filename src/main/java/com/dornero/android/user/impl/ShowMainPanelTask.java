/*
 * Asks the plugin to show its main panel with the plugin's current socialLoginModules list.
 */
package com.dornero.android.user.impl;

final class ShowMainPanelTask implements Runnable {
    final UserPlugin plugin;
    
    ShowMainPanelTask(UserPlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public final void run() {
        this.plugin.showMainPanel(this.plugin.socialLoginModules);
    }
}
