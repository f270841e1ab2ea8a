package com.ixlavik.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/** 第三方登录返回后，用返回的信息请求 OAuth */
class SocialLoginResultHandler implements PluginResultHandler {
	final UserLoginPlugin plugin;
	
	SocialLoginResultHandler(UserLoginPlugin paramUserLoginPlugin) {
		plugin = paramUserLoginPlugin;
	}
	
	@Override
	public void onHandlePluginResult(PluginResult tokenMessage) {
		String msg = tokenMessage.getMessage();
		if (SkynetConfig.DEBUG_VERSION && msg != null)
			Log.d("LD_UserLoginPlugin", msg.toString());
		// The returned message becomes the OAuth command with an empty parameter map. It is passed
		// on even when null; only the logging skips null.
		plugin.requestOauth("GET", tokenMessage.getMessage(), new HashMap<String, String>(), new SocialOauthCallback(
				this));
	}
}
