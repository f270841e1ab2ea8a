/*
 * Gives the package short names for three methods of the user plugin's UserHelper; each call
 * passes its arguments straight through.
 */
package com.ixlavik.android.noui.impl;

import android.content.Context;

/**
 * 与用户插件共用 "user" 配置中保存的令牌和上次登录的玩家。
 */
class UserHelper extends com.dornero.android.user.impl.UserHelper {

	UserHelper(Context appContext) {
		super(appContext);
	}

	String getToken() {
		return getAccessToken();
	}

	void saveToken(String token, String secret) {
		saveTokenAndSecret(token, secret);
	}

	void saveAccount(String name, String playerId) {
		saveUser(name, playerId);
	}
}
