/*
 * Guest version of the token callback. The token pair is stored locally under guestKey, then saved
 * as the active token, and account info is fetched from the guest endpoint.
 */
package com.ixlavik.android.noui.impl;

import com.dornero.android.user.util.AccountUtil;

/** 游客令牌缓存在 guestKey 下，下次游客登录直接使用 */
final class GuestLoginCallback extends LedouLoginCallback {
	GuestLoginCallback(UserLoginPlugin plugin) {
		super(plugin);
	}

	@Override
	public void onTokenReceived(String token, String secret) {
		AccountUtil.getInstance(plugin.appContext).writeToLoc(plugin.guestKey, token, secret);
		plugin.saveToken(token, secret);
		plugin.getGuestAccountInfo(plugin.defaultLoginListener, true, false);
	}
}
