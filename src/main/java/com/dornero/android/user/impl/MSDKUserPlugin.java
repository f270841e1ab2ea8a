/*
 * Connects the host's user module to the MSDK login library for QQ and WeChat (Weixin) sign-in.
 * onInitialize configures the library with app ids and keys from the SkynetCache config and
 * registers a MsdkCallback observer. showLoginView stores the activity and result handler in
 * static fields, registers that observer again, and starts the login named by the cached
 * "LoginType". On a successful login the observer packs the open id and tokens into JSON;
 * snsSocialLogin and requestOauth send these to sns/msdkLogin on the thread pool, and the server's
 * token pair or any error goes back to the stored PluginResultHandler. The lifecycle methods
 * forward resume, pause, destroy and incoming intents to the library.
 */
package com.dornero.android.user.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.config.SkynetConfig;
import com.s1.lib.internal.OAuthMachineFactory;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserModuleInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.request.BaseRequest;
import com.s1.lib.request.BaseResponse;
import com.s1.lib.utils.ContextUtil;
import com.s1.lib.utils.LogUtil;
import com.s1.lib.utils.UDIDUtil;
import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKUserPlugin extends Plugin implements UserModuleInterface,
		OnLifeCycleListener {

	static {
		// Runs once, when the class is first loaded; if the native library cannot be found, the
		// JVM throws UnsatisfiedLinkError here.
		System.loadLibrary("NativeRQD");
	}

	protected static final String TAG = "MSDKUserPlugin";
	/**
	 * Passed to CalbeDexAPI.onActionReportEvent each time the constructor that takes a parent
	 * plugin runs.
	 */
	public static int QQ_LOGIN_ACITON_ID = 1012;
	/**
	 * These three fields are static, so they are shared by the getInstance singleton and by every
	 * instance built with a parent plugin; the latest showLoginView or constructor call wins.
	 */
	private static Activity mActivity;
	/**
	 * Set only by the constructor that takes a plugin. The success branch of OnLoginNotify calls
	 * showLoadingBar on it directly, so it must be set before a login succeeds.
	 */
	private static Plugin mParentPlugin;
	private static PluginResultHandler mPluginResultHandler;
	private static final int TYPE_MSDK = 5;

	/**
	 * Assigned only in onInitialize. showLoginView passes this same object to WGSetObserver, so
	 * onInitialize must run before any login starts.
	 */
	private static MsdkCallback msdkCallback;

	private static String tag = "MSDKUserPlugin";

	/**
	 * Read from the cache on each showLoginView. Any value other than the two constants below
	 * starts no login, and the handler is never called.
	 */
	private volatile String LOGINTYPE;
	private final String QQLOGIN = "qqlogin";
	private final String WECHATLOGIN = "wechatlogin";

	private Handler mainHandler;

	private String access_token = "";

	public static final String MSK_HANDLER = "msdk_handler";

	public MSDKUserPlugin() {
		LogUtil.d(TAG, "MSDKUserPlugin()");
	}

	private static MSDKUserPlugin sPlugin;

	/**
	 * The instance PluginManager lists as "msdk": it gets onInitialize (the SDK's setup and its
	 * observer) and the activity lifecycle. Login buttons use instances made by UserModuleLoader.
	 */
	public static synchronized MSDKUserPlugin getInstance() {
		if (sPlugin == null) {
			sPlugin = new MSDKUserPlugin();
		}
		return sPlugin;
	}

	public MSDKUserPlugin(Plugin userPlugin) {
		LogUtil.d(TAG, "MSDKUserPlugin(Plugin userPlugin)");
		// Overwrites the shared parent for all instances, because the field is static.
		mParentPlugin = userPlugin;

		CalbeDexAPI.onActionReportEvent(QQ_LOGIN_ACITON_ID);

	}

	@Override
	public void showLoginView(Activity activity, String extra,
			PluginResultHandler pluginResultHandler) {
		// With a null activity nothing is stored and no login starts.
		if (activity != null) {

			mActivity = activity;
			mPluginResultHandler = pluginResultHandler;

			LOGINTYPE = (String) SkynetCache.get().get("LoginType");
			// The SDK has one observer and the noUi plugin's MSDK wrapper sets its own at the
			// game's start: this login's answer must come to this module.
			WGPlatform.WGSetObserver(msdkCallback);

			if (QQLOGIN.equals(LOGINTYPE)) {
				LogUtil.d(tag, "login LoginType:" + LOGINTYPE);
				WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
			} else if (WECHATLOGIN.equals(LOGINTYPE)) {
				LogUtil.d(tag, "login LoginType:" + LOGINTYPE);
				WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
			}
		}
	}

	/**
	 * Runs on the request thread pool and then hands off to requestOauth, which submits a second
	 * task. The caller's callback therefore runs on a pool thread, not on the caller's thread.
	 */
	private void snsSocialLogin(final String msg,
			final RequestCallback requestCallback) {
		RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
			@Override
			public void run() {
				String accesassToken = "";
				String user_id = "";
				String pf = "";
				String openid = "";
				String openkey = "";
				String platform = "";
				// getString throws on the first missing key; the login then fails and no request
				// is sent.
				try {
					JSONObject jsonObject = new JSONObject(msg);
					pf = jsonObject.getString("pf");
					openid = jsonObject.getString("openid");
					openkey = jsonObject.getString("openkey");
					platform = jsonObject.getString("platform");
					LogUtil.d(TAG, "requestIdsOauth() accesassToken:/user_id:"
							+ accesassToken + "/" + user_id);
				} catch (Exception e) {
					Log.d(TAG, "Json exception at requestIdsOauth:" + e);
					reportLoginError(e.toString());
					return;
				}

				// Device identifiers and the channel id are sent together with the three login
				// fields. pf is required by the parse above, but it is only logged, not sent.
				Context context = SkynetCache.get().getApplicationContext();
				String s_udid = ContextUtil.getUUID(context);
				String n_udid = UDIDUtil.getUdid(context);
				String channelid = SkynetCache.get().getChannelId();
				String imei = ContextUtil.getIMEI(context);

				HashMap<String, String> params = new HashMap<String, String>(0);
				params.put("udid", s_udid);
				params.put("nudid", n_udid);
				params.put("imei", imei);
				params.put("channel_id", channelid);
				params.put("openid", openid);
				params.put("openkey", openkey);
				params.put("platform", platform);
				LogUtil.d(TAG, "pf/openid/platform/" + pf + "/" + openid + "/"
						+ platform);
				// The path is relative, so requestOauth prefixes it with SKYNET_FEED_URL. The
				// wrapper forwards only when a callback was given.
				requestOauth("GET", "sns/msdkLogin", params,
						new RequestCallback() {
							@Override
							public void onSuccess(Object o) {
								if (requestCallback != null) {
									requestCallback.onSuccess(o);
									LogUtil.d(TAG, "onSuccess");
								}
							}

							@Override
							public void onFail(ServerError serverError) {
								if (requestCallback != null) {
									requestCallback.onFail(serverError);
									LogUtil.d(TAG, "onFail:" + serverError);
								}
							}
						});
			}
		});
	}

	/**
	 * Builds, signs and sends one request on a pool thread. A response that ResponseWrapper turns
	 * into a ServerError goes to onFail, and any other object goes to onSuccess.
	 */
	void requestOauth(final String method, final String path,
			final HashMap<String, ?> params, final RequestCallback cb) {
		RequestExecutor.getThreadPoolExecutor().execute(new Runnable() {
			@Override
			public void run() {
				RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder();
				builder.setMethod(method);
				String url = path;
				// For example, "sns/msdkLogin" becomes SKYNET_FEED_URL + "sns/msdkLogin", while a
				// path starting with "http" is used unchanged.
				if (!path.startsWith("http")) {
					url = SkynetConfig.SKYNET_FEED_URL + path;
				}
				builder.setUrl(url);
				builder.setParams(params);
				builder.setTimeout(20000L);
				// The OAuth header is generated from the method and the final URL, so it has to be
				// computed after the prefix is applied.
				builder.setHeader("Authorization", OAuthMachineFactory
						.generateGetRequestTokenOAuthHeader(method, url));
				BaseRequest request = builder.build();
				BaseResponse response = request
						.makeRequest(RequestExecutor.getHttpClient());
				Object json = new ResponseWrapper(response).asObject(null);
				// When cb is null a ServerError does not return here, but the next check also
				// needs cb, so nothing is delivered.
				if (json instanceof ServerError && cb != null) {
					cb.onFail((ServerError) json);
					return;
				}
				if (cb != null) {
					cb.onSuccess(json);
				}
			}
		});
	}

	@Override
	public int getLoginType() {
		return TYPE_MSDK;
	}

	@Override
	public String getFollowersUrl() {
		return null;
	}

	@Override
	public String getFriendsUrl() {
		return null;
	}

	@Override
	public String getBilateralUrl() {
		return null;
	}

	/**
	 * The activity argument is not used; this only ends the library's login session.
	 */
	public static void logout(Activity activity) {
		WGPlatform.WGLogout();
	}

	/**
	 * 返回屏幕模式
	 * 
	 * @param context
	 *            <br>
	 *            0表示横屏<br>
	 *            1表示其他
	 * @return 屏幕模式
	 */
	private int getConfiguration(Context context) {
		int user_ui_orientation = 1;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			user_ui_orientation = 0;
		}
		return user_ui_orientation;
	}

	public int getResourceId(Context context, String name, String defType) {
		Resources r = context.getResources();
		// Returns 0 if the app package has no resource with that name and type.
		return r.getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * 提示信息
	 * 
	 * @param msg
	 */
	public void makeToast(final String msg) {
		// Shows the toast from a Runnable passed to the inherited post, using the activity stored
		// by the last showLoginView.
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Closes the loading bar and sends an ERROR result carrying desc; each step is skipped while
	 * its field is still null.
	 */
	private static void reportLoginError(String desc) {
		if (mParentPlugin != null) {
			mParentPlugin.closeLoadingBar();
		}
		if (mPluginResultHandler != null) {
			mPluginResultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR, desc));
		}
	}

	// WGPlatformObserver实现类，用户接收WGPlatform的回调
	class MsdkCallback implements WGPlatformObserver {
		// WGLogin callback
		@Override
		public void OnLoginNotify(LoginRet ret) {

			Logger.d("called");
			Logger.d("ret.flag" + ret.flag);

			LogUtil.d(tag, "ret.flag" + ret.flag);

			// These expiry values come from the returned tokens and are only logged.
			long wxAccessTokenExpire = 0;
			long wxRefreshTokenExpire = 0;

			String openId = ret.open_id;
			String pf = ret.pf;
			String pf_key = ret.pf_key;

			// Flag 0 goes on to the server login. Flag 2000 shows a toast and then the failure
			// flags send ret.desc as an ERROR. Flag 2005 only logs expiries. Flags 2006, 2008 and
			// any other values reach no result handler.
			switch (ret.flag) {
			// eFlag_Succ
			case 0: {
				LogUtil.d(tag, "CallbackFlag.eFlag_Succ");

				for (TokenRet tr : ret.token) {
					switch (tr.type) {
					// WX access token
					case 3:
						wxAccessTokenExpire = tr.expiration;
						LogUtil.d(tag, "wxAccessToken received");
						LogUtil.d(tag, "wxAccessTokenExpire:"
								+ wxAccessTokenExpire);
						break;
					// WX refresh token
					case 5:
						wxRefreshTokenExpire = tr.expiration;
						LogUtil.d(tag, "wxRefreshToken received");
						LogUtil.d(tag, "wxRefreshTokenExpire:"
								+ wxRefreshTokenExpire);
						break;
					}
				}

				try {
					JSONObject jsonObject = new JSONObject();
					String platform = "";

					// Weixin sends the type-3 token as both openkey and pay_token, while QQ sends
					// type 1 as openkey and type 2 as pay_token. For any other platform the object
					// stays empty, so getString("pf") in snsSocialLogin throws and
					// reportLoginError sends the ERROR.
					if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
						platform = "wexin";

						jsonObject.put("openid", ret.open_id);
						jsonObject.put("openkey", ret.getTokenByType(3));
						jsonObject.put("platform", platform);
						jsonObject.put("pf", ret.pf);
						jsonObject.put("pfkey", ret.pf_key);
						jsonObject.put("user_id", ret.user_id);
						jsonObject.put("pay_token", ret.getTokenByType(3));
						
						LogUtil.d(tag,
								"pf/openid/openkey/platform/" + pf + "/"
										+ openId + "/" + access_token + "/"
										+ platform);
					} else if (ret.platform == EPlatform.ePlatform_QQ.val()) {

						platform = "qq";

						jsonObject.put("openid", ret.open_id);
						jsonObject.put("openkey", ret.getTokenByType(1));
						jsonObject.put("platform", platform);
						jsonObject.put("pf", ret.pf);
						jsonObject.put("pfkey", ret.pf_key);
						jsonObject.put("user_id", ret.user_id);
						jsonObject.put("pay_token", ret.getTokenByType(2));
						
						LogUtil.d(tag,
								"pf/openid/openkey/platform/" + pf + "/"
										+ openId + "/" + access_token + "/"
										+ platform);
					}

					// The bar is closed on the failure paths, by reportLoginError or by onFail
					// below.
					mParentPlugin.showLoadingBar(mActivity);
					
					//请求自家服务器
					snsSocialLogin(jsonObject.toString(),
							new RequestCallback() {

								@Override
								public void onSuccess(Object object) {
									// Expects a body like
									// {"result":{"token_key":…,"token_secret":…}}. If either key
									// or "result" is missing, a JSONException is thrown and the
									// login is reported as an error.
									try {
										JSONObject result = new JSONObject(
												String.valueOf(object))
												.getJSONObject("result");

										String token_key = result
												.getString("token_key");
										String token_secret = result
												.getString("token_secret");

										Map<String, Object> dm = new HashMap<String, Object>();
										dm.put("token_key", token_key);
										dm.put("token_secret", token_secret);

										PluginResult pResult = new PluginResult(
												PluginResult.Status.OK, dm);
										mPluginResultHandler
												.onHandlePluginResult(pResult);

									} catch (JSONException e) {
										e.printStackTrace();
										reportLoginError(e.toString());
									}

								}

								@Override
								public void onFail(ServerError error) {
									mParentPlugin.closeLoadingBar();

									mPluginResultHandler
											.onHandlePluginResult(new PluginResult(
													PluginResult.Status.ERROR,
													error.toString()));
								}

							});

				} catch (Exception e) {
					// Failures while building the JSON or starting the request are only logged,
					// and the result handler is not told.
					e.printStackTrace();
					LogUtil.e(tag, e.getMessage());
				}

				break;
			}
			// 微信未安装
			case 2000: {
				// This case has no break, so after the toast control falls into the block below
				// and reports ret.desc as an error.
				Context context = SkynetCache.get().getApplicationContext();
				int resId_weixinInstall = getResourceId(context,
						"not_install_weixin", "string");
				makeToast(context.getString(resId_weixinInstall));
			}
				// 其他第三方错误，具体错误详情查看ret.desc
			case 1001:
			case 1002:
			case 1004:
			case 1005:
			case 2001:
			case 2002:
			case 2004: {
				Logger.d(ret.desc);

				LogUtil.e(tag, "Login fail");
				reportLoginError(ret.desc);
				break;
			}
			// eFlag_WX_RefreshTokenSucc
			case 2005: {
				// A refreshed WeChat token only logs its expiry times; no result is sent to the
				// handler.
				LogUtil.d(tag, "eFlag_WX_RefreshTokenSucc");
				for (TokenRet tr : ret.token) {
					switch (tr.type) {
					// WX access token
					case 3:
						wxAccessTokenExpire = tr.expiration;
						LogUtil.d(tag, "wxAccessToken received");
						LogUtil.d(tag, "wxAccessTokenExpire:"
								+ wxAccessTokenExpire);
						break;
					// WX refresh token
					case 5:
						wxRefreshTokenExpire = tr.expiration;
						LogUtil.d(tag, "wxRefreshToken received");
						LogUtil.d(tag, "wxRefreshTokenExpire:"
								+ wxRefreshTokenExpire);
						break;
					}
				}
				break;
			}
			// eFlag_WX_RefreshTokenFail
			case 2006: {
				LogUtil.d(tag, "eFlag_WX_RefreshTokenFail");
				break;
			}
			// eFlag_WX_RefreshTokenExpired
			case 2008: {
				LogUtil.d(tag, "eFlag_WX_RefreshTokenExpired");
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void OnShareNotify(ShareRet ret) {
			Logger.d("called");

			// Each share result is only logged, and flags not listed here are ignored.
			switch (ret.flag) {
			case 1001:
			case 1003: {
				Logger.d(ret.desc);
				break;
			}
			case 2000:
			case 2001:
			case 2002: {
				Logger.d(ret.desc);
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void OnRelationNotify(RelationRet ret) {
			Logger.d("OnRelationNotify" + ret);
		}

		@Override
		public void OnLocationNotify(RelationRet ret) {
			Logger.d(ret);
		}

		@Override
		public void OnFeedbackNotify(int platform, String content) {
			// No use.
		}

		@Override
		public void OnWakeupNotify(WakeupRet ret) {
			Logger.d("OnWakeupNotify called");

			if (ret.flag == 0) {
				LogUtil.d(tag, "OnWakeupNotify->CallbackFlag.eFlag_Succ");
			}
		}

		@Override
		public String OnCrashExtMessageNotify() {
			// 此处游戏补充crash时上报的额外信息
			String extraMsg = "Upload extra crashing message on ";
			// A new formatter is created on every call and uses the device's default time zone and
			// locale.
			Date nowTime = new Date();
			// "HH" is a 24-hour clock, so 14:05:09 prints as 14:05:09.
			SimpleDateFormat time = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			extraMsg += time.format(nowTime);
			return extraMsg;
		}

		private void logCallbackRet(CallbackRet ret) {
			Logger.d(ret.toString() + ":flag:" + ret.flag);
			Logger.d(ret.toString() + "desc:" + ret.desc);
			Logger.d(ret.toString() + "platform:" + ret.platform);
		}
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {

		LogUtil.d(tag, "onCreate");

		// If the library detects a duplicate game activity, that activity finishes at once and its
		// intent is not handled.
		if (WGPlatform.IsDifferentActivity(activity)) {
			Logger.d("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
			activity.finish();
			return;
		}
		// Passes the launching intent to the library so that a login or wake-up carried in it is
		// processed.
		WGPlatform.handleCallback(activity.getIntent());

		// 判断本次登录时否是大厅拉活
		if (WGPlatform.wakeUpFromHall(activity.getIntent())) {
			Logger.d("LoginPlatform is Hall");
		} else {
			Logger.d("LoginPlatform is not Hall");
		}

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
		LogUtil.d(tag, "onResume");
		WGPlatform.onResume();

	}

	@Override
	public void onPause(Activity activity) {
		LogUtil.d(tag, "onPause");
		WGPlatform.onPause();
	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		LogUtil.d(tag, "onDestroy");
		WGPlatform.onDestory(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		LogUtil.d(tag, "onNewIntent");

		// Both branches hand the intent to the library; only the log line differs.
		if (WGPlatform.wakeUpFromHall(intent)) {
			// 被大厅拉起
			Logger.d("LoginPlatform is Hall");

			Logger.d(intent);
			WGPlatform.handleCallback(intent);
		} else {

			// 被后台拉起
			Logger.d("LoginPlatform is not Hall");
			Logger.d(intent);
			WGPlatform.handleCallback(intent);
		}
	}

	@Override
	protected void onInitialize(Context context) {
		LogUtil.d(tag, "onInitialize");

		int or = getConfiguration(context);

		// The current activity must be non-null, because it is used for Initialized and its
		// getIntent is called below.
		Activity activity = SkynetCache.get().getCurrentActivity();

		String qq_appid = SkynetCache.get().getConfig("qq_appid");
		String qq_appkey = SkynetCache.get().getConfig("qq_appkey");

		String wechat_appid = SkynetCache.get().getConfig("wechat_appid");
		String wechat_appkey = SkynetCache.get().getConfig("wechat_appkey");

		LogUtil.d(tag, "or:" + or + " qq_appid/wechat_appid/" + qq_appid
				+ "/" + wechat_appid + "/");

		// 初始化
		MsdkBaseInfo baseInfo;
		baseInfo = new MsdkBaseInfo();
		baseInfo.qqAppId = qq_appid;
		baseInfo.qqAppKey = qq_appkey;
		baseInfo.wxAppId = wechat_appid;
		baseInfo.wxAppKey = wechat_appkey;
		// The QQ app id also serves as the offer id.
		baseInfo.offerId = qq_appid;

		WGPlatform.Initialized(activity, baseInfo);

		// 申请全部权限
		WGPlatform.WGSetPermission(16777215);

		msdkCallback = new MsdkCallback();
		// 设置事件回调对象
		WGPlatform.WGSetObserver(msdkCallback);
		// Runs after the observer is registered, so results from the launching intent have a
		// receiver.
		WGPlatform.handleCallback(activity.getIntent());
	}

}
