/*
 * Handles the outcome of the guest account-info request that TokenCallback starts, and reaches the
 * plugin through that callback's plugin field. A failure becomes an ERROR plugin result, and a
 * success hands the account to setTrackEvent with false.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.Account;

final class AccountInfoCallback implements UserPlugin.LoginCallback {

    final TokenCallback tokenCallback;

    AccountInfoCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public final void onLoginError(ServerError serverError) {
        LogUtil.d("UserPlugin", "onFail()->error:" + serverError);
        // If no result handler is set, the error is only logged.
        if (this.tokenCallback.plugin.resultHandler != null) {
            this.tokenCallback.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }

    @Override
    public final void onLoginSuccess(Account account) {
        LogUtil.d("UserPlugin", "account.player.id=" + account.player.id);
        this.tokenCallback.plugin.setTrackEvent(account, false);
    }
}
