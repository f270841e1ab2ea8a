/*
 * onInitialize builds the Weibo share API from SINA_APP_KEY in channel_params and registers the
 * app. sendSinaMessage builds a multi-message, files the handler in waiting under a new
 * transaction string, and posts sendRequest. The answer arrives later: the host activity passes
 * Weibo's intent to onNewIntent, and handleWeiboResponse calls onResponse, which removes the
 * handler by transaction and reports OK, CANCEL or ERROR. waiting is shared between the send path
 * and the answer path, so each access locks it. shareToSinaByServer does not use the Weibo app and
 * posts the share to the server.
 */
package com.dornero.android.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.SinaInterface;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * "sina" 插件：把分享参数变成微博 SDK 的分享请求；微博带着结果回到游戏的 Activity（onNewIntent），
 * 结果按 OK / CANCEL / ERROR 交给等待的回调。shareToSinaByServer 由服务器代发。
 */
public class SinaPlugin extends Plugin implements SinaInterface, IWeiboHandler.Response {
	private static SinaPlugin instance;

	public static SinaPlugin getInstance() {
		if (instance == null) {
			instance = new SinaPlugin();
		}
		return instance;
	}

	private SinaPlugin() {
	}

	private IWeiboShareAPI shareAPI;
	/**
	 * Maps transaction to the handler still waiting; an entry leaves when its answer arrives or
	 * its send fails.
	 */
	private final Map<String, PluginResultHandler> waiting = new HashMap<String, PluginResultHandler>();

	@Override
	protected void onInitialize(Context ctx) {
		Map<?, ?> params = (Map<?, ?>) SkynetCache.get().get("channel_params");
		// With no channel_params the app key passed is null.
		shareAPI = WeiboShareSDK.createWeiboAPI(ctx, params == null ? null : (String) params.get("SINA_APP_KEY"));
		shareAPI.registerApp();
	}

	@Override
	public void sendSinaMessage(HashMap<String, Object> params, final PluginResultHandler handler) {
		// Answers ERROR at once, before anything is put in waiting.
		if (!shareAPI.isWeiboAppInstalled()) {
			reply(handler, PluginResult.Status.ERROR, "weibo not installed");
			return;
		}
		WeiboMultiMessage message = new WeiboMultiMessage();
		String text = (String) params.get(KEY_SHARE_TEXT);
		// Without text the message has no text object.
		if (text != null) {
			message.textObject = new TextObject();
			message.textObject.text = text;
		}
		Object type = params.get(KEY_SHARE_TYPE);
		// Integer.valueOf(...).equals(type) matches neither branch when type is null or not an
		// Integer, so the message then carries text only; the image value must be a Bitmap.
		if (Integer.valueOf(SHARETYPE_IMAGE).equals(type) && params.get(KEY_SHARE_IMAGE) != null) {
			message.imageObject = new ImageObject();
			message.imageObject.setImageObject((Bitmap) params.get(KEY_SHARE_IMAGE));
		} else if (Integer.valueOf(SHARETYPE_WEBPAGE).equals(type)) {
			message.mediaObject = new WebpageObject();
			// The current time in ms serves as the web page object's identify value.
			message.mediaObject.identify = String.valueOf(System.currentTimeMillis());
			message.mediaObject.title = (String) params.get(KEY_WEBPAGE_TITLE);
			message.mediaObject.description = (String) params.get(KEY_WEBPAGE_DESCRIPTION);
			message.mediaObject.actionUrl = (String) params.get(KEY_WEBPAGE_ACTION_URL);
		}
		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// This string is the key both in waiting and in the answer handled by onResponse.
		request.transaction = "share" + System.nanoTime();
		request.multiMessage = message;
		synchronized (waiting) {
			// Filed before the send is posted, so an answer that comes quickly still finds its
			// handler.
			waiting.put(request.transaction, handler);
		}
		// Read now on the caller's thread, not later inside the runnable.
		final Activity activity = SkynetCache.get().getCurrentActivity();
		post(new Runnable() {
			@Override
			public void run() {
				// A false result is treated as no answer coming: the entry is removed and ERROR is
				// reported.
				if (!shareAPI.sendRequest(activity, request)) {
					synchronized (waiting) {
						waiting.remove(request.transaction);
					}
					reply(handler, PluginResult.Status.ERROR, "weibo sendRequest failed");
				}
			}
		});
	}

	/** 微博带着分享结果回到游戏的 Activity */
	public void onNewIntent(Intent intent) {
		// The host activity's onNewIntent must pass its intent here, or onResponse is never
		// reached and handlers stay in waiting.
		shareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse response) {
		PluginResultHandler handler;
		synchronized (waiting) {
			// Removing the entry means each handler is answered at most once; an unknown
			// transaction gives null, which reply ignores.
			handler = waiting.remove(response.transaction);
		}
		if (response.errCode == WBConstants.ErrorCode.ERR_OK) {
			// A successful share reports an empty message.
			reply(handler, PluginResult.Status.OK, "");
		} else if (response.errCode == WBConstants.ErrorCode.ERR_CANCEL) {
			reply(handler, PluginResult.Status.CANCEL, response.errMsg);
		} else {
			reply(handler, PluginResult.Status.ERROR, response.errMsg);
		}
	}

	/**
	 * 由服务器代发到 shareType 平台（Skynet.POST_SNS_SINA_WEIBO / POST_SNS_TENCENT），datas 为图片。
	 */
	@Override
	public void shareToSinaByServer(Activity context, int shareType, String content, byte[] datas, String[] urls,
			String[] tags, final PluginResultHandler resultHandler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("platform", shareType);
		params.put("content", content);
		if (datas != null) {
			// NO_WRAP gives the image as one Base64 line with no newlines.
			params.put("image", Base64.encodeToString(datas, Base64.NO_WRAP));
		}
		if (urls != null) {
			// The arrays are each sent as one comma-joined string, e.g. {"a", "b"} becomes "a,b".
			params.put("share_origin_type", String.join(",", urls));
		}
		if (tags != null) {
			params.put("share_origin_id_list", String.join(",", tags));
		}
		// The server's answer is passed on as text; a ServerError becomes an ERROR result.
		RequestHelper.send("POST", "sns/share", params, 4353, null, new ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				reply(resultHandler, PluginResult.Status.OK, String.valueOf(o));
			}

			@Override
			public void onFailure(ServerError error) {
				reply(resultHandler, PluginResult.Status.ERROR, error.toString());
			}
		});
	}

	/**
	 * Null-tolerant, so a share started without a handler drops its result.
	 */
	static void reply(PluginResultHandler handler, PluginResult.Status status, String msg) {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(status, msg));
		}
	}
}
