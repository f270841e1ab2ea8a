/*
 * Sends share messages to WeChat and routes each result back to the caller that started it. Every
 * share ends in send, which gives a SendMessageToWX request a distinct transaction and parks the
 * caller's handler in waiting under that key. It then hands the request to the WeChat app.
 * WeixinShareAbstract later delivers the response to onResp, which removes the handler and maps
 * the error code to OK, CANCEL or ERROR. Template and red-package shares first fetch the title,
 * description and page link from the server, and red-package shares report a successful send back
 * to the server before answering. onInitialize must run first, because it sets the app id that
 * every api() call registers.
 */
package com.dornero.android.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * "weixin" 插件：把分享参数变成微信的分享请求，微信的结果由 WXEntryActivity（WeixinShareAbstract）
 * 交回 onResp，再按 OK / CANCEL / ERROR 交给等待的回调。模板分享和红包分享的内容来自服务器。
 */
public class WeixinPlugin extends Plugin implements WeixinInterface {
	private static final String TAG = "WeixinPlugin";
	private static WeixinPlugin instance;

	/**
	 * Lazily created single instance; the private constructor makes this the only way to obtain
	 * one.
	 */
	public static WeixinPlugin getInstance() {
		if (instance == null) {
			instance = new WeixinPlugin();
		}
		return instance;
	}

	private WeixinPlugin() {
	}

	private String appId;
	/** 等待微信结果的回调，按请求的 transaction */
	private final Map<String, PluginResultHandler> waiting = new HashMap<String, PluginResultHandler>();

	@Override
	protected void onInitialize(Context ctx) {
		Map<?, ?> params = (Map<?, ?>) SkynetCache.get().get("channel_params");
		// If channel_params is absent, appId stays null.
		appId = params == null ? null : (String) params.get("WECHAT_APP_ID");
	}

	/** 微信 API，绑在游戏当前的 Activity 上 */
	private IWXAPI api() {
		Activity current = SkynetCache.get().getCurrentActivity();
		// A new API object is created and registered on every call. It is bound to the current
		// activity when there is one, and otherwise to the application context.
		IWXAPI api = WXAPIFactory.createWXAPI(current != null ? current : getApplicationContext(), appId, true);
		api.registerApp(appId);
		return api;
	}

	@Override
	public boolean isWXAppInstalled() {
		return api().isWXAppInstalled();
	}

	@Override
	public boolean isWeixinTimelineSupported() {
		// Timeline sharing is reported as supported only when the installed app's API level is at
		// least this fixed minimum.
		return api().getWXAppSupportAPI() >= 0x21020001;
	}

	@Override
	public void sendWeixinMessage(HashMap<String, Object> params, PluginResultHandler invoker) {
		Object shareType = params.get(KEY_SHARE_TYPE);
		Object msgType = params.get(KEY_MSG_TYPE);
		WXMediaMessage.IMediaObject content;
		// The equals comparison means a missing or non-Integer msg_type falls through to the error
		// branch instead of throwing.
		if (Integer.valueOf(MSG_TYPE_TEXT).equals(msgType)) {
			content = new WXTextObject((String) params.get(KEY_MSG_TEXT));
		} else if (Integer.valueOf(MSG_TYPE_IMAGE).equals(msgType)) {
			WXImageObject image = new WXImageObject((byte[]) params.get(KEY_MSG_IMAGE_BYTE));
			image.imagePath = (String) params.get(KEY_MSG_IMAGE_URL);
			content = image;
		} else if (Integer.valueOf(MSG_TYPE_WEB_URL).equals(msgType)) {
			content = new WXWebpageObject((String) params.get(KEY_MSG_WEB_URL));
		} else {
			reply(invoker, PluginResult.Status.ERROR, "unsupported msg_type:" + msgType);
			return;
		}
		WXMediaMessage msg = new WXMediaMessage(content);
		msg.title = (String) params.get(KEY_TITLE);
		msg.description = (String) params.get(KEY_DESC);
		String thumb = (String) params.get(KEY_THUMB);
		// A thumbnail is read only when the path names an existing regular file. If reading fails,
		// the error is logged and the message is sent without a thumbnail.
		if (thumb != null && new File(thumb).isFile()) {
			try {
				msg.thumbData = java.nio.file.Files.readAllBytes(new File(thumb).toPath());
			} catch (Exception e) {
				LogUtil.e(TAG, "thumb " + thumb, e);
			}
		}
		// A missing or non-Integer share type becomes -1, which send routes to the session scene
		// unless it equals TYPE_SHARE_TIMELINE.
		send(shareType instanceof Integer ? (Integer) shareType : -1, msg, invoker);
	}

	/**
	 * 模板分享：按模板类型向服务器取分享内容（extra 填进模板），以网页消息发出。
	 */
	@Override
	public void sendWeixinMessage(final int shareType, String msgType, Map<String, Object> params,
			final PluginResultHandler invoker) {
		// Caller params are copied first and templet_type is put afterwards, so a non-null msgType
		// overrides any templet_type the caller supplied.
		HashMap<String, Object> query = new HashMap<String, Object>();
		if (params != null) {
			query.putAll(params);
		}
		if (msgType != null) {
			query.put("templet_type", msgType);
		}
		RequestHelper.send("GET", "weixin/share_templet", query, 257, HashMap.class, new ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				Map<?, ?> templet = (Map<?, ?>) o;
				// The server response must carry web_url, title and desc; template shares are
				// always sent as webpage messages.
				WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject((String) templet.get("web_url")));
				msg.title = (String) templet.get("title");
				msg.description = (String) templet.get("desc");
				send(shareType, msg, invoker);
			}

			@Override
			public void onFailure(ServerError error) {
				reply(invoker, PluginResult.Status.ERROR, error.toString());
			}
		});
	}

	@Override
	public void sendWeixinMessage(int type, Map<String, Object> params, PluginResultHandler invoker) {
		sendWeixinMessage(type, null, params, invoker);
	}

	@Override
	public void sendWeixinMessage(PluginResultHandler invoker) {
		// Requests a template with no type and no extra parameters, shared to a chat session.
		sendWeixinMessage(TYPE_SHARE_SESSION, null, null, invoker);
	}

	/**
	 * 红包分享：服务器发出红包页，分享到微信；微信答复发送成功后告诉服务器，分享次数才记上。
	 */
	@Override
	public void sendWXRedPackageMessage(final int shareType, int redBagNum, final PluginResultHandler invoker) {
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("share_type", shareType);
		query.put("red_bag_num", redBagNum);
		// Two server calls bracket the WeChat send: the first fetches the page to share, and the
		// second reports that it was shared.
		RequestHelper.send("POST", "weixin/red_package", query, 4353, HashMap.class, new ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				final Map<?, ?> page = (Map<?, ?>) o;
				WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject((String) page.get("web_url")));
				msg.title = (String) page.get("title");
				msg.description = (String) page.get("desc");
				// The caller's handler is wrapped. CANCEL and ERROR pass straight through; only OK
				// triggers the red_package_shared report for the page id. The caller then gets OK
				// with WeChat's message, or ERROR if the report fails.
				send(shareType, msg, new PluginResultHandler() {
					@Override
					public void onHandlePluginResult(final PluginResult result) {
						if (result.getStatus() != PluginResult.Status.OK) {
							reply(invoker, result.getStatus(), result.getMessage());
							return;
						}
						HashMap<String, Object> shared = new HashMap<String, Object>();
						shared.put("id", page.get("id"));
						RequestHelper.send("POST", "weixin/red_package_shared", shared, 4353, null, new ResponseCallback() {
							@Override
							public void onSuccess(Object o) {
								reply(invoker, PluginResult.Status.OK, result.getMessage());
							}

							@Override
							public void onFailure(ServerError error) {
								reply(invoker, PluginResult.Status.ERROR, error.toString());
							}
						});
					}
				});
			}

			@Override
			public void onFailure(ServerError error) {
				reply(invoker, PluginResult.Status.ERROR, error.toString());
			}
		});
	}

	@Override
	public void getWeixinShareCount(final PluginResultHandler invoker) {
		RequestHelper.send("GET", "weixin/share_count", new HashMap<String, Object>(), 257, HashMap.class,
				new ResponseCallback() {
					@Override
					public void onSuccess(Object o) {
						Number count = (Number) ((Map<?, ?>) o).get("count");
						// The count must be present in the response; it reaches the caller as the
						// result message, for example "3".
						reply(invoker, PluginResult.Status.OK, String.valueOf(count.intValue()));
					}

					@Override
					public void onFailure(ServerError error) {
						reply(invoker, PluginResult.Status.ERROR, error.toString());
					}
				});
	}

	/** 微信登录的用户信息（微信登录由 noUi 插件经 MSDK 完成） */
	@Override
	public void getWXUserInfo(PluginResultHandler invoker) {
		// Only LoginType "wechatlogin" in the shared cache qualifies; any other value is answered
		// with ERROR before the noUi plugin is asked.
		if (!"wechatlogin".equals(SkynetCache.get().get("LoginType"))) {
			reply(invoker, PluginResult.Status.ERROR, "not logged in with weixin");
			return;
		}
		((UserLoginInterface) PluginManager.getDefault(null).findPlugin("noUi")).getQQWXUserInfo(invoker);
	}

	/** 微信登录由 noUi 插件（DorriBex.socialLogin）完成，本插件不做。 */
	@Override
	public void login(Activity activity, String action, PluginResultHandler resultHandler) {
		// This plugin always refuses login.
		reply(resultHandler, PluginResult.Status.ERROR, "login through DorriBex.socialLogin");
	}

	@Override
	public void getWeixinLoginAccessToken(PluginResultHandler invoker) {
		reply(invoker, PluginResult.Status.ERROR, "login through DorriBex.socialLogin");
	}

	/** shareType 为 TYPE_SHARE_TIMELINE 时发到朋友圈，否则发给好友 */
	void send(int shareType, WXMediaMessage msg, PluginResultHandler invoker) {
		IWXAPI api = api();
		// Installation is checked before anything is stored in waiting, so a missing app gets an
		// immediate ERROR and leaves no entry behind.
		if (!api.isWXAppInstalled()) {
			reply(invoker, PluginResult.Status.ERROR, "weixin not installed");
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The nanoTime suffix keeps transactions distinct, so concurrent shares do not overwrite
		// each other's handlers in waiting.
		req.transaction = "share" + System.nanoTime();
		req.message = msg;
		req.scene = shareType == TYPE_SHARE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// The handler is stored before sendReq, so it is already in place when the response
		// arrives.
		synchronized (waiting) {
			waiting.put(req.transaction, invoker);
		}
		// When sendReq returns false, the entry is removed and the caller gets ERROR at once.
		if (!api.sendReq(req)) {
			synchronized (waiting) {
				waiting.remove(req.transaction);
			}
			reply(invoker, PluginResult.Status.ERROR, "weixin sendReq failed");
		}
	}

	/** WXEntryActivity 收到的微信答复 */
	void onResp(BaseResp resp) {
		PluginResultHandler invoker;
		synchronized (waiting) {
			// Removing the entry means each transaction is answered at most once. An unknown
			// transaction yields a null invoker, which reply ignores.
			invoker = waiting.remove(resp.transaction);
		}
		LogUtil.d(TAG, "onResp " + resp.transaction + " errCode:" + resp.errCode);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			reply(invoker, PluginResult.Status.OK, "");
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			reply(invoker, PluginResult.Status.CANCEL, resp.errStr);
		} else {
			// When WeChat gives no errStr, the message falls back to the code, for example
			// "errCode:-3".
			reply(invoker, PluginResult.Status.ERROR, resp.errStr != null ? resp.errStr : "errCode:" + resp.errCode);
		}
	}

	boolean handleIntent(Intent intent, WeixinShareAbstract activity) {
		return api().handleIntent(intent, activity);
	}

	/**
	 * A null invoker is ignored, so any caller may pass null.
	 */
	static void reply(PluginResultHandler invoker, PluginResult.Status status, String msg) {
		if (invoker != null) {
			invoker.onHandlePluginResult(new PluginResult(status, msg));
		}
	}
}
