/*
 * Runs once the server returns the social login ids. It builds one LedouAccounts record for the
 * player, saves it twice through MultiUserManager, reports tracking, and answers the pending login
 * through DefaultLoginListener.answer.
 */
package com.ixlavik.android.noui.impl;

import android.text.TextUtils;

import com.dornero.android.user.bean.LedouAccounts;
import com.dornero.android.user.bean.Player;
import com.dornero.android.user.bean.SocialLoginId;
import com.dornero.android.user.util.MultiUserManager;
import com.google.gson.JsonObject;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;

/**
 * 取得 open id 和 session id 后完成登录：保存账号（公共列表和带密钥的内部缓存），上报，
 * 并把 {user_id, extra_info, game_id, open_id, session_id} 交给登录的处理器。
 */
final class SocialLoginIdCallback implements RequestCallback {
	final UserLoginPlugin plugin;
	final Player player;

	SocialLoginIdCallback(UserLoginPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	@Override
	public final void onSuccess(Object result) {
		SocialLoginId socialLoginId = (SocialLoginId) result;
		// The game id is read from plugin.account.game, so the account and its game must already
		// be set when this answer arrives.
		String gameId = plugin.account.game.id;
		LedouAccounts ledouAccounts = new LedouAccounts();
		// The phone number is the saved name. When the phone is null or empty, the nickname is
		// used instead.
		ledouAccounts.username = TextUtils.isEmpty(player.phone) ? player.nickname : player.phone;
		ledouAccounts.appkey = SkynetCache.get().getConsumerKey();
		ledouAccounts.openid = socialLoginId.openid;
		ledouAccounts.token = plugin.userHelper.getToken();
		MultiUserManager.getInstance().saveLedouAccounts(ledouAccounts);
		// The secret is assigned only after saveLedouAccounts has been called with the record, and
		// before the same record goes to savePrivateCache.
		ledouAccounts.secret = plugin.userHelper.getTokenSecret();
		MultiUserManager.getInstance().savePrivateCache(plugin.appContext, ledouAccounts);
		// A loginSource of 3 is tracked as a registration; any other source is tracked as a login.
		if (plugin.loginSource == 3) {
			plugin.dlogRegisterTrack(player.id, socialLoginId.openid, gameId);
		} else {
			plugin.dlogLoginTrack(player.id, socialLoginId.openid, gameId);
		}
		JsonObject loginInfo = new JsonObject();
		loginInfo.addProperty("user_id", player.id);
		loginInfo.addProperty("extra_info", plugin.extraInfo);
		loginInfo.addProperty("game_id", gameId);
		loginInfo.addProperty("open_id", socialLoginId.openid);
		loginInfo.addProperty("session_id", socialLoginId.sessionid);
		DefaultLoginListener.answer(plugin, new PluginResult(PluginResult.Status.OK, loginInfo));
	}

	@Override
	public final void onFail(ServerError error) {
		// A failure saves nothing and answers ERROR with the server error's text.
		DefaultLoginListener.answer(plugin, new PluginResult(PluginResult.Status.ERROR, error.toString()));
	}
}
