/*
 * Finishes a request that changed the user's own account. On success it first brings the plugin's
 * cached state in line with the change, then reports OK with the raw result to the optional
 * handler. On failure it reports ERROR with the error's text and leaves the cached state
 * untouched. Whether the change was a rename or a password change is told only by whether newName
 * is null.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Result of the game's own account changes (requestModifyName with the new name, modifyPwd with
 * null): OK with the server's reply, or ERROR with its refusal.
 */
final class AccountChangeCallback implements RequestCallback {
    final UserPlugin plugin;
    final PluginResultHandler handler;
    final String newName;

    AccountChangeCallback(UserPlugin plugin, PluginResultHandler handler, String newName) {
        this.plugin = plugin;
        this.handler = handler;
        this.newName = newName;
    }

    @Override
    public void onSuccess(Object result) {
        // A non-null newName marks a rename. The cached nickname changes and the name is passed
        // with the player id to saveUser. If no account is cached, nothing is updated, but the
        // handler still gets OK.
        if (newName != null && plugin.account != null) {
            plugin.account.player.nickname = newName;
            plugin.userHelper.saveUser(newName, plugin.account.player.id);
        } else if (newName == null && plugin.privacyInfo != null) {
            plugin.privacyInfo.has_password = true;
        }
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result));
        }
    }

    @Override
    public void onFail(ServerError error) {
        // A null handler drops the failure silently.
        if (handler != null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
        }
    }
}
