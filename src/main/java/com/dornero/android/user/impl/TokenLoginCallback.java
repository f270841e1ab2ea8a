/*
 * Reports a login with a saved token to an optional VerifyCodeListener. Success passes the account
 * to setTrackEvent with false and sends RESULT_OK with an empty message. Failure sends
 * RESULT_ERROR with the error text. A null listener still lets setTrackEvent run on success.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * Result of the login with a saved token.
 */
final class TokenLoginCallback implements UserPlugin.LoginCallback {
    final UserPlugin plugin;
    final UserPlugin.VerifyCodeListener listener;

    TokenLoginCallback(UserPlugin plugin, UserPlugin.VerifyCodeListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public final void onLoginSuccess(Account account) {
        plugin.setTrackEvent(account, false);
        if (listener != null) {
            listener.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_OK, "");
        }
    }

    @Override
    public final void onLoginError(ServerError error) {
        if (listener != null) {
            listener.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_ERROR, error.toString());
        }
    }
}
