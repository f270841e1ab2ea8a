/*
 * Runs once an account is stored. It records a tracking event for plugin.account, flagged when
 * loginSource is 3, and then notifies the login listeners.
 */
package com.ixlavik.android.noui.impl;

/** 账号获取后：上报会话开始或注册，并通知登录监听插件 */
final class AccountRetrievedTask implements Runnable {
	final UserLoginPlugin plugin;

	AccountRetrievedTask(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		plugin.setTrackEvent(plugin.account, plugin.loginSource == 3);
		plugin.invokeOnLoginListener();
	}
}
