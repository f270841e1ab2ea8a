/*
 * Second stage of the Ledou account login: it records a tracking event for the fetched account
 * with the flag false and reports OK or the error text to verifyListener if one is set.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.Account;

final class LedouAccountInfoCallback implements UserPlugin.LoginCallback {

	final LedouLoginCallback parent;
	LedouAccountInfoCallback(LedouLoginCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onLoginSuccess(Account account) {
		parent.plugin.setTrackEvent(account, false);
		if (parent.listener.verifyListener != null) {
			parent.listener.verifyListener.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_OK, "");
		}
	}

	@Override
	public final void onLoginError(ServerError error) {
		if (parent.listener.verifyListener != null) {
			parent.listener.verifyListener.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_ERROR, error.toString());
		}
	}
}
