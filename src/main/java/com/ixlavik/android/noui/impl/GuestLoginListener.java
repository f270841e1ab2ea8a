/*
 * When a fetch with the cached guest token fails, a fresh guest login starts instead of reporting
 * the error.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.ServerError;

/** 缓存的游客令牌失效时，重新做游客登录 */
final class GuestLoginListener extends DefaultLoginListener {
	GuestLoginListener(UserLoginPlugin plugin) {
		super(plugin);
	}

	@Override
	public void onLoginFailed(ServerError error) {
		plugin.ledouGuestLogin();
	}
}
