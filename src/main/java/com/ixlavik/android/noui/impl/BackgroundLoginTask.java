/*
 * Runnable that only calls backgroundLogin, so the login can be queued and queued again for each
 * retry.
 */
package com.ixlavik.android.noui.impl;

/** 后台登录任务，重试时再次投递 */
final class BackgroundLoginTask implements Runnable {
	final UserLoginPlugin plugin;

	BackgroundLoginTask(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		plugin.backgroundLogin();
	}
}
