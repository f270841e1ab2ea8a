/*
 * Token callback for background login. A failure is answered as in the parent and then a retry is
 * scheduled through retryBgLogin; success works as in the parent.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.ServerError;

/** 后台登录失败时回调错误，并按间隔重试 */
final class BackgroundLoginCallback extends LedouLoginCallback {
	BackgroundLoginCallback(UserLoginPlugin plugin) {
		super(plugin);
	}

	@Override
	public void onFailure(ServerError error) {
		super.onFailure(error);
		plugin.retryBgLogin();
	}
}
