/*
 * Handles the register request's answer. On success it saves the token key and secret from
 * RegisterInfo, then asks for account info through the plugin's default login listener.
 */
package com.ixlavik.android.noui.impl;

import com.dornero.android.user.bean.RegisterInfo;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/** 注册成功后保存令牌并获取账号信息，登录结果由 SocialLoginIdCallback 回调 */
final class RegisterCallback implements RequestCallback {
	final UserLoginPlugin plugin;
	final PluginResultHandler handler;

	RegisterCallback(UserLoginPlugin plugin, PluginResultHandler handler) {
		this.plugin = plugin;
		this.handler = handler;
	}

	@Override
	public final void onSuccess(Object result) {
		RegisterInfo info = (RegisterInfo) result;
		plugin.saveToken(info.token_key, info.token_secret);
		plugin.getAccountInfo(plugin.defaultLoginListener, true, false);
	}

	@Override
	public final void onFail(ServerError error) {
		// Unlike success, failure reports directly to the handler given at construction, so that
		// handler must not be null.
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}
}
