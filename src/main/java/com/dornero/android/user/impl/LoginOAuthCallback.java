/*
 * Handles the result of an OAuth token refresh during login. A received token is saved first and
 * then used to fetch account info through OAuthAccountInfoCallback. A failure marks the plugin
 * unauthorized, both in its field and in SkynetCache, and then routes on the server error code
 * when a VerifyCodeListener is present.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.internal.TokenRefresher;
import com.s1.lib.utils.LogUtil;

final class LoginOAuthCallback implements TokenRefresher.Callback {
	final UserPlugin plugin;
	final UserPlugin.VerifyCodeListener callback;
	LoginOAuthCallback(UserPlugin plugin, UserPlugin.VerifyCodeListener callback){
		this.plugin = plugin;
		this.callback = callback;
	}
	@Override
	public final void onTokenReceived(String tokenKey, String tokenSecret) {
		plugin.saveToken(tokenKey, tokenSecret);
		plugin.getAccountInfo(
			new OAuthAccountInfoCallback(this), true, false
		);
	}

	@Override
	public final void onFailure(ServerError error) {
		plugin.authorized = false;
		SkynetCache.get().put("IsAuthorized",false);
		if (callback != null) {
			LogUtil.d("UserPlugin", "ledouLoginActionByOAuth server error:"
					+ error.toString());
			// Code 1000 posts the verify panel task. Codes 600 and 601 end with a toast and never
			// call the listener. Any other code, including 400 with its replaced detail, reaches
			// the listener as RESULT_ERROR.
			if (1000 == error.err_code) {
				plugin.post(new LoginVerifyPanelTask(this));
			} else if ((600 == error.err_code)
					|| (601 == error.err_code)) {
				plugin.closeLoadingBar();
				plugin.makeToast(error.toString());
			} else {
				if (error.err_code == 400)
					error.err_detail = plugin
									.getString("string_token_over_time_againt");
				callback.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_ERROR, error.toString());
			}
		}
	}
}
