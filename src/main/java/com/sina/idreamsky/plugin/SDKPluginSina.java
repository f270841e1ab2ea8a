/*
 * Runs the Weibo sign-on for the login plugin. init builds the shared AuthInfo from the
 * SINA_APP_KEY parameter, and showLoginView authorizes with it, so init must be called first. A
 * completed authorization with a valid session becomes a relative sns/sinaGrantUrl request string,
 * which carries the device id, channel, uid, token and the seconds left on the token, and is
 * returned as the OK message. An invalid token or an SDK exception gives ERROR, and a cancellation
 * gives CANCEL.
 */
package com.sina.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.utils.ContextUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.Map;

/**
 * 新浪微博登录：授权成功后生成 sns/sinaGrantUrl 请求交给回调（OK），取消为 CANCEL，异常为 ERROR。
 */
public class SDKPluginSina implements ProguardMethod {

	static String LOG_TAG = "SDKPluginSina";
	/**
	 * Static, so every later login uses the key from the most recent init call.
	 */
	private static AuthInfo authInfo;

	public void init(Activity activity, Map<String, Object> params) {
		String appKey = (String) params.get("SINA_APP_KEY");
		authInfo = new AuthInfo(activity, appKey, "https://api.weibo.com/oauth2/default.html", "all");
		if (SkynetConfig.DEBUG_VERSION) {
			Log.d(LOG_TAG, "init appKey:" + appKey);
		}
	}

	public void showLoginView(Activity activity, final PluginResultHandler cb) {
		new SsoHandler(activity, authInfo).authorize(new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
				if (!token.isSessionValid()) {
					cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "invalid token"));
					return;
				}
				Context cxt = SkynetCache.get().getApplicationContext();
				// expires_in is the token's remaining life in whole seconds: an expiry 7,200,500
				// ms after now gives 7200, because integer division drops the remainder.
				String url = "sns/sinaGrantUrl?"
						+ "udid=" + ContextUtil.getAndroidId(cxt)
						+ "&channel_id=" + SkynetCache.get().getChannelId()
						+ "&uid=" + token.getUid()
						+ "&access_token=" + token.getToken()
						+ "&expires_in=" + (token.getExpiresTime() - System.currentTimeMillis()) / 1000;
				cb.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, url));
			}

			@Override
			public void onWeiboException(WeiboException e) {
				cb.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.getMessage()));
			}

			@Override
			public void onCancel() {
				cb.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
			}
		});
	}
}
