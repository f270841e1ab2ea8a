/*
 * Answers login attempts whose account fetch failed; success is handled elsewhere, so
 * onLoginSuccess is empty. answer is shared with the token callbacks: it delivers one result to
 * loginHandler and to every pending handler.
 */
package com.ixlavik.android.noui.impl;

import com.dornero.android.user.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * 获取账号信息的结果。成功后由 SocialLoginIdCallback 回调登录结果；失败则把错误交给登录的处理器。
 */
class DefaultLoginListener implements UserLoginPlugin.LoginListener {
	final UserLoginPlugin plugin;

	DefaultLoginListener(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onLoginSuccess(Account newAccount) {
	}

	@Override
	public void onLoginFailed(ServerError error) {
		answer(plugin, new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}

	/** 把登录结果交给 loginHandler 和等待后台登录的处理器 */
	static void answer(UserLoginPlugin plugin, PluginResult result) {
		PluginResultHandler handler = plugin.loginHandler;
		if (handler != null) {
			handler.onHandlePluginResult(result);
		}
		if (plugin.pendingHandlers != null) {
			for (PluginResultHandler h : plugin.pendingHandlers) {
				// A pending handler identical to loginHandler is skipped, so it is not answered
				// twice.
				if (h != handler) {
					h.onHandlePluginResult(result);
				}
			}
			// The pending list is cleared, so later results never reach these handlers again;
			// loginHandler itself stays set.
			plugin.pendingHandlers = null;
		}
	}
}
