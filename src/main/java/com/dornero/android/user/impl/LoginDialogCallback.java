/*
 * Handles the reply to a request made from LoginDialogAction$2: it reads result.token_key and
 * result.token_secret from the JSON text and passes them, with the action's loginType, to the
 * action's listener.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.LogUtil;

import org.json.JSONObject;

final class LoginDialogCallback implements RequestCallback {

	final LoginDialogAction$2 owner;
	LoginDialogCallback(LoginDialogAction$2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onSuccess(Object result) {
		LogUtil.d("LoginDialogAction", "" + result.toString());
		try {
			JSONObject json = new JSONObject(result.toString());
			json = json.getJSONObject("result");
			String token = json.getString("token_key");
			String secret = json.getString("token_secret");
			owner.action.listener.onModulePluginSuccessAction(token, secret, owner.action.loginType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(ServerError error) {
		LogUtil.d("LoginDialogAction", "" + error.toString());
	}
}
