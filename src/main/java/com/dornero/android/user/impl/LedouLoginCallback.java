/*
 * Receives the token result of a Ledou account login. A received token is saved and followed by an
 * account fetch that LedouAccountInfoCallback reports; a failure clears authorization and branches
 * on the server error code.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.LoginRequest;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.LogUtil;

final class LedouLoginCallback implements LoginRequest.TokenCallback {

	final UserPlugin plugin;
	final UserPlugin.LoginParams listener;
	
	LedouLoginCallback(UserPlugin plugin, UserPlugin.LoginParams listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public final void onTokenReceived(String tk, String ts) {
		plugin.saveToken(tk, ts);
		plugin.getAccountInfo(new LedouAccountInfoCallback(this), true, false);
	}

	@Override
	public final void onFailure(ServerError error) {
		plugin.authorized = false;
		SkynetCache.get().put("IsAuthorized", false);
		LogUtil.d("UserPlugin", "ledouAccountLogin fail server error:" + error.toString());
		// Code 1000 posts ShowVerifyPanelTask to open the verification panel. Code 600 or 601
		// closes the loading bar and shows a toast, without notifying verifyListener. Any other
		// code goes only to verifyListener.
		if (1000 == error.err_code) {
			LogUtil.d("UserPlugin", "ledouAccountLogin fail server error code 1000");
			plugin.post(new ShowVerifyPanelTask(this));
		} else if (600 == error.err_code || 601 == error.err_code) {
			plugin.closeLoadingBar();
			LogUtil.d("UserPlugin", "ledouAccountLogin fail server error code 600 or 601");
			plugin.makeToast(error.toString());
		} else {
			LogUtil.d("UserPlugin", "ledouAccountLogin fail server error code 00000");
			if (listener.verifyListener != null) {
				listener.verifyListener.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_ERROR, error.toString());
			}
		}
	}
}
