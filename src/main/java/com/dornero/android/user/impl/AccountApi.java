/*
 * Static wrappers that send account requests through RequestManager. Each builds a string
 * parameter map where needed and passes a path, an integer flag value, an optional response bean
 * class and the caller's callback. Social login and register work instead goes onto
 * RequestManager's executor as Runnable tasks. Nothing here returns a value or keeps state, so
 * callers learn the outcome only through the supplied RequestCallback.
 */
package com.dornero.android.user.impl;

import android.text.TextUtils;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestManager;
import com.dornero.android.user.bean.PlayerGroup;
import com.dornero.android.user.bean.PrivacyInfo;
import com.dornero.android.user.bean.SocialLoginId;

import java.util.HashMap;

public final class AccountApi {

	/**
	 * SinaLoginTask runs on RequestManager's shared executor, so the HTTP call leaves the calling
	 * thread and its result comes back through UserPlugin.post.
	 */
	private static void executeSocialLoginTask(HashMap<String, String> params, RequestCallback callback) {
		RequestManager.getExecutor().execute(new SinaLoginTask(params, callback));
	}
	
	private static void executeRegisterTask(String channelId, String loginType, String nickname, String password, String deviceIdentifier, RequestCallback callback) {
		// The arguments go in a different order from this method's parameters (deviceIdentifier
		// second, loginType last before the callback), so keep this call in step with
		// SocialRegisterTask's constructor.
		RequestManager.getExecutor().execute(new SocialRegisterTask(channelId, deviceIdentifier, password, nickname, loginType, callback));
	}
	
	/**
	 * 获取OpenID SessionID。
	 * 
	 * @param player_id 用户UID。
	 * @param extra 透传字段。
	 */
	public static void getOpenIdSession(String player_id, String extra, RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("player_id", player_id);
		// extraInfo is sent only when extra is neither null nor empty, so the server sees no key
		// at all rather than an empty value.
		if (!TextUtils.isEmpty(extra)) {
			params.put("extraInfo", extra);
		}
		RequestManager.request("POST", "account/openid_sessionid", params, 4353, SocialLoginId.class, callback);
	}
	
	/**
	 * 获取Privacy信息。
	 */
	public static void getPrivacyInfo(RequestCallback callback) {
		RequestManager.request("POST", "accounts/getPrivacy", null, 4353, PrivacyInfo.class, callback);
	}
	
	/**
	 * 获取应用玩家支付分组信息。
	 */
	private static void getPlayerPaymentGroup(RequestCallback callback) {
		RequestManager.request("GET", "/get_player_payment_group", null, 4353, PlayerGroup.class, callback);
	}

	/**
	 * 获取玩家等级信息。
	 */
	public static void getPlayerGrade(RequestCallback callback) {
		RequestManager.request("GET", "game/v2/get_player_grade", null, 257, UserPlugin.GradeInfo.class, callback);
	}

	/**
	 * 请求手机验证码。
	 * 
	 * @param phone 手机号。
	 * @param type 请求类型。
	 */
	public static void requestVerifyCode(String phone, String type, RequestCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		// Unlike the other calls here, no response class is given.
		RequestManager.request("GET", "accounts/getCode", params, 256, null, callback);
	}
	
}
