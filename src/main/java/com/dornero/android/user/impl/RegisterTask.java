/*
 * Sends an account registration request and routes its outcome. run builds the form parameters and
 * posts them with an OAuth Authorization header to account/register. It then parses the reply as
 * RegisterInfo and posts one follow-up to the plugin: the verify panel, a success or error
 * delivery to the callback, or a toast. The request blocks the thread that calls run.
 */
package com.dornero.android.user.impl;

import android.text.TextUtils;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerApi;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.utils.DeviceUtils;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.user.bean.RegisterInfo;

import java.util.HashMap;

final class RegisterTask implements Runnable {
    final UserPlugin plugin;
    final String type;
    final String mobileOrNickname;
    final String verifyCode;
    final String password;
    final RequestCallback callback;
    RegisterTask(UserPlugin plugin, String type, String mobileOrNickname, String verifyCode, String password, RequestCallback callback){
        this.plugin = plugin;
        this.type = type;
        this.mobileOrNickname = mobileOrNickname;
        this.verifyCode = verifyCode;
        this.password = password;
        this.callback = callback;
    }
	@Override
	public final void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(this.type))
			params.put("type", this.type);
		// Type "3" registers by mobile number and also sends the verify code. Any other type,
		// including a missing one, sends the value as nickname instead; for example, type "2" with
		// "Ann" sends nickname=Ann.
		if ((!TextUtils.isEmpty(this.type)) && (this.type.equals("3"))) {
			params.put("mobile", this.mobileOrNickname);
			params.put("verify_code", this.verifyCode);
		} else {
			params.put("nickname", this.mobileOrNickname);
		}
		params.put("password", this.password);
		params.put("channel_id", SkynetCache.get().getChannelId());
		params.put("device_identifier", DeviceUtils
				.getDeviceIdentifier(plugin.getApplicationContext()));
		params.put("nudid", SkynetCache.get().getNewUDID());
		LogUtil.d("UserPlugin", "register verifycode:" + plugin.verifycode);
		// This is the plugin's own verifycode field, not the verifyCode argument, and it is sent
		// for every type.
		params.put("verifycode", plugin.verifycode);
		ServerApi.RequestBuilder builder = new ServerApi.RequestBuilder();
		String url = ServerApi.RequestBuilder.buildUrl("account/register", 69888);
		builder.setMethod("POST");
		builder.setUrl(url);
		builder.setFlags(69888);
		builder.setParams(params);
		// The header is built from the same method and URL that the builder uses, so those values
		// must change together.
		builder.addHeader("Authorization", OAuthHelper.buildAuthorizationHeader("POST", url));
		HttpResponse response = builder.build().execute(ServerApi.getDefaultClient());
		ResponseParser parser = new ResponseParser(response);
		Object result = parser.parse(RegisterInfo.class);
		// Only one branch runs for each response. With a null callback, neither a success nor an
		// ordinary error is reported.
		if (result instanceof ServerError) {
			LogUtil.d("UserPlugin", "register server error:"
					+ ((ServerError) result).toString());
			// Code 1000 opens the verify panel except for type "1", which falls through to the
			// callback. Codes 600 and 601 close the loading bar and show a toast.
			if ((1000 == ((ServerError) result).err_code)
					&& (!"1".equals(this.type)))
				plugin.post(new RegisterVerifyPanelTask(this));
			else if ((600 == ((ServerError) result).err_code)
					|| (601 == ((ServerError) result).err_code)) {
				plugin.closeLoadingBar();
				plugin.makeToast(((ServerError) result).toString());
			} else if (this.callback != null)
				plugin.post(new RegisterErrorTask(this, result));
		} else if (this.callback != null) {
			plugin.post(new RegisterSuccessTask(this, result));
		}
	}
}
