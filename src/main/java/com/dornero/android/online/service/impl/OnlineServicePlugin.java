package com.dornero.android.online.service.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.SkynetCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.ui.HeaderView;
import com.s1.lib.utils.LogUtil;
import com.dornero.android.online.service.ui.UserSettingActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Plugin "online_service": the customer-service centre (UserSettingPanel in its own activity) and
 * the player's issues kept by the server. Issue results are handed on as the server's JSON text,
 * on the main thread.
 */
public class OnlineServicePlugin extends Plugin {
	private static final String TAG = "OnlineServicePlugin";
	private static OnlineServicePlugin instance;

	public static OnlineServicePlugin getInstance() {
		if (instance == null) {
			instance = new OnlineServicePlugin();
		}
		return instance;
	}

	private OnlineServicePlugin() {
	}

	@Override
	protected void onInitialize(Context ctx) {
		ResourceManager rm = getResourceManager();
		rm.addFolders("skynet/csmessage", new String[]{"drawable", "drawable-hdpi", "drawable-mdpi"});
		rm.addValues("skynet/csmessage", "string", new String[]{"values.xml"});
		rm.addXml("skynet/csmessage", "color", "colors.xml");
		rm.load();
	}

	/** Opens the customer-service centre over the game's current activity. */
	public void showOnlineService() {
		Activity current = SkynetCache.get().getCurrentActivity();
		Context ctx = current != null ? current : getApplicationContext();
		Intent intent = new Intent(ctx, UserSettingActivity.class);
		if (current == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/** The speed-up button is shown only when the game's config has show_accelerate=true. */
	public boolean getShowAccelerate() {
		return "true".equals(SkynetCache.get().getConfig("show_accelerate"));
	}

	public int fitToUI(float uiValue) {
		return (int) (uiValue * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Sizes of the images, which are drawn for a density of 1.5. */
	public int fitToImage(float imageValue) {
		return (int) (imageValue / HeaderView.UI_DESIGN_DENSITY
				* getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public void getIssueList(int page, int pageSize, PluginResultHandler handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("page_size", pageSize);
		request("GET", "service_issue/list", params, handler);
	}

	public void getIssueDetail(String siId, PluginResultHandler handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("si_id", siId);
		request("GET", "service_issue/detail", params, handler);
	}

	/** type is the index of the issue kind the player picked (充值, BUG, 投诉, 意见, 其它). */
	public void submitIssue(Activity activity, int type, String content, PluginResultHandler handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("s_type", type);
		params.put("content", content);
		request("POST", "service_issue/submit", params, handler);
	}

	public void appendIssue(Activity activity, String siId, String content, PluginResultHandler handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("si_id", siId);
		params.put("content", content);
		request("POST", "service_issue/append", params, handler);
	}

	/** Replies not yet read by the player; -1 when the server can't tell. Runs on the caller's thread. */
	public int getUnReadMessageCount(Context ctx) {
		Object response = RequestExecutor.request("GET", "service_issue/unread", null, 257, null);
		if (response instanceof ServerError) {
			LogUtil.e(TAG, "unread: " + response);
			return -1;
		}
		try {
			return new JSONObject(String.valueOf(response)).getJSONObject("result").getInt("count");
		} catch (Exception e) {
			LogUtil.e(TAG, "unread: " + response, e);
			return -1;
		}
	}

	private void request(String method, String path, HashMap<String, Object> params, final PluginResultHandler handler) {
		RequestExecutor.makeRequestInBackground(method, path, params, "GET".equals(method) ? 257 : 4353, null,
				new RequestCallback() {
					@Override
					public void onSuccess(Object object) {
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, String.valueOf(object)));
					}

					@Override
					public void onFail(ServerError error) {
						handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(error)));
					}
				});
	}
}
