/*
 * Reports an OAuth login's account fetch to the parent's VerifyCodeListener. Success records the
 * account through setTrackEvent(account, false) and sends RESULT_OK with an empty message. Failure
 * sends RESULT_ERROR with the error text. parent.callback is read at each call, and a null value
 * skips the report.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * Result of the account fetch after an OAuth login.
 */
final class OAuthAccountInfoCallback implements UserPlugin.LoginCallback {
    final LoginOAuthCallback parent;

    OAuthAccountInfoCallback(LoginOAuthCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onLoginSuccess(Account account) {
        parent.plugin.setTrackEvent(account, false);
        if (parent.callback != null) {
            parent.callback.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_OK, "");
        }
    }

    @Override
    public final void onLoginError(ServerError error) {
        if (parent.callback != null) {
            parent.callback.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_ERROR, error.toString());
        }
    }
}
