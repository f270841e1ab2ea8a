/*
 * Reads the token pair from the JSON answer and passes it to onModulePluginSuccessAction with
 * LEDOU_LOGIN_TYPE, reaching the plugin through the SocialLoginResultHandler.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

import org.json.JSONObject;

/** 第三方登录换得的令牌 result.token_key / result.token_secret，用它登录乐逗账号 */
final class SocialOauthCallback implements RequestCallback {
	final SocialLoginResultHandler handler;

	SocialOauthCallback(SocialLoginResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object object) {
		try {
			JSONObject result = new JSONObject(String.valueOf(object)).getJSONObject("result");
			handler.plugin.onModulePluginSuccessAction(result.getString("token_key"),
					result.getString("token_secret"), UserLoginPlugin.LEDOU_LOGIN_TYPE);
		} catch (Exception e) {
			// Any exception lands here, including an answer that is not JSON or lacks result,
			// token_key or token_secret. The raw answer text becomes the error detail and is
			// reported like a failed request.
			ServerError error = new ServerError();
			error.err_detail = String.valueOf(object);
			onFail(error);
		}
	}

	@Override
	public final void onFail(ServerError error) {
		// Answers the pending login with ERROR through DefaultLoginListener.
		DefaultLoginListener.answer(handler.plugin, new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}
}
