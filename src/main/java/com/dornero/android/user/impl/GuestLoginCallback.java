/*
 * Login callback for the guest flow. A failed login falls back to the plugin's ledouGuestLogin,
 * and a successful one passes the account to setTrackEvent with false.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.Account;

final class GuestLoginCallback implements UserPlugin.LoginCallback {

    final UserPlugin plugin;

    GuestLoginCallback(UserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onLoginError(ServerError serverError) {
        this.plugin.ledouGuestLogin();
    }

    @Override
    public final void onLoginSuccess(Account account) {
        LogUtil.d("UserPlugin", "account.player.id=" + account.player.id);
        this.plugin.setTrackEvent(account, false);
    }
}
