package com.ixlavik.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/** 第三方登录返回后，用返回的信息请求 OAuth */
class SocialLoginResultHandler implements PluginResultHandler {
	final UserLoginPlugin plugin;
	
	SocialLoginResultHandler(UserLoginPlugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult tokenMessage) {
		String msg = tokenMessage.getMessage();
		if (SkynetConfig.DEBUG_VERSION && msg != null)
			Log.d("LD_UserLoginPlugin", msg);
		// An error or a cancel of the social SDK goes straight to the login handler. An OK message
		// becomes the OAuth command with an empty parameter map.
		if (tokenMessage.getStatus() != PluginResult.Status.OK) {
			DefaultLoginListener.answer(plugin, tokenMessage);
			return;
		}
		plugin.requestOauth("GET", tokenMessage.getMessage(), new HashMap<String, String>(), new SocialOauthCallback(
				this));
	}
}
