/*
 * Base token callback. A received token is saved first, because the account fetch relies on the
 * saved token, and the fetch then runs as a login with the default listener. Failures reach every
 * waiting handler through DefaultLoginListener.answer.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.TokenRefresher;
import com.s1.lib.plugin.PluginResult;

/** 取得令牌后保存并获取账号信息；失败时回调错误 */
class LedouLoginCallback implements TokenRefresher.Callback {
	final UserLoginPlugin plugin;

	LedouLoginCallback(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onTokenReceived(String token, String secret) {
		plugin.saveToken(token, secret);
		plugin.getAccountInfo(plugin.defaultLoginListener, true, false);
	}

	@Override
	public void onFailure(ServerError error) {
		DefaultLoginListener.answer(plugin, new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}
}
