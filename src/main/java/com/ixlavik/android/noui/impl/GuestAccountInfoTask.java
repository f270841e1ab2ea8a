/*
 * The same account fetch as AccountInfoTask, but against account/basic_info for guest tokens.
 */
package com.ixlavik.android.noui.impl;

/** 用游客令牌获取账号信息（account/basic_info） */
final class GuestAccountInfoTask extends AccountInfoTask {
	GuestAccountInfoTask(UserLoginPlugin plugin, boolean isLogin, boolean refreshToken,
			UserLoginPlugin.LoginListener listener) {
		super(plugin, isLogin, refreshToken, listener);
		path = "account/basic_info";
	}
}
