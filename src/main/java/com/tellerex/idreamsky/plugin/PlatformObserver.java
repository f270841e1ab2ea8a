/*
 * Receives platform notifications for the plugin. A login notice with flag -2 restarts login
 * through loginWithPlatform and leaves the "login" callback stored. Every other login notice
 * removes that callback: flags 1001 and 2002 answer CANCEL, other non-zero flags answer ERROR, and
 * flag 0 builds a JSON of the account and token fields, sets the WeChat or QQ payment parameters
 * from it, and hands it with the callback to requestIdsOauth. A relation notice answers
 * queryInfoCallback once and clears it. The remaining notices are only logged or ignored.
 */
package com.tellerex.idreamsky.plugin;

import android.util.Log;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import org.json.JSONObject;

/**
 * MSDK 的回调。登录成功：保存支付参数，生成 sns/msdkLogin 请求交给 "login" 回调；本地登录无效（-2）：
 * 按 LoginType 走平台登录；用户取消（1001/2002）：CANCEL；其余失败：ERROR。
 */
final class PlatformObserver implements WGPlatformObserver {
	final SdkPluginMSDK plugin;

	PlatformObserver(SdkPluginMSDK plugin) {
		this.plugin = plugin;
	}

	@Override
	public void OnLoginNotify(LoginRet ret) {
		Logger.d("OnLoginNotify flag:" + ret.flag);
		if (ret.flag == -2) {
			plugin.loginWithPlatform();
			return;
		}
		// Removed before the flag checks, so any final login notice uses up the callback. A later
		// notice finds null and answers nothing.
		PluginResultHandler cb = SdkPluginMSDK.callbacks.remove("login");
		if (ret.flag != 0) {
			if (cb != null) {
				PluginResult.Status status = ret.flag == 1001 || ret.flag == 2002
						? PluginResult.Status.CANCEL : PluginResult.Status.ERROR;
				cb.onHandlePluginResult(new PluginResult(status, ret.desc));
			}
			return;
		}
		try {
			boolean weixin = ret.platform == EPlatform.ePlatform_Weixin.val();
			JSONObject json = new JSONObject();
			json.put("openid", ret.open_id);
			// Weixin logins read token type 3 for both openkey and pay_token. Other platforms read
			// type 1 for openkey and type 2 for pay_token.
			json.put("openkey", ret.getTokenByType(weixin ? 3 : 1));
			json.put("platform", weixin ? "wexin" : "qq");
			json.put("pf", ret.pf);
			json.put("pfkey", ret.pf_key);
			json.put("user_id", ret.user_id);
			json.put("pay_token", ret.getTokenByType(weixin ? 3 : 2));
			if (weixin) {
				plugin.initWeChatParameters(json);
			} else {
				plugin.initQQPayParameters(json);
			}
			plugin.requestIdsOauth(json.toString(), cb);
		} catch (Exception e) {
			Log.e(SdkPluginMSDK.LOG_TAG, "OnLoginNotify:" + e);
			if (cb != null) {
				cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
			}
		}
	}

	@Override
	public void OnRelationNotify(RelationRet ret) {
		PluginResultHandler cb = SdkPluginMSDK.queryInfoCallback;
		if (cb == null) {
			return;
		}
		// Cleared before answering, so a relation notice that arrives without a new query is
		// ignored. An empty persons list or a non-zero flag answers ERROR with ret.desc.
		SdkPluginMSDK.queryInfoCallback = null;
		if (ret.flag == 0 && !ret.persons.isEmpty()) {
			PersonInfo me = ret.persons.get(0);
			JSONObject json = new JSONObject();
			try {
				json.put("openid", me.openId);
				json.put("nickname", me.nickName);
			} catch (Exception e) {
			}
			cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, json.toString()));
		} else {
			cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, ret.desc));
		}
	}

	@Override
	public void OnShareNotify(ShareRet ret) {
		Logger.d(ret);
	}

	@Override
	public void OnWakeupNotify(WakeupRet ret) {
		Logger.d(ret);
	}

	@Override
	public void OnLocationNotify(RelationRet ret) {
		Logger.d(ret);
	}

	@Override
	public void OnFeedbackNotify(int platform, String content) {
	}

	@Override
	public String OnCrashExtMessageNotify() {
		return "";
	}
}
