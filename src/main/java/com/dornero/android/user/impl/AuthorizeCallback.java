/*
 * Receives the outcome of an OAuth token request and records it on the plugin. On success it
 * stores the token pair, marks the plugin authorized, copies that flag into SkynetCache under
 * "IsAuthorized" and then fetches account info for the plugin's loginCallback. On failure it
 * clears the flag, caches it the same way and forwards the error to that same callback.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;

final class AuthorizeCallback implements OAuthHelper.TokenListener {

    final UserPlugin plugin;

    AuthorizeCallback(UserPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(String accessToken, String tokenSecret) {
        this.plugin.saveToken(accessToken, tokenSecret);
        this.plugin.authorized = true;
        SkynetCache.get().put("IsAuthorized", this.plugin.authorized);
        this.plugin.getAccountInfo(this.plugin.loginCallback, true, false);
    }

    @Override
    public final void onFail(ServerError serverError) {
        this.plugin.authorized = false;
        SkynetCache.get().put("IsAuthorized", this.plugin.authorized);
        this.plugin.loginCallback.onLoginError(serverError);
    }
}
