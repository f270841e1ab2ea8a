/*
 * onInitialize creates the Tencent client from QQ_APP_ID in the cached channel_params, and
 * sendQQShareMessage uses that client later. A share builds a Bundle from the params map, with
 * defaults for a missing type or share target. When no local path is given, a byte[] image is
 * written to a cache file first. shareToQQ is then posted, and its listener's outcomes map to OK,
 * ERROR and CANCEL through reply. User info is handed to the noUi plugin only when LoginType is
 * qqlogin; login and getSnsToken just answer ERROR.
 */
package com.dornero.android.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.utils.LogUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * "qq" 插件：把分享参数变成 QQ 互联 SDK 的分享请求，QQ 的结果按 OK / CANCEL / ERROR 交给回调。
 */
public class QQPlugin extends Plugin implements QQInterface {
	private static final String TAG = "QQPlugin";
	private static QQPlugin instance;

	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static QQPlugin getInstance() {
		if (instance == null) {
			instance = new QQPlugin();
		}
		return instance;
	}

	private QQPlugin() {
	}

	private Tencent tencent;

	@Override
	protected void onInitialize(Context ctx) {
		Map<?, ?> params = (Map<?, ?>) SkynetCache.get().get("channel_params");
		// With no channel_params the app id passed is null.
		tencent = Tencent.createInstance(params == null ? null : (String) params.get("QQ_APP_ID"), ctx);
	}

	@Override
	public void sendQQShareMessage(Activity context, HashMap<String, Object> params) {
		// No handler, so reply drops every result of this share.
		sendQQShareMessage(context, params, null);
	}

	@Override
	public void sendQQShareMessage(final Activity context, HashMap<String, Object> params,
			final PluginResultHandler invoker) {
		final Bundle bundle = new Bundle();
		Object type = params.get(KEY_MSG_TYPE);
		// A missing or non-Integer type falls back to SHARE_TYPE_DEFAULT.
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, type instanceof Integer ? (Integer) type : SHARE_TYPE_DEFAULT);
		// The text values must be Strings or null; anything else makes these casts throw
		// ClassCastException.
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, (String) params.get(KEY_TITLE));
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, (String) params.get(KEY_SUMMARY));
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, (String) params.get(KEY_TARGETURL));
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, (String) params.get(KEY_IMGURL));
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, (String) params.get(KEY_APPNAME));
		String path = (String) params.get(KEY_IMAGE_LACAL_PATH);
		byte[] image = (byte[]) params.get(KEY_IMAGE);
		// A given local path wins; the bytes are written out only when there is no path.
		if (path == null && image != null) {
			// QQ 只收本地图片文件
			File file = new File(context.getCacheDir(), "qq_share_" + System.currentTimeMillis() + ".png");
			// The file name carries the current time in ms, so each share writes a new file in the
			// cache directory.
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(image);
				} finally {
					// Closed in finally, so the stream is released even if the write fails.
					out.close();
				}
				path = file.getPath();
			} catch (Exception e) {
				// On failure path stays null, and the share goes out without a local image.
				LogUtil.e(TAG, "save share image", e);
			}
		}
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path);
		Object shareTo = params.get(KEY_SHARE_TO);
		// The extra int defaults to 0 when no Integer is given.
		bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, shareTo instanceof Integer ? (Integer) shareTo : 0);
		// Runs through the plugin's post; the final Bundle and handler are captured for the
		// runnable.
		post(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQQ(context, bundle, new IUiListener() {
					@Override
					public void onComplete(Object response) {
						reply(invoker, PluginResult.Status.OK, String.valueOf(response));
					}

					@Override
					public void onError(UiError e) {
						reply(invoker, PluginResult.Status.ERROR, e.errorMessage);
					}

					@Override
					public void onCancel() {
						reply(invoker, PluginResult.Status.CANCEL, "cancel");
					}
				});
			}
		});
	}

	/** QQ 登录的用户信息（QQ 登录由 noUi 插件经 MSDK 完成） */
	@Override
	public void getQQUserInfo(PluginResultHandler handler) {
		// Only a cached LoginType of "qqlogin" gets past this check.
		if (!"qqlogin".equals(SkynetCache.get().get("LoginType"))) {
			reply(handler, PluginResult.Status.ERROR, "not logged in with qq");
			return;
		}
		((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).getQQWXUserInfo(handler);
	}

	/** QQ 登录由 noUi 插件（DorriBex.socialLogin）完成，本插件不做。 */
	@Override
	public void login(Activity activity, String appId, PluginResultHandler handler) {
		// Both sign-in calls answer ERROR without contacting QQ.
		reply(handler, PluginResult.Status.ERROR, "login through DorriBex.socialLogin");
	}

	@Override
	public void getSnsToken(Activity act, String appSecret, PluginResultHandler handler) {
		reply(handler, PluginResult.Status.ERROR, "login through DorriBex.socialLogin");
	}

	/**
	 * Null-tolerant, so callers that passed no handler get no results.
	 */
	static void reply(PluginResultHandler invoker, PluginResult.Status status, String msg) {
		if (invoker != null) {
			invoker.onHandlePluginResult(new PluginResult(status, msg));
		}
	}
}
