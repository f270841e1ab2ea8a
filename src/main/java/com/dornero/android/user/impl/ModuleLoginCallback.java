/*
 * Handles the account fetch that follows a social module login. On success the account goes to
 * setTrackEvent with false and nothing else happens here. On failure the loading bar is closed,
 * the error text is toasted and, if a result handler is set, the same text is reported as ERROR.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.dornero.android.user.bean.Account;

/**
 * Result of the account fetch after a social login module handed over its token.
 */
final class ModuleLoginCallback implements UserPlugin.LoginCallback {
    final UserPlugin plugin;

    ModuleLoginCallback(UserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onLoginSuccess(Account account) {
        // This path neither closes the loading bar nor calls resultHandler itself.
        plugin.setTrackEvent(account, false);
    }

    @Override
    public final void onLoginError(ServerError error) {
        plugin.closeLoadingBar();
        plugin.makeToast(error.toString());
        if (plugin.resultHandler != null) {
            plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
        }
    }
}
