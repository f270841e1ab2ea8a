/*
 * Fetches the current account with the saved token and reports it to the plugin and to an optional
 * listener. Run it after saveToken. run builds the query and sends the request; the task is its
 * own callback, so onSuccess or onFail receives the outcome. Subclasses change only path.
 */
package com.ixlavik.android.noui.impl;

import com.dornero.android.user.bean.Account;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;

import java.util.HashMap;

/** 用已保存的令牌获取账号信息（account/verify_credentials） */
class AccountInfoTask implements Runnable, RequestCallback {
	final UserLoginPlugin plugin;
	final boolean isLogin;
	final boolean refreshToken;
	final UserLoginPlugin.LoginListener listener;
	/**
	 * Not final, so a subclass constructor can switch the endpoint before run is called.
	 */
	String path = "account/verify_credentials";

	AccountInfoTask(UserLoginPlugin plugin, boolean isLogin, boolean refreshToken,
			UserLoginPlugin.LoginListener listener) {
		this.plugin = plugin;
		this.isLogin = isLogin;
		this.refreshToken = refreshToken;
		this.listener = listener;
	}

	@Override
	public final void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sdk_version", "2.0");
		params.put("channel_id", SkynetCache.get().getChannelId());
		// isLogin is sent as "1" or "0".
		params.put("init", isLogin ? "1" : "0");
		RequestHelper.send("GET", path, params, 257, Account.class, this);
	}

	@Override
	public final void onSuccess(Object result) {
		Account account = (Account) result;
		// The plugin stores the account first, and only then is the listener told.
		plugin.onAccountRetrieveSucceeded(account);
		if (listener != null) {
			listener.onLoginSuccess(account);
		}
	}

	@Override
	public final void onFail(ServerError error) {
		// On failure the plugin itself is not told; only the listener, if there is one, receives
		// the error.
		if (listener != null) {
			listener.onLoginFailed(error);
		}
	}
}
