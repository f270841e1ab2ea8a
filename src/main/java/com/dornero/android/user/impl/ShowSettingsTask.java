/*
 * A Runnable whose only work is calling plugin.showSettingPanel, so that call can be posted or
 * deferred.
 */
package com.dornero.android.user.impl;

/**
 * Opens the settings screen.
 */
final class ShowSettingsTask implements Runnable {
    final UserPlugin plugin;

    ShowSettingsTask(UserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        plugin.showSettingPanel();
    }
}
