package com.dornero.android.user.impl;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;

/**
 * The login panel was closed with the back key: the login is cancelled.
 */
final class MainPanelCancelListener implements DialogInterface.OnCancelListener {
    final UserPlugin plugin;

    MainPanelCancelListener(UserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        plugin.userLoginDialogs.remove(dialog);
        if (plugin.resultHandler != null) {
            plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
        }
    }
}
