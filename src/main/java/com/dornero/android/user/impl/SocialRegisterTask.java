/*
 * Sends one social login or registration request when run. It collects the fields given to the
 * constructor plus the device's udid and nudid into POST params for sns/social_login and signs the
 * request with an Authorization header. It then executes the request on the calling thread through
 * the shared HTTP client. The reply is parsed as SocialLoginInfo or a ServerError, and the
 * matching notifier, which receives this task, is handed to plugin.post.
 */
package com.dornero.android.user.impl;

import com.s1.lib.internal.AuthHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestManager;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.utils.NudidHelper;
import com.dornero.android.user.bean.SocialLoginInfo;

import java.util.HashMap;

/**
 * All request fields are fixed at construction; the callback is not called here but is read
 * through the notifiers that get this task.
 */
final class SocialRegisterTask implements Runnable {

	final String channelId;
	final String deviceIdentifier;
	final String password;
	final String nickname;
	final String loginType;
	final RequestCallback callback;
	
	SocialRegisterTask(String channelId, String deviceIdentifier, String password, String nickname, String loginType, RequestCallback callback) {
		this.channelId = channelId;
		this.deviceIdentifier = deviceIdentifier;
		this.password = password;
		this.nickname = nickname;
		this.loginType = loginType;
		this.callback = callback;
	}

	@Override
	public final void run() {
		UserPlugin plugin = UserPlugin.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("channel_id", channelId);
		params.put("device_identifier", deviceIdentifier);
		params.put("password", password);
		params.put("nickname", nickname);
		params.put("type", loginType);
		// udid and nudid come from the application context of the plugin singleton, not from a
		// constructor argument.
		params.put("udid", DeviceUtils.getUdid(plugin.getApplicationContext()));
		params.put("nudid", NudidHelper.getNudid(plugin.getApplicationContext()));
		RequestManager.RequestBuilder request = new RequestManager.RequestBuilder();
		// The same flags value goes to both buildUrl and setFlags.
		String url = RequestManager.RequestBuilder.buildUrl("sns/social_login", 4352);
		request.setMethod("POST");
		request.setUrl(url);
		request.setFlags(4352);
		request.setParams(params);
		// The signature covers the method and the final URL, so it must be computed after
		// buildUrl.
		request.addHeader("Authorization", AuthHelper.getAuthorization("POST", url));
		request.setTimeout(10000L);
		// execute blocks until a reply arrives or the timeout passes, so this task must not run on
		// the main thread.
		Object response = new ResponseParser(request.build().execute(RequestManager.getHttpClient())).parse(SocialLoginInfo.class);
		if (response instanceof ServerError) {
			// With a null callback the outcome is parsed but never delivered.
			if (callback != null) {
				plugin.post(new RegisterErrorNotifier(this, response));
			}
		} else {
			if (callback != null) {
				plugin.post(new RegisterSuccessNotifier(this, response));
			}
		}
	}
}
