/*
 * Checks the saved credentials against account/verify_credentials and sets the plugin's
 * authorization state from the answer. run sends a GET with the SDK version, game version, channel
 * ID and init flag, and VerifyCredentialsRetryPolicy decides on retries and token refresh. Each
 * outcome (an Account, a ServerError or null) sets plugin.authorized and the IsAuthorized cache
 * entry before the callback is told.
 */
package com.dornero.android.user.impl;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerApi;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.Account;

import java.util.HashMap;

final class VerifyCredentialsTask implements Runnable {
    final UserPlugin plugin;
    final boolean init;
    final boolean allowRetry;
    final UserPlugin.LoginCallback callback;
    VerifyCredentialsTask(UserPlugin plugin, boolean init, boolean allowRetry, UserPlugin.LoginCallback callback)
    {
    	this.plugin = plugin;
    	this.init = init;
    	this.allowRetry = allowRetry;
    	this.callback = callback;

    }

	@Override
	public final void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sdk_version", "2.0");
		params.put("game_version", DeviceUtils.getAppVersion(plugin
				.getApplicationContext()));
		params.put("channel_id", SkynetCache.get()
				.getChannelId());
		// The init flag is sent as "1" or "0", and it is passed on unchanged when
		// TokenRefreshCallback requests account info again.
		params.put("init", init ? "1" : "0");
		String url = ServerApi.RequestBuilder.buildUrl("account/verify_credentials",
				257);
		ServerApi.RequestBuilder builder = new ServerApi.RequestBuilder();
		builder.setMethod("GET");
		builder.setFlags(257);
		builder.setTimeout(30000L);
		builder.setUrl(url);
		builder.setParams(params);
		builder.setRetryInterface(new VerifyCredentialsRetryPolicy(this));
		HttpResponse response = builder.build().execute(ServerApi.getDefaultClient());
		ResponseParser parser = new ResponseParser(response);
		Object result = parser.parse(Account.class);
		if ((result instanceof ServerError)) {
			plugin.authorized = false;
			SkynetCache.get().put("IsAuthorized", false);
			// A 401 with allowRetry set reports nothing here, because the token refresh started by
			// the retry policy reports to the callback itself.
			if ((response.statusCode != 401) || (!allowRetry)) {
				if (callback != null) {
					ServerError err = (ServerError) result;
					if (response.statusCode == 401)
						err.err_detail = plugin
								.getString("string_token_over_time_againt");
					callback.onLoginError(err);
				}
			}
		} else if (result != null) {
			plugin.authorized = true;
			SkynetCache.get().put("IsAuthorized", true);
			Account account = (Account) result;
			if (callback != null) {
				callback.onLoginSuccess(account);
			}
			// The callback learns of success before onAccountRetrieveSucceeded runs.
			plugin.onAccountRetrieveSucceeded(account);
		} else {
			// A null parse result counts as a failure and is reported with a generic login error
			// message.
			plugin.authorized = false;
			SkynetCache.get().put("IsAuthorized", false);
			LogUtil.e("UserPlugin", "返回verify_credentials为空");
			if (callback != null) {
				ServerError err = new ServerError();
				err.err_detail = plugin.getString("string_login_error");
				callback.onLoginError(err);
			}
		}
	}
}
