/*
 * Collects the registration form into a string map and posts it to account/register through
 * RequestHelper, with RegisterInfo as the answer class.
 */
package com.ixlavik.android.noui.impl;

import android.text.TextUtils;

import com.dornero.android.user.bean.RegisterInfo;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.util.DeviceUtil;

import java.util.HashMap;

/** 注册账号（account/register）：类型 "3" 为手机号加验证码，其余为昵称 */
final class RegisterTask implements Runnable {
	final UserLoginPlugin plugin;
	final String type;
	final String username;
	final String verifyCode;
	final String password;
	final RequestCallback callback;

	RegisterTask(UserLoginPlugin plugin, String type, String username, String verifyCode, String password,
			RequestCallback callback) {
		this.plugin = plugin;
		this.type = type;
		this.username = username;
		this.verifyCode = verifyCode;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public final void run() {
		HashMap<String, String> params = new HashMap<String, String>();
		// A null or empty type is left out of the request. For example, type "3" sends the
		// username as mobile plus verify_code, while type "1", null or empty sends it as nickname.
		if (!TextUtils.isEmpty(type)) {
			params.put("type", type);
		}
		if ("3".equals(type)) {
			params.put("mobile", username);
			params.put("verify_code", verifyCode);
		} else {
			params.put("nickname", username);
		}
		// Every request also carries the password, the channel id, the device UDID and the new
		// UDID from SkynetCache.
		params.put("password", password);
		params.put("channel_id", SkynetCache.get().getChannelId());
		params.put("device_identifier", DeviceUtil.getUdid(plugin.appContext));
		params.put("nudid", SkynetCache.get().getNewUDID());
		RequestHelper.send("POST", "account/register", params, 69888, RegisterInfo.class, callback);
	}
}
