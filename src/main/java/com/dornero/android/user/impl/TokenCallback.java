/*
 * Receives the guest OAuth token pair. On success it writes the pair to local storage under
 * guestAccountName through AccountUtil and saves it on the plugin. It then requests guest account
 * info with an AccountInfoCallback that reports back through this object. On failure it sends an
 * ERROR result to the plugin's result handler, if one is set.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.util.AccountUtil;

final class TokenCallback implements OAuthHelper.TokenListener {

    final UserPlugin plugin;

    TokenCallback(UserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(String token, String tokenSecret) {
        LogUtil.d("UserPlugin", "onSuccess()->accessToken/tokenSecret received");
        AccountUtil.getInstance(this.plugin.getApplicationContext()).writeToLoc(this.plugin.guestAccountName, token, tokenSecret);
        this.plugin.saveToken(token, tokenSecret);
        this.plugin.getGuestAccountInfo(new AccountInfoCallback(this), true, false);
    }

    @Override
    public final void onFail(ServerError serverError) {
        LogUtil.d("UserPlugin", "onFail()->error:" + serverError);
        if (this.plugin.resultHandler != null) {
            this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
