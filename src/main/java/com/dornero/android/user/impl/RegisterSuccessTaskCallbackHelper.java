/*
 * Reports the account fetch after a registration to the verify listener held by the parent's
 * callback. Success passes the account to setTrackEvent with true, unlike the token and OAuth
 * paths, and sends RESULT_OK. Failure sends RESULT_ERROR with the error text. parent.callback is
 * dereferenced without a check, so it must be set; only verifyListener may be null.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

/**
 * Result of the account fetch after a registration.
 */
final class RegisterSuccessTaskCallbackHelper implements UserPlugin.LoginCallback {
    final RegisterCallback parent;

    RegisterSuccessTaskCallbackHelper(RegisterCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onLoginSuccess(Account account) {
        parent.plugin.setTrackEvent(account, true);
        if (parent.callback.verifyListener != null) {
            parent.callback.verifyListener.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_OK, "");
        }
    }

    @Override
    public final void onLoginError(ServerError error) {
        if (parent.callback.verifyListener != null) {
            parent.callback.verifyListener.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_ERROR, error.toString());
        }
    }
}
