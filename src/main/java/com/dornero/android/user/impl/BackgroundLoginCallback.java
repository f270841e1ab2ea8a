/*
 * Updates shared UserPlugin state when a background automatic login finishes. On success it stores
 * the account, saves the user through userHelper, starts a CalbeDexAPI session and builds
 * currentUser. It then answers the pending init handler and any queued background handlers,
 * unregisters the network receiver and marks the plugin authorized. On failure it clears the
 * authorized flag, counts the failure, answers queued handlers with an error and retries unless
 * the server reply carries result.code 1.
 */
package com.dornero.android.user.impl;

import com.calbedex.track.CalbeDexAPI;
import com.google.gson.JsonObject;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.Account;
import com.dornero.android.user.bean.Player;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理后台自动登陆的回调。
 */
final class BackgroundLoginCallback implements UserPlugin.LoginCallback {

	final UserPlugin plugin;
	
	BackgroundLoginCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onLoginSuccess(Account account) {
		plugin.closeLoadingBar();
		plugin.account = account;
		Player player = account.player;
		plugin.userHelper.saveUser(player.nickname, player.id);
		CalbeDexAPI.onSessionStartEvent(Integer.valueOf(player.id));
		plugin.currentUser = new UserPlugin.User();
		plugin.currentUser.avatarUrl = player.avatar_url;
		plugin.currentUser.username = player.nick_name;
		plugin.currentUser.userID = player.id;
		JsonObject params = new JsonObject();
		params.addProperty("user_name", player.nick_name);
		params.addProperty("user_id", player.id);
		PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, params);
		// initLoginHandler is nulled after its one call so a later login cannot answer it again.
		if (plugin.initLoginHandler != null) {
			plugin.initLoginHandler.onHandlePluginResult(pluginResult);
			plugin.initLoginHandler = null;
		}
		// Each queued handler gets the result once, then the list is cleared and nulled;
		// onLoginError does the same, so handlers are never answered twice.
		if (plugin.backgroundLoginHandlers != null) {
			for (PluginResultHandler handler : plugin.backgroundLoginHandlers) {
				handler.onHandlePluginResult(pluginResult);
			}
			plugin.backgroundLoginHandlers.clear();
			plugin.backgroundLoginHandlers = null;
		}
		LogUtil.i("UserPlugin", "account retrieved, unregister the network receiver.");
		// Only the success path unregisters the network receiver; the failure path leaves it
		// registered.
		plugin.unregisterNetworkReceiver();
		plugin.notifyLoginProcessStatus(false);
		plugin.authorized = true;
		SkynetCache.get().put("IsAuthorized", true);
	}

	@Override
	public final void onLoginError(ServerError error) {
		plugin.authorized = false;
		SkynetCache.get().put("IsAuthorized", false);
		plugin.closeLoadingBar();
		// failCount only grows in this class; it is not reset on success here.
		plugin.failCount++;
		LogUtil.w("UserPlugin", "background login failed " + plugin.failCount + " times");
		if (plugin.backgroundLoginHandlers != null) {
			LogUtil.d("UserPlugin", plugin.backgroundLoginHandlers.size() + " background handlers depended on");
			for (PluginResultHandler handler : plugin.backgroundLoginHandlers) {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
			}
			plugin.backgroundLoginHandlers.clear();
			plugin.backgroundLoginHandlers = null;
		}
		plugin.notifyLoginProcessStatus(false);
		// err_detail is parsed as JSON. If it has a result object whose code is 1, the method
		// returns without retrying. Any other reply retries, and so does invalid JSON or a result
		// lacking "code", because getInt then throws into the catch below.
		try {
			JSONObject jsonObject = new JSONObject(error.err_detail);
			if (jsonObject.has("result")){
				Object object  = jsonObject.get("result");
				if (object instanceof JSONObject  && ((JSONObject) object).getInt("code") == 1) {
					return;
				}
			}
			plugin.retryBgLogin();
		} catch (JSONException e) {
			e.printStackTrace();
			plugin.retryBgLogin();
		}
	}
}
