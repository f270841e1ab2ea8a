/*
 * Handles the reply to a quick-login request and, on success, chains into an account fetch.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.dornero.android.user.bean.RegisterInfo;

final class QuickLoginCallback implements RequestCallback {

	final UserPlugin plugin;
	final UserPlugin.LoginParams listener;
	
	QuickLoginCallback(UserPlugin plugin, UserPlugin.LoginParams listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public final void onSuccess(Object result) {
		// result must be a RegisterInfo; any other type throws ClassCastException.
		RegisterInfo ri = (RegisterInfo) result;
		String tk = ri.token_key;
		String ts = ri.token_secret;
		// The user is recorded through userHelper.quicklyLogin and the token pair is saved before
		// the account fetch, whose outcome QuickLoginAccountCallback reports.
		plugin.userHelper.quicklyLogin(listener.username, true, listener.password);
		plugin.saveToken(tk, ts);
		plugin.getAccountInfo(new QuickLoginAccountCallback(this), true, false);
	}

	@Override
	public final void onFailure(ServerError error) {
		plugin.authorized = false;
		SkynetCache.get().put("IsAuthorized", false);
		// Failure reports a fixed localised message rather than the server's error text.
		if (listener.verifyListener != null) {
			listener.verifyListener.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_ERROR, plugin.getString("chat_quickly_login_failed"));
		}
	}
}
