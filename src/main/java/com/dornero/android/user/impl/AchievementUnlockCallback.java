/*
 * Handles the server reply to an achievement report. Success may show a toast and then refreshes
 * account info; failure may show the error and always stores the achievement and its progress in
 * OfflineDB.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class AchievementUnlockCallback implements RequestCallback {

	final UserPlugin plugin;
	final float progress;
	final boolean silent;
	final String achievementId;
	final String achievementKey;
	
	AchievementUnlockCallback(UserPlugin plugin, float progress, boolean silent, String achievementId, String achievementKey) {
		this.plugin = plugin;
		this.progress = progress;
		this.silent = silent;
		this.achievementId = achievementId;
		this.achievementKey = achievementKey;
	}

	@Override
	public final void onSuccess(Object result) {
		// Only a completed report (progress 1 or more) that is not silent shows the toast; partial
		// progress stays quiet.
		if (progress >= 1f && !silent) {
			plugin.makeToast(plugin.getString("unlock_achievement_suc"));
		}
		plugin.getAccountInfo(null, false, false);
	}

	@Override
	public final void onFailure(ServerError error) {
		// A "has_got_before" error is never shown, but the entry is still saved offline below.
		if (!"has_got_before".equals(error.toString()) && !silent) {
			plugin.makeToast(error.toString());
		}
		OfflineDB.getInstance().saveAchievement(achievementId, achievementKey, progress);
	}
}
