/*
 * Stores the answer, cast to PrivacyInfo, as the plugin's privacy info. A failed request leaves
 * any earlier info in place.
 */
package com.ixlavik.android.noui.impl;

import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.PrivacyInfo;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class PrivacyCallback implements RequestCallback {
	final UserLoginPlugin plugin;
	final Player player;

	PrivacyCallback(UserLoginPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	@Override
	public final void onSuccess(Object result) {
		// An answer of any other type throws ClassCastException here.
		plugin.privacyInfo = (PrivacyInfo) result;
	}

	@Override
	public final void onFail(ServerError error) {
	}
}
