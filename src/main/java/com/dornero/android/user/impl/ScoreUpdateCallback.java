/*
 * Shows a toast for a score update reply unless silent is set, and changes nothing else. On
 * failure the text is the failed message, then ", ", then error.toString().
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class ScoreUpdateCallback implements RequestCallback {

	final UserPlugin plugin;
	final boolean silent;
	
	ScoreUpdateCallback(UserPlugin plugin, boolean silent) {
		this.plugin = plugin;
		this.silent = silent;
	}

	@Override
	public final void onSuccess(Object result) {
		if (!silent) {
			plugin.makeToast(plugin.getString("update_score_suc"));
		}
	}

	@Override
	public final void onFailure(ServerError error) {
		if (!silent) {
			plugin.makeToast(plugin.getString("update_score_failed") + ", " + error.toString());
		}
	}
}
