/*
 * Continues a registration after RegisterTask. On success the token key and secret from
 * RegisterInfo are saved before account info is fetched through RegisterSuccessTaskCallbackHelper,
 * so that fetch runs with the new token. On failure it reports a registration-failure action event
 * and passes the error text to the verify listener, if there is one, as RESULT_ERROR.
 */
package com.dornero.android.user.impl;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.bean.RegisterInfo;
import com.dornero.android.user.bean.UserActionIDDef;

final class RegisterCallback implements ResponseCallback {
	final UserPlugin plugin;
	final UserPlugin.LoginParams callback;
	RegisterCallback(UserPlugin plugin, UserPlugin.LoginParams callback){
		this.plugin = plugin;
		this.callback = callback;
	}
	@Override
	public void onSuccess(Object result) {
		RegisterInfo ri = (RegisterInfo) result;
		String token_key = ri.token_key;
		String token_secret = ri.token_secret;
		plugin.saveToken(token_key, token_secret);
		plugin.getAccountInfo(new RegisterSuccessTaskCallbackHelper(this),
				true, false);
	}

	@Override
	public void onFailure(ServerError error) {
		CalbeDexAPI.onActionReportEvent(UserActionIDDef.REG_FAILURE_ACITON_ID);
		if (callback.verifyListener != null) {
			callback.verifyListener
					.onVerifyComplete(UserPlugin.VerifyCodeListener.RESULT_ERROR, error.toString());
		}
	}
}
