/*
 * Stores the answer, cast to UserLoginPlugin.Status, as the plugin's player grade. A failed
 * request leaves the earlier grade in place.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class PlayerGradeCallback implements RequestCallback {
	final UserLoginPlugin plugin;

	PlayerGradeCallback(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onSuccess(Object result) {
		plugin.playerGrade = (UserLoginPlugin.Status) result;
	}

	@Override
	public final void onFail(ServerError error) {
	}
}
